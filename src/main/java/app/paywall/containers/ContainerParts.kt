package app.paywall.containers

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import app.paywall.PaywallHolder
import app.paywall.WidgetStateCollector
import app.paywall.config.PaywallLocals
import blockui.Block
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import locals.LocalOptions
import locals.LocalTheme
import model.PaywallData
import tech.poool.access.AccessStyles
import tech.poool.access.PaywallEvents
import tech.poool.access.network.responses.PaywallResponse
import util.BlockFilter

/** Gets the activity that the paywall is drawn in, at the time of the call. */
class ActivityRef(val get: () -> Activity?)

/** Waits until the reader unlocks the page, then releases it through [WidgetStateCollector]. */
internal suspend fun CollectWidgetStateEffect(data: PaywallData) {
    /**
     * Suspends until the first true; an unlock set before the call passes at once, since a
     * StateFlow gives its current value first.
     */
    data.stateFlow.first { it }
    /**
     * Without a session nothing is released.
     */
    data.paywallState.value?.let { WidgetStateCollector(it).collect() }
}

/** The paywall drawn in place releases the same way as the sheet. */
internal suspend fun ViewLoadEffect(data: PaywallData) = CollectWidgetStateEffect(data)

internal suspend fun SheetStateEffect(sheetState: SheetState) {
    // Shown only when hidden, so a sheet that is already open is not shown again.
    if (!sheetState.isVisible) sheetState.show()
}

/** The sheet's handle. */
@Composable
internal fun BottomSheetContent(
    state: Boolean,
    styles: PaywallResponse.PaywallStyles,
    callback: (PaywallEvents, Map<String, Any?>) -> Unit,
    config: PaywallHolder,
    accessStyles: AccessStyles,
) {
    BottomSheetDefaults.DragHandle()
}

/** The sheet's body: the paywall, until the reader unlocks the page. */
@Composable
internal fun BottomSheetScrim(
    state: Boolean,
    scope: CoroutineScope,
    sheetState: SheetState,
    config: PaywallHolder,
    accessStyles: AccessStyles,
) {
    if (!state) PaywallContent(accessStyles)
}

/** The paywall drawn in place, until the reader unlocks the page. */
@Composable
internal fun ViewContent(state: Boolean, accessStyles: AccessStyles, config: PaywallHolder) {
    // Set on every composition, so the holder has the activity that the view is in now; it is null
    // when the context is not an Activity.
    config.currentActivity = LocalContext.current as? Activity
    if (!state) PaywallContent(accessStyles)
}

/** The response's blocks in the advanced layout; its texts in the others. */
@Composable
private fun PaywallContent(accessStyles: AccessStyles) {
    val response = PaywallLocals.containerParams.current.response
    val blocks = response.styles.advanced?.content
    CompositionLocalProvider(LocalTheme provides accessStyles) {
        Column {
            // A layout named "advanced" that has no blocks falls back to the texts.
            if (response.styles.layout == "advanced" && blocks != null) {
                blocks.forEach { Block(block = it) }
            } else {
                // Each text is filled with the config's variables before it is drawn.
                response.texts.values.forEach { Text(BlockFilter.filter(it, LocalOptions.current.variables())) }
            }
        }
    }
}
