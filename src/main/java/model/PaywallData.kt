package model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.paywall.PaywallSession
import core.PaywallConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import state.ResponseHolder
import tech.poool.access.network.responses.PaywallResponse

/** One paywall's state: it starts loading its response from the paywall server when created. */
class PaywallData(val config: PaywallConfig) : ViewModel() {
    /**
     * Starts true, because the response is requested as soon as the data is created.
     */
    val isLoading = MutableStateFlow(true)
    val isOpen = MutableStateFlow(false)
    val responseFlow = MutableStateFlow(ResponseHolder(PaywallResponse()))

    /** The session that shows this paywall. */
    val paywallState = MutableStateFlow<PaywallSession?>(null)

    /** Whether the reader has unlocked the page through the paywall; the release follows. */
    val stateFlow = MutableStateFlow(false)
    val widgetVisible = MutableStateFlow(true)
    val isReleased = MutableStateFlow(false)

    init {
        // On the IO dispatcher; with a null response the default empty response stays and the
        // paywall stays closed, but loading still ends.
        viewModelScope.launch(Dispatchers.IO) {
            config.repository.getPaywall(config.configurator)?.let {
                // The event sink gets the response before the flow does, so events sent once the
                // paywall shows can use it.
                config.eventSink.response = it
                responseFlow.value = ResponseHolder(it)
                isOpen.value = true
            }
            isLoading.value = false
        }
    }

    /** Closes the paywall. */
    fun reset() {
        // Only closes; the response and the released state are kept.
        isOpen.value = false
        isLoading.value = false
    }

    /** Sends the reader's form to the paywall server; [freePurchased] unlocks the page once it is sent. */
    fun submit(data: Map<String, Any>, freePurchased: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val sent = config.configurator.request("/form/${config.config.get("appId")}", JSONObject(data).toString())
            // A failed request, or a false freePurchased, leaves the page locked.
            if (sent != null && freePurchased) stateFlow.value = true
        }
    }
}
