/*
 * Serves as a form's submit callback: each call packs the captured maps, field list, flags and
 * setters into a new FormProviderData and passes it to consumer. The text, toggle, validation and
 * replacer callbacks all route into FormProvider with the same shared maps, so edits made through
 * any instance land in one state. The loading and sent flags are copied at construction, so
 * calling the setters does not change what later instances report.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.poool.commons.oak.data.BlockFieldItem

/**
 * values and valid are shared by reference with every instance this spawns, while fields feeds
 * text and toggle handling and replacerFields feeds only the replacer map.
 */
class InternalSubmitAdapter(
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
     * Performs no validation or sending itself; what happens on submit is left to consumer, which
     * receives every callback it needs to do so.
     */
    override fun invoke() {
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
                // Each submit hands out a fresh submit callback with the same captured state
                onSubmit = InternalSubmitAdapter(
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
                ),
                setLoading = loadingSetter,
                setSent = sentSetter,
                setErrors = errorsSetter,
                getValidationErrors = { list ->
                    FormProvider.getValidationErrors(
                        valid,
                        list
                    )
                },
                getFormTextReplacers = {
                    FormProvider.getFormTextReplacers(
                        values,
                        replacerFields
                    )
                },
                dateFormat = dateFormat
            )
        )
    }
}
