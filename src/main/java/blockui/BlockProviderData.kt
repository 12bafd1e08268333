/*
 * Holds the block, styling inputs and callbacks that Block publishes through blockProvider, so
 * nested composables read them instead of taking parameters.
 */
package blockui

import androidx.compose.ui.Modifier
import tech.poool.commons.oak.data.BlockItem
import tech.poool.commons.oak.data.ColorPalette

data class BlockProviderData(
    val block: BlockItem?,
    val modifier: Modifier,
    val palette: ColorPalette?,
    val paletteStyles: Map<String, Any?>?,
    val additionalTypes: Map<String, Any>,
    val shouldDisplay: ((block: BlockItem) -> Boolean)?,
    val onClick: ((block: BlockItem) -> Unit)?,
    val onTriggerEvent: ((block: BlockItem, props: Any?) -> Unit)?,
    val onDestroy: ((block: BlockItem) -> Unit)?
) {
    /**
     * The empty form has no block, a plain Modifier, no palette, no callbacks and an accept-all
     * filter. A null block makes Block skip the parent filter check.
     */
    constructor(): this(
        null,
        Modifier,
        null,
        null,
        emptyMap(),
        ::shouldDisplayAll,
        null,
        null,
        null
    )

    companion object {
        // This is a separate copy because the top-level helper in BlockComponent.kt is private to
        // that file.
        private fun shouldDisplayAll(block: BlockItem): Boolean = true
    }
}
