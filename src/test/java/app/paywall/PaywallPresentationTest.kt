/*
 * Tests the ways PaywallPresentation shows a loaded session under Robolectric: drawn over an
 * activity, returned as a View, composed as a bottom sheet, or handed to the host as content in a
 * container. Each test starts its own PaywallServer and gets an activity from Screen. Through
 * session(), it records every event that the manager reports and counts dismissals, so a test can
 * check what was drawn, which events fired and whether the paywall closed.
 */
package app.paywall

import android.widget.FrameLayout
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.PaywallServer
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents
import tech.poool.access.PaywallMode

@RunWith(RobolectricTestRunner::class)
class PaywallPresentationTest {
    private val server = PaywallServer().also { AccessConfig.defaults["apiUrl"] = it.url }
    /**
     * Screen.activity re-points Compose's shared UI dispatchers at this test's Choreographer
     * before it builds the activity.
     */
    private val activity = Screen.activity()
    private val events = mutableListOf<PaywallEvents>()
    private var dismissed = 0

    @After
    fun stop() = server.close()

    /**
     * Each event gets a listener with the flag false, so only events after registration are
     * recorded; the fixed percent 25 shows up in the drawn text "You have read 25% of this
     * article".
     */
    private fun session(app: String, pageType: String = "premium"): PaywallSession {
        val manager = PaywallManager(app)
        PaywallEvents.entries.forEach { event -> manager.sendEvent(event, false, { events += event }, null) }
        return manager.loadPaywall(pageType, 25)!!.also { it.onDismiss = { dismissed++ } }
    }

    /**
     * The first wait ends once loading is done, at most 10 s; the following 60 frames let
     * composition and layout settle before the texts are read.
     */
    private fun show(session: PaywallSession): List<String> {
        Screen.idle { !session.data.isLoading.value }
        Screen.idle()
        return Screen.texts()
    }

    @Test
    fun presentAboveShowsTheAdvancedPaywallOverTheActivity() {
        val session = session("demo")
        PaywallPresentation(session).presentAbove(activity)
        val list = listOf("You have read 25% of this article", "Free for demo readers")
        // "{email}" stays literal because the reader has not typed an email yet; BlocksTest shows
        // it filled after typing.
        val form = listOf("Email", "I accept the terms", "We will write to {email}", "Subscribe for free")
        assertEquals(listOf("Subscribe to keep reading") + list + form, show(session))
    }

    @Test
    fun releaseActionSendsReleaseDismissesAndDrawsNothing() {
        // The "unlock" app's response releases the page: one RELEASE event, one dismissal and no
        // drawn text.
        val session = session("unlock")
        PaywallPresentation(session).presentAbove(activity)
        assertEquals(emptyList<String>(), show(session))
        assertEquals(listOf(PaywallEvents.RELEASE), events)
        assertEquals(1, dismissed)
        assertTrue(session.data.isReleased.value)
    }

    @Test
    fun returnPaywallIsAViewWithThePlainTexts() {
        val session = session("plain")
        activity.setContentView(PaywallPresentation(session).returnPaywall(activity))
        assertEquals(listOf("Members only", "Sign in to read premium pages"), show(session))
    }

    @Test
    fun returnPaywallComposableAsABottomSheetThatTheReaderDismisses() {
        val session = session("demo")
        // In BOTTOM_SHEET mode the paywall opens a dialog window, so its texts come from a second
        // window after the activity's own.
        activity.setContentView(ComposeView(activity).apply {
            setContent { PaywallPresentation(session).returnPaywallComposable(Modifier, PaywallMode.BOTTOM_SHEET) }
        })
        assertEquals("Subscribe to keep reading", show(session).first())
        // Pressing back on that dialog sends DISMISS_BOTTOM_SHEET and finishes the activity; the
        // idle waits until the event is recorded.
        ShadowDialog.getLatestDialog().onBackPressed()
        Screen.idle { events.isNotEmpty() }
        assertEquals(listOf(PaywallEvents.DISMISS_BOTTOM_SHEET), events)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun addContentToViewHandsTheHostContentItsRemoval() {
        val container = FrameLayout(activity).also(activity::setContentView)
        // The host's content receives a removal lambda; clicking the button runs it, leaving the
        // container with no children.
        PaywallPresentation(session("plain")).addContentToView(container) { remove -> Button(remove) { Text("Close") } }
        Screen.idle()
        assertEquals(listOf("Close"), Screen.texts())
        Screen.click("Close")
        assertEquals(0, container.childCount)
    }

    @Test
    fun onlyPremiumForcedFreeContentAndAdvancedContextPagesRender() {
        // forceWidget is a global default, so the helper clears it after each case; passing no
        // widget stores null under the key.
        fun shown(app: String, pageType: String, forceWidget: String? = null): List<String> {
            AccessConfig.defaults["forceWidget"] = forceWidget
            val session = session(app, pageType)
            activity.setContentView(PaywallPresentation(session).returnPaywall(activity))
            return show(session).also { AccessConfig.defaults.remove("forceWidget") }
        }
        // A "plain" paywall on an article page draws nothing unless forceWidget names it, while a
        // free page, which the server gives the "content" context, and the "everywhere" app's
        // article both render.
        assertEquals(emptyList<String>(), shown("plain", "article"))
        assertEquals("Members only", shown("plain", "article", "plain").first())
        assertEquals("Sign in to read free pages", shown("plain", "free").last())
        assertEquals(listOf("Support us"), shown("everywhere", "article"))
    }
}
