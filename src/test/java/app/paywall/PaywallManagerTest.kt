/*
 * Tests PaywallManager under Robolectric against a local PaywallServer that each test starts and
 * points AccessConfig at. The tests check which page type and percent the manager sends, what the
 * loaded session exposes, how a blank app id, an unknown app or a missing percent fail without
 * stopping the manager's next load, and which listeners registered through sendEvent get a
 * release.
 */
package app.paywall

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.PaywallServer
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents
import tech.poool.access.network.responses.PaywallResponse

@RunWith(RobolectricTestRunner::class)
class PaywallManagerTest {
    /**
     * AccessConfig.defaults is shared state, so setting apiUrl in the field initializer, before
     * any test body runs, makes every PaywallManager created in the test use this test's server
     * and its free port.
     */
    private val server = PaywallServer().also { AccessConfig.defaults["apiUrl"] = it.url }

    @After
    fun stop() = server.close()

    /**
     * The !! fails the test when loadPaywall returns null; idle then pumps the main looper until
     * loading ends, or for at most 10 s.
     */
    private fun load(manager: PaywallManager, pageType: String, percent: Int?): PaywallSession {
        val session = manager.loadPaywall(pageType, percent)!!
        Screen.idle { !session.data.isLoading.value }
        return session
    }

    @Test
    fun premiumPageLoadsItsResponseWithTheConfigPercent() {
        // The call passes a null percent, so the manager falls back on this default; the server
        // decodes every query value as a string, which is why it records "40".
        AccessConfig.defaults["percent"] = 40
        val data = load(PaywallManager("demo"), "premium", null).data

        val response = data.responseFlow.value.response
        assertEquals("subscription", response.action)
        assertEquals("premium", response.contextValue)
        assertEquals(3, response.styles.advanced!!.content.size)
        assertTrue(data.isOpen.value)
        assertEquals(mapOf("pageType" to "premium", "percent" to "40"), server.requests.single())
    }

    @Test
    fun blankAppIdUnknownAppOrMissingPercentFailsWithoutBlockingTheNextLoad() {
        // A blank app id makes loadPaywall log the failure and return null instead of a session.
        assertNull(PaywallManager(" ").loadPaywall("premium", 10))
        assertTrue(ShadowLog.getLogsForTag("Paywall").any { it.msg.startsWith("Could not create paywall") })

        // "nobody" is not in paywalls.json, so the server answers 404 with an empty body; the
        // session still ends loading, with no action and closed.
        val data = load(PaywallManager("nobody"), "premium", 10).data
        assertTrue(ShadowLog.getLogsForTag("Paywall").any { it.msg.contains("HTTP 404") })
        assertEquals(null, data.responseFlow.value.response.action)
        assertTrue(!data.isOpen.value)

        // With no default percent and a null argument, loadPaywall throws; the same manager then
        // loads normally when a percent is given.
        AccessConfig.defaults.remove("percent")
        val manager = PaywallManager("demo")
        assertTrue(runCatching { manager.loadPaywall("premium", null) }.isFailure)
        assertEquals(10, load(manager, "premium", 10).percent)
    }

    @Test
    fun libraryEventsReachTheHostThatAskedForThem() {
        val manager = PaywallManager("unlock")
        val heard = mutableListOf<Any>()
        // The first listener gets the event's data, read here by "pageType"; the second gets the
        // paywall response.
        manager.sendEvent(PaywallEvents.RELEASE, false, { heard += it.get("pageType")!! }, { _, r -> heard += r })
        val data = load(manager, "premium", 10).data
        val response = data.responseFlow.value.response

        // The "unlock" app's response leads to a release, which calls both listeners in order,
        // releases the page and shows the widget.
        handlePaywallResponse(data, true, response, data.config.config, data.config, null)
        assertEquals(listOf<Any>("premium", response), heard)
        assertTrue(data.isReleased.value)
        assertTrue(data.widgetVisible.value)

        val late = mutableListOf<PaywallResponse>()
        // Only one of these two registrations, made after the release, receives it, so the Boolean
        // decides whether a past event is delivered.
        manager.sendEvent(PaywallEvents.RELEASE, true, null) { _, r -> late += r }
        manager.sendEvent(PaywallEvents.RELEASE, false, null) { _, r -> late += r }
        assertEquals(listOf(response), late)
    }
}
