package tech.poool.access

/**
 * The paywall's settings. Values set locally stay on the device; the others are also sent to the
 * paywall server with each request. Both fall back to [defaults], where an app puts its own
 * settings (such as the server's address, `apiUrl`) before it creates a manager.
 */
class AccessConfig {
    val localValues = mutableMapOf<String, Any?>()
    val requestValues = mutableMapOf<String, Any?>()

    /**
     * A local value wins over a request value, which wins over a default. A key stored as null
     * falls through to the next map.
     */
    fun get(key: String): Any? = localValues[key] ?: requestValues[key] ?: defaults[key]

    /** Every setting by name, for the `{name}` placeholders in a paywall's texts. */
    fun variables(): Map<String, Any?> = defaults + requestValues + localValues

    companion object {
        val defaults = mutableMapOf<String, Any?>()
    }
}
