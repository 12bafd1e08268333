package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

/** The rules of a form's fields: what the reader entered, and whether it is valid. */
object FormProvider {
    /** A required field is valid once it holds a non-blank text, a checked box or true. */
    private fun isValid(field: BlockFieldItem, value: Any?) =
        !field.fieldRequired || (value != null && value != false && value.toString().isNotBlank())

    /**
     * A text entry; a blank text such as "  " leaves a required field invalid.
     */
    fun onTextChange(
        fields: List<BlockFieldItem>,
        setErrors: (List<Any?>) -> Unit,
        values: SnapshotStateMap<String, Any?>,
        valid: SnapshotStateMap<String, Any?>,
        field: BlockFieldItem,
        text: String,
    ) = update(fields, setErrors, values, valid, field, text)

    /**
     * An unchecked box stores false, which fails a required checkbox.
     */
    fun onToggle(
        fields: List<BlockFieldItem>,
        setErrors: (List<Any?>) -> Unit,
        values: SnapshotStateMap<String, Any?>,
        valid: SnapshotStateMap<String, Any?>,
        field: BlockFieldItem,
        isActive: Boolean,
    ) = update(fields, setErrors, values, valid, field, isActive)

    private fun update(
        fields: List<BlockFieldItem>,
        setErrors: (List<Any?>) -> Unit,
        values: SnapshotStateMap<String, Any?>,
        valid: SnapshotStateMap<String, Any?>,
        field: BlockFieldItem,
        value: Any,
    ) {
        // The value and its validity are stored under the field key, so two fields with the same
        // key share one entry.
        values[field.fieldKey] = value
        valid[field.fieldKey] = isValid(field, value)
        // Errors are recomputed over all fields; a required field never touched has no validity
        // entry and so counts as invalid.
        setErrors(getValidationErrors(valid, fields))
    }

    /** The fields among [fields] whose entry in [state] (a value, or its validity) is not valid. */
    fun getValidationErrors(state: Map<String, Any?>, fields: List<Any?>): List<Any?> =
        fields.filter { it is BlockFieldItem && !isValid(it, state[it.fieldKey]) }

    /** Each field's key with the value that the reader entered, for `{key}` in the form's texts. */
    fun getFormTextReplacers(values: Map<String, Any?>, fields: List<Any?>): Map<String, Any?> =
        fields.filterIsInstance<BlockFieldItem>().associate { it.fieldKey to values[it.fieldKey] }
}
