/*
 * Bundles the services one paywall uses: its config, tracker, repository, event sink, logger and
 * API client.
 */
package core

import api.ApiClient
import tech.poool.access.AccessConfig
import tech.poool.access.AccessLogger
import tech.poool.access.AccessStyles
import tech.poool.access.PaywallEventSink
import tech.poool.access.PaywallRepository
import tech.poool.access.PaywallTracker

/** What one paywall needs from its manager. */
class PaywallConfig(
    val config: AccessConfig,
    styles: AccessStyles,
    val tracker: PaywallTracker,
    val repository: PaywallRepository,
    val eventSink: PaywallEventSink,
    val logger: AccessLogger,
    val configurator: ApiClient,
) {
    /**
     * The styles are exposed only under this name; styles itself is a plain constructor parameter.
     */
    val accessStyles = styles
}
