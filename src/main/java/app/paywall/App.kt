/*
 * Decides whether the paywall is drawn and what happens when the server response releases the
 * content. App reads loading, visibility, response and paywall state from PaywallData flows, then
 * checks the config's forceWidget and pageType against the response context. A release action is
 * handed to handlePaywallResponse inside a LaunchedEffect and nothing is drawn. Otherwise
 * PaywallContainer wraps ActivityRefFunction, which receives App's local state together with
 * setter lambdas. handlePaywallResponse sends the RELEASE event, invokes onClose, resets the data
 * and marks it released, and shouldShowAlternative tests the config for an alternative widget.
 */
package app.paywall

import actions.PaywallActions
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.viewmodel.compose.viewModel
import blocks.BlockFilter
import container.PaywallContainer
import container.PaywallContainerParams
import core.PaywallConfig
import model.PaywallData
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents
import tech.poool.access.network.responses.PaywallResponse
import tech.poool.commons.oak.data.BlockItem

@Composable
fun App(
    modifier: Modifier = Modifier,
    data: PaywallData = viewModel(),
    onClose: (() -> Unit)? = null,
    dismissible: Boolean = false,
    embedded: Boolean = false,
) {
    val view = LocalView.current
    // These values are owned by App and change only through the setter lambdas passed to
    // ActivityRefFunction, so they survive recomposition.
    var paywallWasVisible by remember { mutableStateOf(false) }
    var wasReleased by remember { mutableStateOf(false) }
    var targetView by remember { mutableStateOf<View?>(null) }

    // collectAsState makes App recompose whenever one of these flows emits.
    val isLoading = data.isLoading.collectAsState().value
    val isVisible = data.isOpen.collectAsState().value

    val config = data.config.config
    val responseHolder by data.responseFlow.collectAsState()
    val paywallState by data.paywallState.collectAsState()

    val response = responseHolder.response
    // Both parts must hold: a layout of "advanced" with a null advanced style gives false, so
    // block filtering is skipped in handlePaywallResponse.
    val isAdvanced = response.styles.layout == "advanced" &&
        response.styles.advanced != null

    // Keyed on Unit, so it runs once when App enters composition, not again when embedded, view or
    // dismissible change. It sits before the early returns, so it starts even when nothing is
    // rendered.
    LaunchedEffect(Unit) {
        ViewSyncEffect(embedded, view, data, dismissible)
    }

    // Any non-empty value forces the widget: null or "" gives false, and a non-null value that is
    // not a CharSequence makes the cast throw.
    val forceWidget = !(config.get("forceWidget") as CharSequence?).isNullOrEmpty()
    val isPremium = config.get("pageType") == "premium"
    // All three must match: pageType "free" with context "content"/"premium" is not a free page.
    val isFreePage = config.get("pageType") == "free" &&
        response.contextType == "content" &&
        response.contextValue == "free"
    val isAdvanceContext = response.contextType == "advanced"

    // Nothing is shown unless a widget is forced, the page is premium or the context allows it
    val shouldRender = forceWidget || isPremium ||
        (isFreePage || isAdvanceContext)
    if (!shouldRender) return

    // Release actions never reach the container; the release is handled once for each response,
    // not on every recomposition that it causes itself, and nothing is drawn.
    if (PaywallActions.releaseActions.contains(response.action)) {
        // Keyed on response, so a new response cancels the running effect and starts it again with
        // the new values.
        LaunchedEffect(response) {
            handlePaywallResponse(
                data, isAdvanced, response, config,
                data.config, onClose,
            )
        }
        return
    }

    PaywallContainer(
        PaywallContainerParams(
            responseHolder.response,
            paywallState,
            data,
        ),
    ) {
        ActivityRefFunction(
            data = data,
            isAdvanced = isAdvanced,
            response = response,
            config = config,
            dependencies = data.config,
            onClose = onClose,
            dismissible = dismissible,
            isLoading = isLoading,
            isVisible = isVisible,
            paywallWasVisible = paywallWasVisible,
            setPaywallWasVisible = { paywallWasVisible = it },
            targetView = targetView,
            setTargetView = { targetView = it },
            modifier = modifier,
            embedded = embedded,
            wasReleased = wasReleased,
        )
    }
}

/**
 * Example: with alternativeEnabled true, alternativeWidget "gift" and an action in
 * alternativeActions other than "gift", this is true. An action equal to "gift" gives false. A
 * missing or non-Boolean alternativeEnabled makes the cast throw.
 */
fun shouldShowAlternative(
    config: AccessConfig,
    response: PaywallResponse,
): Boolean =
    config.get("alternativeEnabled") as Boolean &&
        config.get("alternativeWidget") != "none" &&
        PaywallActions.alternativeActions.contains(response.action) &&
        config.get("alternativeWidget") != response.action

/**
 * A block without settings, or without the flag, counts as not shown after release.
 */
fun isShowAfterRelease(item: BlockItem): Boolean =
    item.settings?.showAfterRelease ?: false

fun handlePaywallResponse(
    data: PaywallData,
    isAdvanced: Boolean,
    response: PaywallResponse,
    config: AccessConfig,
    dependencies: PaywallConfig,
    onClose: (() -> Unit)?,
) {
    // The widget stays visible only when some block is meant to be shown after release
    val hasAdvancedContent: Boolean =
        if (isAdvanced) {
            val content = response.styles.advanced?.content ?: emptyList()
            // A missing advanced style or empty content gives an empty list, so the widget is
            // hidden.
            BlockFilter.filter(content, ::isShowAfterRelease).isNotEmpty()
        } else {
            false
        }
    // This is written before the release check, so even a "disabled" response updates
    // widgetVisible.
    data.widgetVisible.value = hasAdvancedContent

    val isDisabled = response.action == "disabled"
    val isPremium = config.get("pageType") == "premium"
    val isFree =
        config.get("pageType") ==
            "free" &&
            response.contextType == "content" &&
            response.contextValue == "free"

    // Same rule as in App and ResponseCollector: pageType "premium" with any action other than
    // "disabled" releases.
    if (!isDisabled && (isPremium || isFree)) {
        dependencies.eventSink.send(
            PaywallEvents.RELEASE,
            mapOf(
                "widget" to response.action,
                "actionName" to response.actionName,
            ),
        )
        // The event is sent before onClose runs. isReleased is written after data.reset(), so it
        // is the last value set on data here.
        onClose?.invoke()
        data.reset()
        data.isReleased.value = true
    }
}
