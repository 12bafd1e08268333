package tech.poool.access

import android.util.Log

/** Writes the library's messages to the Android log. */
class AccessLogger(val config: AccessConfig) {
    fun log(priority: Int, message: String) {
        // Log.println uses the given priority, such as Log.DEBUG or Log.INFO.
        Log.println(priority, TAG, message)
    }

    companion object {
        /**
         * The tests read the library's messages back by this tag.
         */
        const val TAG = "Paywall"
    }
}
