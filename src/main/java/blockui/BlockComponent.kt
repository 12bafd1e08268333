/*
 * Renders one block by reading the theme and the enclosing block's provider data from composition
 * locals. It returns early when the filter rejects this block or its direct parent. Otherwise it
 * publishes a fresh BlockProviderData for nested composables such as BlockList and hands drawing
 * to BlockContent.
 */
package blockui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import locals.LocalTheme
import locals.blockProvider
import tech.poool.commons.oak.data.BlockItem
import tech.poool.commons.oak.data.ColorPalette

@Composable
fun Block(
    modifier: Modifier = Modifier,
    block: BlockItem,
    additionalTypes: Map<String, Any> = emptyMap(),
    palette: ColorPalette? = null,
    paletteStyles: Map<String, Any>? = null,
    shouldDisplay: ((block: BlockItem) -> Boolean)? = ::shouldDisplayAll,
    onClick: ((block: BlockItem) -> Unit)? = null,
    onTriggerEvent: ((block: BlockItem, props: Any?) -> Unit)? = null,
    onDestroy: ((block: BlockItem) -> Unit)? = null
) {
    val theme = LocalTheme.current
    val parentProviderData = blockProvider.current
    val parentBlock = parentProviderData.block
    // Render nothing when either this block or its parent block is filtered out
    if (shouldDisplay?.invoke(block) == false) {
        return
    } else if (parentBlock != null && shouldDisplay?.invoke(parentBlock) == false) {
        return
    }

    // Descendants read these values through blockProvider.current. This is how BlockList gets its
    // block, palette and paletteStyles without parameters.
    CompositionLocalProvider(blockProvider provides BlockProviderData(block, modifier, palette, paletteStyles, additionalTypes, shouldDisplay, onClick, onTriggerEvent, onDestroy)) {
        BlockContent(block, additionalTypes, theme)
    }
}

/**
 * This is the default filter: it accepts every block and ignores its argument.
 */
private fun shouldDisplayAll(block: BlockItem): Boolean = true
