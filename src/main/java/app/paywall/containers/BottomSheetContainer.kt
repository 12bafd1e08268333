/*
 * Shows the paywall as a modal bottom sheet that cannot be swiped away, driven by the state flow
 * of the given PaywallData. The collected state feeds both sheet slots, and each new state value
 * relaunches an effect on the sheet state, while CollectWidgetStateEffect starts only once. Config
 * and styles come from PaywallLocals, so an enclosing composition must provide them, and user
 * actions and dismissals go to the config's event sink.
 */
package app.paywall.containers

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import app.paywall.config.PaywallLocals
import model.PaywallData
import app.paywall.util.ColorParser
import tech.poool.access.PaywallEvents

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun showBottomSheet(widgetViewModel: PaywallData) {
    val scope = rememberCoroutineScope()
    // Null when the context is not a ComponentActivity; a dismissal then skips the back press but
    // still tracks the event.
    val activity = LocalContext.current as? ComponentActivity
    val state by widgetViewModel.stateFlow.collectAsState()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true) {
        // Disable swipe to dismiss bottom sheet
        false
    }
    val holder = PaywallLocals.holder.current
    // Throws IllegalStateException if the holder has no config yet.
    val config = checkNotNull(holder.config)
    val eventSink = config.eventSink
    val accessStyles = config.accessStyles
    val styles = PaywallLocals.containerParams.current.response.styles

    LaunchedEffect(Unit) {
        CollectWidgetStateEffect(widgetViewModel)
    }

    // Keyed on state, so every new state value cancels the running effect and starts
    // SheetStateEffect again.
    LaunchedEffect(state) { SheetStateEffect(sheetState) }

    ModalBottomSheet(
        onDismissRequest = {
            activity?.onBackPressedDispatcher?.onBackPressed()
            eventSink?.track(PaywallEvents.DISMISS_BOTTOM_SHEET, emptyMap())
        },
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(1f),
        sheetState = sheetState,
        // Custom background color from the advanced styles, theme background otherwise
        containerColor = if (!styles.advanced?.backgroundColor.isNullOrEmpty()) {
            // The non-null assertion depends on the isNullOrEmpty check above; a null or empty
            // string falls to the theme background instead.
            ColorParser.parse(styles.advanced?.backgroundColor!!)
        } else {
            MaterialTheme.colorScheme.background
        },
        dragHandle = {
            BottomSheetContent(
                state = state,
                styles = styles,
                callback = { action, data ->
                    eventSink?.track(action, data)
                },
                config = holder,
                accessStyles = accessStyles
            )
        },
        content = {
            BottomSheetScrim(
                state = state,
                scope = scope,
                sheetState = sheetState,
                config = holder,
                accessStyles = accessStyles
            )
        }
    )
}
