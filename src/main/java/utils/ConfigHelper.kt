package utils

import tech.poool.access.AccessConfig

/**
 * Storing null does not clear a lower layer, because get falls through to it.
 */
object ConfigHelper {
    /** Sets a local value, kept on the device, or one that is sent to the paywall server. */
    fun setVal(config: AccessConfig, key: String, value: Any?, local: Boolean) {
        (if (local) config.localValues else config.requestValues)[key] = value
    }
}
