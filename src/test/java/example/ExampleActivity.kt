/*
 * Plays a host app's article screen: it points AccessConfig at the apiUrl extra, records the name
 * of every paywall event in events for the test to read, and presents the paywall of a premium
 * page read to 60%.
 */
package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import app.paywall.PaywallManager
import app.paywall.PaywallPresentation
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents

/** A host app's article screen, which shows the paywall of a premium page. */
class ExampleActivity : ComponentActivity() {
    val events = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccessConfig.defaults["apiUrl"] = intent.getStringExtra("apiUrl")
        val manager = PaywallManager("demo")
        // Registers with the flag true for every event.
        for (event in PaywallEvents.entries) manager.sendEvent(event, true, { events += event.name }, null)
        // When no session can be made, the screen shows no paywall.
        val session = manager.loadPaywall("premium", 60) ?: return
        session.onDismiss = { events += "paywall dismissed" }
        PaywallPresentation(session).presentAbove(this)
    }
}
