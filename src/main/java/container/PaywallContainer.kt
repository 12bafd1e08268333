/*
 * Provides a paywall's response, session and data to the composables below it.
 */
package container

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.paywall.PaywallSession
import app.paywall.config.PaywallLocals
import locals.LocalOptions
import model.PaywallData
import tech.poool.access.network.responses.PaywallResponse

class PaywallContainerParams(
    val response: PaywallResponse,
    val paywallState: PaywallSession?,
    val data: PaywallData,
)

/** Hands the response and the paywall's config to everything that the paywall draws. */
@Composable
fun PaywallContainer(params: PaywallContainerParams, content: @Composable () -> Unit) {
    /**
     * LocalOptions receives this paywall's AccessConfig, so the blocks' texts fill their
     * placeholders from its settings.
     */
    CompositionLocalProvider(
        PaywallLocals.containerParams provides params,
        LocalOptions provides params.data.config.config,
        content = content,
    )
}
