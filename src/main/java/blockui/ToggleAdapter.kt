/*
 * Binds the field list, error setter and both shared maps, so a toggle needs only the field and
 * its new state, which are forwarded to FormProvider.onToggle.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

class ToggleAdapter(
    private val fields: List<BlockFieldItem>,
    private val errorsSetter: (List<Any?>) -> Unit,
    private val values: SnapshotStateMap<String, Any?>,
    private val valid: SnapshotStateMap<String, Any?>
) : (BlockFieldItem, Boolean) -> Unit {
    override fun invoke(field: BlockFieldItem, isActive: Boolean) {
        FormProvider.onToggle(fields, errorsSetter, values, valid, field, isActive)
    }
}
