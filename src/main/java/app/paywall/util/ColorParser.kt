package app.paywall.util

import androidx.compose.ui.graphics.Color

/**
 * parseColor throws IllegalArgumentException on any other form, such as a text without the leading
 * "#".
 */
object ColorParser {
    /** Parses "#rrggbb" or "#aarrggbb". */
    fun parse(text: String): Color = Color(android.graphics.Color.parseColor(text))
}
