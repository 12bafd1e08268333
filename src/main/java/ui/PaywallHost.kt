package ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object PaywallHost {
    /** Draws the paywall's content (a composable lambda from Java) in the app's Material theme. */
    @JvmStatic
    @Composable
    fun Host(content: @Composable () -> Any?) {
        // The value that content returns is ignored. Any? lets a Java lambda return anything.
        MaterialTheme { content() }
    }
}
