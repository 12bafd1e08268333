package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Bound to values, not valid, unlike the getValidationErrors lambdas in the submit adapters.
 */
class ValidationErrorsAdapter(
    private val values: SnapshotStateMap<String, Any?>
) : (List<Any?>) -> List<Any?> {
    override fun invoke(errors: List<Any?>): List<Any?> {
        return FormProvider.getValidationErrors(values, errors)
    }
}
