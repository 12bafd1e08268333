package components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.paywall.config.PaywallLocals

/** The modal sheet's body: the message that it was opened with. */
@Composable
fun SheetBodyContent(modifier: Modifier) {
    // A sheet opened without a message shows an empty column.
    Column(modifier) { PaywallLocals.holder.current.sheetError?.let { Text(it) } }
}
