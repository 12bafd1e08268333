package example

import android.content.Intent
import app.paywall.Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.PaywallServer

/**
 * Runs [ExampleActivity] under Robolectric against the paywall server stand-in, and prints what
 * each window shows before and after a reader subscribes through the paywall's form, then the
 * events that reached the app. Start it with `mvn -B -ntp -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = PaywallServer().use { server ->
        val intent = Intent().putExtra("apiUrl", server.url)
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        // The form appears only after the paywall loads.
        Screen.idle { "Email" in Screen.texts() }
        Screen.windows().forEachIndexed { i, texts -> println("Window ${i + 1} shows: $texts") }

        println("A reader enters an email, accepts the terms and subscribes.")
        Screen.type("Email", "reader@example.org")
        Screen.click("I accept the terms")
        Screen.click("Subscribe for free")
        // This waits until at least two entries have reached the activity's list.
        Screen.idle { activity.events.size >= 2 }
        Screen.windows().forEachIndexed { i, texts -> println("Window ${i + 1} shows: $texts") }
        println("Events that reached the app: ${activity.events}")
    }
}
