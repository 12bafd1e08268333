/*
 * Tests the block UI under Robolectric in three ways. The Block composable is checked for filling
 * variables from LocalOptions and hiding filtered blocks with their children. A full form is
 * submitted against a PaywallServer until the page is released. The field adapters are called
 * directly, sharing one values map and one validity map, to check which required fields each
 * change reports as invalid.
 */
package blockui

import app.paywall.PaywallManager
import app.paywall.PaywallPresentation
import app.paywall.Screen
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.ComposeView
import locals.LocalOptions
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PaywallServer
import tech.poool.access.AccessConfig
import tech.poool.access.PaywallEvents
import tech.poool.commons.oak.data.BlockFieldItem
import tech.poool.commons.oak.data.BlockItem
import tech.poool.commons.oak.data.ColorPalette

@RunWith(RobolectricTestRunner::class)
class BlocksTest {
    private val activity = Screen.activity()

    @Test
    fun listRowsFillTheirVariablesAndFilteredBlocksHideWithTheirChildren() {
        // A list whose rows hold placeholders, a "hidden" block with a child, and a text block
        // whose backgroundColor names a palette colour.
        val blocks = BlockItem.list(JSONArray("""[
            {"type": "list", "fieldOptions": [{"value": "Hello {name}"}, {"value": "{unknown}"}]},
            {"type": "hidden", "content": [{"type": "text", "text": "Inside"}]},
            {"type": "text", "text": "Outside", "styles": {"padding": 4, "backgroundColor": "paper"}}]"""))
        // LocalOptions supplies this config, so "{name}" becomes "Ann" from the local values;
        // "{unknown}" has no value and stays as written.
        val config = AccessConfig().apply { localValues["name"] = "Ann" }
        activity.setContentView(ComposeView(activity).apply {
            setContent {
                CompositionLocalProvider(LocalOptions provides config) {
                    // shouldDisplay rejects the "hidden" block, and its child "Inside" is not
                    // drawn either, since it is reached only through its parent.
                    Column { blocks.forEach { Block(block = it, palette = ColorPalette(mapOf("paper" to "#FFFFFF")), shouldDisplay = { b -> b.type != "hidden" }) } }
                }
            }
        })
        Screen.idle()
        assertEquals(listOf("Hello Ann", "{unknown}", "Outside"), Screen.texts())
    }

    @Test
    fun formReportsAnEmptyRequiredFieldThenSubmitsAndReleasesThePage() {
        // This test alone needs the server; it is closed at the end of the test.
        val server = PaywallServer().also { AccessConfig.defaults["apiUrl"] = it.url }
        val manager = PaywallManager("demo")
        val events = mutableListOf<PaywallEvents>()
        manager.sendEvent(PaywallEvents.RELEASE, false, { events += PaywallEvents.RELEASE }, null)
        val session = manager.loadPaywall("premium", 25)!!
        var dismissed = false
        session.onDismiss = { dismissed = true }
        PaywallPresentation(session).presentAbove(activity)
        // Waits until the form's Email field has been drawn, at most 10 s.
        Screen.idle { "Email" in Screen.texts() }

        Screen.type("Email", "ann@example.org")
        Screen.click("Subscribe for free")
        Screen.idle()
        // The first submit leaves the required checkbox unchecked, so its label is shown twice,
        // the email is filled into the text, and no form reaches the server.
        assertEquals(2, Screen.texts().count { it == "I accept the terms" })
        assertTrue("We will write to ann@example.org" in Screen.texts())
        assertTrue(server.forms.isEmpty())

        Screen.click("I accept the terms")
        Screen.click("Subscribe for free")
        // The second submit sends the form, then the session is released and dismissed; the wait
        // ends on the dismissal.
        Screen.idle { dismissed }
        val form = server.forms.single()
        // Only the two filled fields are sent, email and terms.
        assertEquals(listOf("ann@example.org", true, 2), listOf(form.get("email"), form.get("terms"), form.length()))
        assertEquals(listOf(PaywallEvents.RELEASE), events)
        assertTrue(dismissed)
        assertTrue(session.data.isReleased.value)
        server.close()
    }

    @Test
    fun requiredFieldsAreInvalidUntilFilledAndEachChangeReportsTheErrors() {
        // email and terms are required, terms being a checkbox; phone is optional.
        val email = BlockFieldItem(JSONObject("""{"fieldKey": "email", "fieldRequired": true}"""))
        val terms = BlockFieldItem(JSONObject("""{"fieldKey": "terms", "fieldType": "checkbox", "fieldRequired": true}"""))
        val phone = BlockFieldItem(JSONObject("""{"fieldKey": "phone"}"""))
        val fields = listOf(email, terms, phone)
        val values = SnapshotStateMap<String, Any?>()
        val valid = SnapshotStateMap<String, Any?>()
        val reported = mutableListOf<List<Any?>>()

        // Each adapter is new but writes into the shared values and valid maps, so state carries
        // across calls; each call reports the required fields still invalid: phone leaves email
        // and terms, a blank "  " email counts as empty, checking terms leaves email, and a real
        // email leaves none.
        TextChangeAdapter(fields, { reported += it }, values, valid)(phone, "")
        TextChangeAdapter(fields, { reported += it }, values, valid)(email, "  ")
        ToggleAdapter(fields, { reported += it }, values, valid)(terms, true)
        TextChangeAdapter(fields, { reported += it }, values, valid)(email, "a@b.c")
        assertEquals(listOf(listOf(email, terms), listOf(email, terms), listOf(email), emptyList()), reported)

        // Unchecking terms makes it invalid again; ValidationErrorsAdapter reads only the valid
        // map.
        ToggleAdapter(fields, { reported += it }, values, valid)(terms, false)
        assertEquals(listOf<Any?>(terms), ValidationErrorsAdapter(valid)(fields))
        // The replacers map every field key to its last value, including the empty phone.
        assertEquals(mapOf("email" to "a@b.c", "terms" to false, "phone" to ""), FormTextReplacersAdapter(values, fields)())
    }
}
