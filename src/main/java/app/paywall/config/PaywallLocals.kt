/*
 * Holds the composition locals through which a paywall's holder, container params and activity
 * lookup reach the composables it draws.
 */
package app.paywall.config

import androidx.compose.runtime.staticCompositionLocalOf
import app.paywall.PaywallHolder
import app.paywall.containers.ActivityRef
import container.PaywallContainerParams

object PaywallLocals {
    /**
     * This local has no usable default, so reading it outside a provider throws.
     */
    val holder = staticCompositionLocalOf<PaywallHolder> { error("No paywall holder") }
    val containerParams = staticCompositionLocalOf<PaywallContainerParams> { error("No paywall container") }
    val activityRef = staticCompositionLocalOf { ActivityRef { null } }
}
