/*
 * Draws a list block taken from the nearest provider. It casts that block to BlockListItem and
 * builds a full-width column styled from the block's settings, styles and palette. It then draws
 * one row per field option, each with a bullet and the option's text passed through BlockFilter
 * with the variables from LocalOptions. It depends on an enclosing Block that provides a list
 * item.
 */
package blockui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import locals.LocalOptions
import locals.blockProvider
import tech.poool.commons.oak.data.BlockListItem
import util.BlockFilter
import util.BlockStyles

@Composable
fun BlockList() {
    val providerData = blockProvider.current
    // The cast throws if the provided block is null or of another type, so this composable only
    // works under a Block holding a BlockListItem.
    val block = providerData.block as BlockListItem
    val options = LocalOptions.current

    // BlockStyles.style builds the modifier first, and fillMaxWidth is chained after whatever it
    // returns.
    Column(
        modifier = BlockStyles.style(
            Modifier,
            block.settings,
            block.styles,
            palette = providerData.palette,
            paletteStyles = providerData.paletteStyles
        ).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each field option becomes exactly one row, so an empty option list draws an empty
        // column.
        block.fieldOptions.forEach {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Use the configured bullet image, or fall back to a small black dot
                when (block.settings?.bulletImage?.url) {
                    // Without a bullet image URL, the fallback dot is 6dp wide with 8dp padding on
                    // each side, giving a 22dp bullet slot.
                    null -> {
                        Box(
                            modifier = Modifier
                                .padding(start = 8.dp, end = 8.dp)
                                .clip(CircleShape)
                                .size(6.dp)
                                .background(Color.Black)
                        )
                    }
                    else -> {
                        // No size modifier is applied here, so the bullet's size comes from the
                        // loaded image itself.
                        AsyncImage(
                            model = block.settings?.bulletImage?.url,
                            contentDescription = "List bullet"
                        )
                    }
                }
                // BlockFilter.filter receives the option's value together with the variables from
                // LocalOptions.
                Text(
                    text = BlockFilter.filter(it.value, options.variables())
                )
            }
        }
    }
}
