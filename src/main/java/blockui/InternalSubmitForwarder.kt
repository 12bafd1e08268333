/*
 * Builds the same FormProviderData that InternalSubmitAdapter would and hands it to consumer, but
 * first creates the submit adapter as a local. Its constructor parameters mirror
 * InternalSubmitAdapter's one for one, and each captured value passes through unchanged, so the
 * shared maps and fixed flags behave the same way.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

class InternalSubmitForwarder(
    private val consumer: (FormProviderData) -> Unit,
    private val values: SnapshotStateMap<String, Any?>,
    private val valid: SnapshotStateMap<String, Any?>,
    private val fields: List<BlockFieldItem>,
    private val isLoading: Boolean,
    private val isSent: Boolean,
    private val loadingSetter: (Boolean) -> Unit,
    private val sentSetter: (Boolean) -> Unit,
    private val errorsSetter: (List<Any?>) -> Unit,
    private val dateFormat: String?,
    private val replacerFields: List<Any?>
) : () -> Unit {
    /**
     * Each call makes one new adapter, and invoking that adapter later calls consumer again with
     * yet another FormProviderData built from the same captured state.
     */
    override fun invoke() {
        val submitAdapter = InternalSubmitAdapter(
            consumer = consumer,
            values = values,
            valid = valid,
            fields = fields,
            isLoading = isLoading,
            isSent = isSent,
            loadingSetter = loadingSetter,
            sentSetter = sentSetter,
            errorsSetter = errorsSetter,
            dateFormat = dateFormat,
            replacerFields = replacerFields
        )
        // Consumer runs once per invoke, after the adapter exists, so the data it receives already
        // carries a ready submit callback.
        consumer(
            FormProviderData(
                values = values,
                valid = valid,
                errors = fields,
                isLoading = isLoading,
                isSent = isSent,
                onTextChange = { field, text ->
                    FormProvider.onTextChange(fields, errorsSetter, values, valid, field, text)
                },
                onToggle = { field, isActive ->
                    FormProvider.onToggle(fields, errorsSetter, values, valid, field, isActive)
                },
                onSubmit = submitAdapter,
                setLoading = loadingSetter,
                setSent = sentSetter,
                setErrors = errorsSetter,
                getValidationErrors = { list ->
                    FormProvider.getValidationErrors(valid, list)
                },
                getFormTextReplacers = {
                    FormProvider.getFormTextReplacers(values, replacerFields)
                },
                dateFormat = dateFormat
            )
        )
    }
}
