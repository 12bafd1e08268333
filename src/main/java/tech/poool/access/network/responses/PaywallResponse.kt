/*
 * Parses the paywall server's JSON into a PaywallResponse, with defaults for any part that is
 * absent. from reads the top-level strings, turns texts into a string map and builds the styles.
 * The advanced block tree is parsed through BlockItem.list only when styles.advanced is present.
 */
package tech.poool.access.network.responses

import org.json.JSONObject
import tech.poool.commons.oak.data.BlockItem
import tech.poool.commons.oak.data.toMap

/** The paywall server's answer for one page. */
class PaywallResponse(
    val action: String? = null,
    val actionName: String? = null,
    val contextType: String? = null,
    val contextValue: String? = null,
    /** What the plain layouts show, in order. */
    val texts: Map<String, String> = emptyMap(),
    val styles: PaywallStyles = PaywallStyles(),
) {
    class PaywallStyles(val layout: String? = null, val advanced: AdvancedStyles? = null)

    class AdvancedStyles(val backgroundColor: String?, val content: List<BlockItem>)

    companion object {
        fun from(json: JSONObject): PaywallResponse {
            // A missing styles object becomes an empty one, so layout reads as null and parsing
            // does not fail.
            val styles = json.optJSONObject("styles") ?: JSONObject()
            val advanced = styles.optJSONObject("advanced")
            // optString with a null fallback keeps absent keys null. A missing texts object gives
            // an empty map, and its values pass through toString, so a number such as 3 becomes
            // "3".
            return PaywallResponse(
                json.optString("action", null),
                json.optString("actionName", null),
                json.optString("contextType", null),
                json.optString("contextValue", null),
                json.optJSONObject("texts").toMap().mapValues { it.value.toString() },
                PaywallStyles(
                    styles.optString("layout", null),
                    advanced?.let {
                        // A missing content array gives an empty block list.
                        AdvancedStyles(it.optString("backgroundColor", null), BlockItem.list(it.optJSONArray("content")))
                    },
                ),
            )
        }
    }
}
