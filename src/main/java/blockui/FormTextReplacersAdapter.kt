/*
 * A no-argument function that rebuilds the text replacer map from the current values through
 * FormProvider each time it is called.
 */
package blockui

import androidx.compose.runtime.snapshots.SnapshotStateMap

class FormTextReplacersAdapter(
    private val values: SnapshotStateMap<String, Any?>,
    private val fields: List<Any?>
) : () -> Map<String, Any?> {
    override fun invoke(): Map<String, Any?> {
        return FormProvider.getFormTextReplacers(values, fields)
    }
}
