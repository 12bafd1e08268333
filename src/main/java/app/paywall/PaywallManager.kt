/*
 * Owns one shared AccessConfig and tracker for an app id and builds paywall sessions from them.
 * init stores the app id and creates the logger, API client, event sink, styles and repository
 * around that config. loadPaywall checks the app id, resolves the percent, writes pageType and
 * percent into the shared config, and bundles everything into a PaywallConfig. It then builds a
 * new PaywallData and PaywallSession. sendEvent passes events straight to the event sink.
 */
package app.paywall

import api.ApiClient
import core.PaywallConfig
import logging.Logger
import model.PaywallData
import tech.poool.access.AccessConfig
import tech.poool.access.AccessLogger
import tech.poool.access.AccessStyles
import tech.poool.access.PaywallEventSink
import tech.poool.access.PaywallEvents
import tech.poool.access.PaywallRepository
import tech.poool.access.PaywallTracker
import tech.poool.access.network.responses.PaywallResponse
import utils.ConfigHelper

class PaywallManager(
    appId: String,
) {
    /**
     * Lazy, so each object is made once and the same instance goes to every collaborator and every
     * session.
     */
    private val configLazy = lazy { getConfig() }
    private val trackerLazy = lazy { getTracker() }
    private val repository: PaywallRepository
    private val styles: AccessStyles
    private val eventSender: PaywallEventSink
    private val logger: AccessLogger
    private val configurator: ApiClient
    /**
     * Replaced by each successful loadPaywall call.
     */
    private var session: PaywallSession? = null
    /**
     * True only while loadPaywall builds its dependencies. A call that sees it true returns null
     * with a warning.
     */
    private var loading: Boolean = false

    init {
        // This first access creates the config that every collaborator below shares.
        val config = configLazy.value
        // The app id is stored locally, while pageType and percent are set non-locally in
        // loadPaywall.
        ConfigHelper.setVal(config, "appId", appId, local = true)
        logger = AccessLogger(config)
        configurator = ApiClient(config, logger)
        eventSender = PaywallEventSink(logger)
        styles = AccessStyles(logger)
        repository = PaywallRepository(config, trackerLazy.value)
    }

    fun loadPaywall(
        pageType: String,
        percent: Int?,
    ): PaywallSession? {
        if (loading) {
            Logger.warn(logger, "Paywall is already loading")
            return null
        }
        // A null or blank id, such as "  ", logs an error and returns null without changing any
        // state.
        val appId = configLazy.value.get("appId") as CharSequence?
        if (appId == null || appId.isBlank()) {
            Logger.error(
                logger,
                "Could not create paywall. Be sure to instantiate SDK with a value for the API key.",
            )
            return null
        }

        // A null percent falls back to the config value; this throws if that value is missing or
        // not a Number, before the loading flag is set.
        val actualPercent = percent ?: (configLazy.value.get("percent") as Number).toInt()
        loading = true
        ConfigHelper.setVal(configLazy.value, "pageType", pageType, local = false)
        ConfigHelper.setVal(configLazy.value, "percent", actualPercent, local = false)

        // A new PaywallConfig is built on each call, but its config, styles, tracker, repository,
        // sink, logger and client are the same shared instances.
        val dependencies =
            PaywallConfig(
                config = configLazy.value,
                styles = styles,
                tracker = trackerLazy.value,
                repository = repository,
                eventSink = eventSender,
                logger = logger,
                configurator = configurator,
            )

        val data = PaywallData(dependencies)
        // Example: percent null with a config percent of 80 gives a session with 80.
        session = PaywallSession(data, actualPercent)
        loading = false

        return session
    }

    fun sendEvent(
        event: PaywallEvents,
        force: Boolean,
        onEvent: ((AccessConfig) -> Unit)? = null,
        onResult: ((AccessConfig, PaywallResponse) -> Unit)? = null,
    ) {
        eventSender.sendEvent(event, force, onEvent, onResult)
    }

    companion object {
        /**
         * These make a fresh instance on each call and are only reached through the lazy fields,
         * so each runs once per manager.
         */
        private fun getConfig(): AccessConfig = AccessConfig()

        private fun getTracker(): PaywallTracker = PaywallTracker()
    }
}
