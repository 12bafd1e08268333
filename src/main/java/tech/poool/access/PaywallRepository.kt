package tech.poool.access

import api.ApiClient
import org.json.JSONObject
import tech.poool.access.network.responses.PaywallResponse

/** The tracker that the app's paywalls share; the library reads nothing from it yet. */
class PaywallTracker

/** Fetches the paywall for the app id and the page that the config names. */
class PaywallRepository(private val config: AccessConfig, tracker: PaywallTracker) {
    /**
     * This gives null when the client returns no body. A missing appId becomes "null" in the path.
     */
    fun getPaywall(client: ApiClient): PaywallResponse? =
        client.request("/paywall/${config.get("appId")}")?.let { PaywallResponse.from(JSONObject(it)) }
}
