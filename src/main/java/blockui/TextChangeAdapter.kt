/*
 * Binds the field list, error setter and both shared maps, so a text edit needs only the field and
 * its new text, which are forwarded to FormProvider.onTextChange.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

class TextChangeAdapter(
    private val fields: List<BlockFieldItem>,
    private val errorsSetter: (List<Any?>) -> Unit,
    private val values: SnapshotStateMap<String, Any?>,
    private val valid: SnapshotStateMap<String, Any?>
) : (BlockFieldItem, String) -> Unit {
    override fun invoke(field: BlockFieldItem, newText: String) {
        FormProvider.onTextChange(fields, errorsSetter, values, valid, field, newText)
    }
}
