package api

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import logging.Logger
import tech.poool.access.AccessConfig
import tech.poool.access.AccessLogger

/** Talks to the paywall server at the config's `apiUrl`. */
class ApiClient(private val config: AccessConfig, private val logger: AccessLogger) {
    /**
     * Sends the config's request values as the query, and [body] as JSON when given; returns the
     * answer, or null with the error logged.
     */
    fun request(path: String, body: String? = null): String? {
        // Every request carries the config's request values as its query; each value is
        // URL-encoded as UTF-8, so a value "a b" is sent as "a+b".
        val query = config.requestValues.entries.joinToString("&") {
            it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        return try {
            val connection = URL("${config.get("apiUrl")}$path?$query").openConnection() as HttpURLConnection
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Writing a body makes the request a POST, and it must happen before responseCode
                // is read, because reading it sends the request.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Any status other than 200 is thrown here and caught below, so the caller gets null.
            if (connection.responseCode != 200) error("HTTP ${connection.responseCode}")
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Logger.error(logger, "Request to $path failed: $e")
            null
        }
    }
}
