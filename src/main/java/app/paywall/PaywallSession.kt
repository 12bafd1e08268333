package app.paywall

import model.PaywallData

typealias PaywallSession = PaywallState

/**
 * A loaded paywall, as [PaywallManager.loadPaywall] hands it to the app. [onDismiss] is the app's
 * callback for when the paywall closes.
 */
class PaywallState(@JvmField val data: PaywallData, val percent: Int) {
    @JvmField var onDismiss: (() -> Unit)? = null

    init {
        // Registers itself as the data's session on creation, replacing any earlier session.
        data.paywallState.value = this
    }

    /** Clears the release of an earlier paywall, before the widget's own release is set. */
    fun reset() {
        data.isReleased.value = false
        data.widgetVisible.value = true
    }
}
