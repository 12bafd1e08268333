package locals

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import blockui.BlockProviderData
import tech.poool.access.AccessConfig
import tech.poool.access.AccessStyles

/** The styles of the container that draws the blocks. */
val LocalTheme = staticCompositionLocalOf<AccessStyles?> { null }

/** The paywall's config, whose variables fill the blocks' texts. */
val LocalOptions = staticCompositionLocalOf { AccessConfig() }

/** The block being drawn, for the blocks inside it. */
val blockProvider = compositionLocalOf { BlockProviderData() }
