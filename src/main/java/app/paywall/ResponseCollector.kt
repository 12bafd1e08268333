/*
 * A collector for ResponseHolder emissions that applies the release rule to each response. When
 * the page is premium, or a matching free page, and the action is not "disabled", it sends the
 * RELEASE event with the widget and action name. It then resets the session and the paywall data.
 */
package app.paywall

import core.PaywallConfig
import kotlinx.coroutines.flow.FlowCollector
import state.ResponseHolder
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents

internal class ResponseCollector(
    private val config: AccessConfig,
    private val dependencies: PaywallConfig,
    private val session: PaywallSession,
) : FlowCollector<ResponseHolder> {
    override suspend fun emit(value: ResponseHolder) {
        val response = value.response
        val isDisabled = response.action == "disabled"
        val isPremium = config.get("pageType") == "premium"
        val isFreePage =
            config.get("pageType") == "free" &&
                response.contextType == "content" &&
                response.contextValue == "free"

        // Example: pageType "premium" with action "subscription" releases, while action "disabled"
        // does nothing.
        if (!isDisabled && (isPremium || isFreePage)) {
            dependencies.eventSink.send(
                PaywallEvents.RELEASE,
                mapOf(
                    "widget" to response.action,
                    "actionName" to response.actionName,
                ),
            )
            // Unlike handlePaywallResponse, isReleased and widgetVisible are set before
            // data.reset() is called.
            session.reset()
            session.data.isReleased.value = true
            session.data.widgetVisible.value = false
            session.data.reset()
        }
    }
}
