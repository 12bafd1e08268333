package tech.poool.access

import android.util.Log
import tech.poool.access.network.responses.PaywallResponse

/**
 * Hands the library's events to the app callbacks that asked for them, with the config and the
 * paywall's response once there is one.
 */
class PaywallEventSink(private val logger: AccessLogger) {
    private class Listener(
        val onEvent: ((AccessConfig) -> Unit)?,
        val onResult: ((AccessConfig, PaywallResponse) -> Unit)?,
    )

    private val listeners = mutableMapOf<PaywallEvents, MutableList<Listener>>()
    private val sent = mutableSetOf<PaywallEvents>()

    /** The paywall's response, set when it is loaded. */
    var response: PaywallResponse? = null

    /**
     * Calls [onEvent] and [onResult] each time the library sends [event]; with [force], also at
     * once when the event was already sent before the app asked.
     */
    fun sendEvent(
        event: PaywallEvents,
        force: Boolean,
        onEvent: ((AccessConfig) -> Unit)?,
        onResult: ((AccessConfig, PaywallResponse) -> Unit)?,
    ) {
        val listener = Listener(onEvent, onResult)
        listeners.getOrPut(event) { mutableListOf() }.add(listener)
        // Only a forced listener is replayed at once. Without force, it waits for the next send.
        if (force && event in sent) deliver(listener)
    }

    fun send(event: PaywallEvents, data: Map<String, Any?>) {
        logger.log(Log.DEBUG, "$event $data")
        // The event is recorded before delivery, so a forced listener added later is replayed.
        sent += event
        // This loop runs over a copy, so a callback that registers a listener during delivery does
        // not change it.
        listeners[event]?.toList()?.forEach(::deliver)
    }

    /** Sends an event that the reader's own action caused. */
    fun track(event: PaywallEvents, data: Map<String, Any?>) {
        logger.log(Log.INFO, "track $event")
        send(event, data)
    }

    private fun deliver(listener: Listener) {
        listener.onEvent?.invoke(logger.config)
        // onResult is skipped while no response is set, but onEvent still runs.
        response?.let { listener.onResult?.invoke(logger.config, it) }
    }
}
