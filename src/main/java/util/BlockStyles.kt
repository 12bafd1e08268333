package util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.paywall.util.ColorParser
import tech.poool.commons.oak.data.BlockSettings
import tech.poool.commons.oak.data.ColorPalette

object BlockStyles {
    /**
     * Applies a block's `backgroundColor` (a colour, or a name in [palette]) and `padding` (dp).
     * The block's own styles win over [paletteStyles].
     */
    fun style(
        modifier: Modifier,
        settings: BlockSettings?,
        styles: Map<String, Any?>?,
        palette: ColorPalette?,
        paletteStyles: Map<String, Any?>?,
    ): Modifier {
        // The later map wins on a clash, so a block's own style overrides the palette style.
        // Fractional padding is truncated, so 4.7 gives 4 dp.
        val all = paletteStyles.orEmpty() + styles.orEmpty()
        var styled = modifier
        (all["backgroundColor"] as? String)?.let {
            // The background is applied before the padding, so the colour also fills the padded
            // area.
            styled = styled.background(ColorParser.parse(palette?.colors?.get(it) ?: it))
        }
        (all["padding"] as? Number)?.let { styled = styled.padding(it.toInt().dp) }
        return styled
    }
}
