/*
 * Wires a loaded paywall into Compose and into the host's view. ActivityRefFunction hands the
 * session's data, response and config to PaywallApp, keeps the sheet flag, sheet error and
 * selected plan in remembered state, and turns a change from visible to hidden into onClose.
 * PaywallBodyContent supplies the animated content lambda. ViewSyncEffect keeps a plain host
 * view's visibility in step with data.isReleased.
 */
package app.paywall

import android.view.View
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.paywall.containers.showView
import core.PaywallConfig
import model.PaywallData
import tech.poool.access.AccessConfig
import tech.poool.access.network.responses.PaywallResponse

/**
 * Draws the paywall through [PaywallApp], and calls [onClose] when a paywall that was shown
 * closes.
 */
@Composable
internal fun ActivityRefFunction(
    data: PaywallData,
    isAdvanced: Boolean,
    response: PaywallResponse,
    config: AccessConfig,
    dependencies: PaywallConfig,
    onClose: (() -> Unit)?,
    dismissible: Boolean,
    isLoading: Boolean,
    isVisible: Boolean,
    paywallWasVisible: Boolean,
    setPaywallWasVisible: (Boolean) -> Unit,
    targetView: View?,
    setTargetView: (View?) -> Unit,
    modifier: Modifier,
    embedded: Boolean,
    wasReleased: Boolean,
) {
    // Keyed on isVisible, so it reruns on every change. The paywallWasVisible flag stops the first
    // hidden state, before the paywall ever showed, from counting as a close.
    LaunchedEffect(isVisible) {
        if (isVisible) setPaywallWasVisible(true) else if (paywallWasVisible) onClose?.invoke()
    }
    // The remember calls keep the sheet flag, sheet error and selected plan across recompositions;
    // without them each recomposition would reset these states. isVisible is passed as both isOpen
    // and isPreviewing.
    PaywallApp(
        controller = data,
        isOpen = isVisible,
        paywallResponse = response,
        accessConfig = config,
        settings = dependencies,
        onDismiss = { onClose?.invoke() },
        isCompactMode = dismissible,
        isPreviewing = isVisible,
        isLoading = isLoading,
        isSheetOpen = remember { mutableStateOf(false) },
        sheetError = remember { mutableStateOf(null) },
        modifier = modifier,
        isFullscreenMode = !embedded,
        selectedPlan = remember { mutableStateOf(null) },
    ).render()
}

/** The animated body: the paywall drawn in place while it is previewed. */
internal fun PaywallBodyContent(
    modifier: Modifier,
    isFullscreenMode: Boolean,
    controller: PaywallData,
    isCompactMode: Boolean,
    isOpen: Boolean,
    selectedPlan: MutableState<PaywallProduct?>,
): @Composable AnimatedContentScope.(Boolean) -> Unit = { previewing ->
    if (previewing) {
        // Fullscreen fills both axes, while embedded layouts take only the width and leave the
        // height to the content.
        Box(if (isFullscreenMode) modifier.fillMaxSize() else modifier.fillMaxWidth()) {
            showView(controller)
        }
    }
}

/**
 * Hides the host's view once the paywall is released, unless a Compose host or a bottom sheet
 * shows it.
 */
internal suspend fun ViewSyncEffect(embedded: Boolean, view: View, data: PaywallData, dismissible: Boolean) {
    // Compose hosts and bottom sheets are left alone, so only a plain view host is synced.
    if (embedded || dismissible) return
    // Collecting a StateFlow never completes, so this suspends for as long as the caller's
    // coroutine runs. A true value sets GONE, which hides the view and also gives up its layout
    // space.
    data.isReleased.collect { view.visibility = if (it) View.GONE else View.VISIBLE }
}
