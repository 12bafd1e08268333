/*
 * Each invoke returns a new composable lambda with a ColumnScope receiver that draws
 * SheetBodyContent at full width with 16dp horizontal padding.
 */
package app.paywall

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.SheetBodyContent

internal object SheetContentLambda {
    operator fun invoke(): @Composable ColumnScope.() -> Unit =
        {
            SheetBodyContent(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            )
        }
}
