/*
 * Bundles a form's observable value and validity maps with fixed loading, sent and error flags,
 * and with the callbacks that act on them.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

/**
 * Every callback defaults to a no-op and the getters to empty results, so a default instance needs
 * no wiring.
 */
data class FormProviderData (
    val values: SnapshotStateMap<String, Any?> = SnapshotStateMap(),
    val valid: SnapshotStateMap<String, Any?> = SnapshotStateMap(),
    val errors: List<Any?>? = null,
    val isLoading: Boolean = false,
    val isSent: Boolean = false,
    val onTextChange: (BlockFieldItem, String) -> Unit = { _, _ -> },
    val onToggle: (BlockFieldItem, Boolean) -> Unit = { _, _ -> },
    val onSubmit: () -> Unit = {  },
    val setLoading: (Boolean) -> Unit = { _ -> },
    val setSent: (Boolean) -> Unit = { _ -> },
    val setErrors: (List<Any?>) -> Unit = { _ -> },
    val getValidationErrors: (List<Any?>) -> List<Any?> = { _ -> emptyList() },
    val getFormTextReplacers: () -> Map<String, Any?> = { emptyMap() },
    val dateFormat: String? = null
)
