package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Bound to valid, like the getValidationErrors lambdas in the submit adapters.
 */
class ValidationErrorsAdapter(
    private val valid: SnapshotStateMap<String, Any?>
) : (List<Any?>) -> List<Any?> {
    override fun invoke(errors: List<Any?>): List<Any?> {
        return FormProvider.getValidationErrors(valid, errors)
    }
}
