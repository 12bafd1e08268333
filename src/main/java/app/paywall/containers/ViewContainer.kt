/*
 * Shows the paywall as an inline view from the state flow of the given PaywallData, running
 * ViewLoadEffect once on first composition and handing ViewContent the holder's currentActivity
 * through PaywallLocals.activityRef.
 */
package app.paywall.containers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import app.paywall.config.PaywallLocals
import model.PaywallData

@Composable
internal fun showView(widgetViewModel: PaywallData) {
    val state by widgetViewModel.stateFlow.collectAsState()
    val holder = PaywallLocals.holder.current
    val accessStyles = checkNotNull(holder.config).accessStyles

    LaunchedEffect(Unit) {
        ViewLoadEffect(widgetViewModel)
    }

    // Remembered per holder, so recompositions reuse one bound reference, which reads the activity
    // each time it is invoked rather than now.
    val activityRef = remember(holder) { holder::currentActivity }

    CompositionLocalProvider(
        PaywallLocals.activityRef provides ActivityRef(activityRef),
        content = {
            ViewContent(
                state = state,
                accessStyles = accessStyles,
                config = holder
            )
        }
    )
}
