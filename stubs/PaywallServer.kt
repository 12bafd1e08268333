/*
 * Stand-in for the paywall server, which is outside this library: a small HTTP server on this
 * machine that the tests and the example start themselves. It answers GET /paywall/<app id> with
 * the paywall that paywalls.json defines for that app, in the context of the requested page, and
 * takes the readers' forms at POST /form/<app id>.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class PaywallServer(private val paywalls: JSONObject = JSONObject(File("stubs/paywalls.json").readText())) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The query of each paywall request, and each form that readers sent. */
    val requests = CopyOnWriteArrayList<Map<String, String>>()
    val forms = CopyOnWriteArrayList<JSONObject>()

    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/paywall/") { exchange -> answer(exchange) { app, query -> paywall(app, query) } }
        server.createContext("/form/") { exchange ->
            answer(exchange) { _, _ ->
                val form = JSONObject(exchange.requestBody.reader().readText())
                forms += form
                JSONObject().put("received", form.length())
            }
        }
        server.start()
    }

    /** The app's paywall; the page's type is its context value, and a free page is free content. */
    private fun paywall(app: JSONObject, query: Map<String, String>): JSONObject {
        requests += query
        val page = query["pageType"].orEmpty()
        return JSONObject()
            .put("action", app.getString("action"))
            .put("actionName", app.optString("actionName", app.getString("action")))
            .put("contextType", app.optString("contextType", if (page == "free") "content" else page))
            .put("contextValue", page)
            .put("texts", app.optJSONObject("texts") ?: JSONObject())
            .put("styles", JSONObject().put("layout", app.optString("layout", "default")).putOpt("advanced", app.optJSONObject("advanced")))
    }

    private fun answer(exchange: HttpExchange, body: (JSONObject, Map<String, String>) -> JSONObject) {
        val app = paywalls.optJSONObject(exchange.requestURI.path.substringAfterLast('/'))
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val bytes = app?.let { body(it, query).toString().toByteArray() } ?: ByteArray(0)
        exchange.sendResponseHeaders(if (app == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
