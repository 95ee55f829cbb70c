/*
 * Drives SubmitCodeAction, the invite screen's redeem step, against a FakeApi referral endpoint.
 * The endpoint logs every code sent to use, accepts only FRIEND12 for 150 coins, refuses any other
 * with ALREADY_USED, and answers every other action with one shareable code of the player's. The
 * test checks which codes reach the server, the coins credited, and which of the passed message
 * strings the screen is left showing.
 */
package ui.shop

import androidx.compose.runtime.mutableStateOf
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.FakeApi
import ir.cyvinex.blockboom.data.RewardService
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The invite screen's redeem button: SubmitCodeAction through ReferralRedeemer to referral.php. */
@RunWith(RobolectricTestRunner::class)
class SupportReferralTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val uses = mutableListOf<String>()
    private val api = FakeApi("referral.php") { ex ->
        val req = JSONObject(ex.requestBody.readBytes().decodeToString())
        when (req.getString("action")) {
            "use" -> {
                // Records each code that reaches the server, so codes refused on the device can be
                // told apart.
                uses += req.getString("code")
                if (req.getString("code") == "FRIEND12") JSONObject().put("ok", true).put("coins", 150)
                else JSONObject().put("ok", false).put("error", "ALREADY_USED")
            }
            else -> JSONObject().put("codes", JSONArray().put(JSONObject().put("code", "MINE0001").put("shareable", true)))
        }.toString()
    }

    @After
    fun stop() = api.stop()

    private val code = mutableStateOf("")
    private val submitting = mutableStateOf(false)
    private val message = mutableStateOf<String?>(null)
    private val status = mutableStateOf<RewardService.ReferralStatus?>(null)

    /**
     * Runs the action inside runBlocking and passes its scope, so work launched in that scope
     * finishes before submit returns.
     */
    private fun submit(typed: String) = runBlocking {
        code.value = typed
        SubmitCodeAction(this, code, submitting, app, app.saveManager, "used", "bad", "offline", "rejected", message, status)()
    }

    @Test
    fun redeemCreditsCoinsOnceAndMapsRefusals() {
        val before = app.saveManager.coins
        // A seven-character code is refused before any request is sent.
        submit("FRIEND1")
        assertEquals(emptyList<String>(), uses)
        submit("FRIEND12")
        assertEquals(before + 150, app.saveManager.coins)
        // After a redeem the field is cleared and the referral status is loaded again.
        assertEquals("", code.value)
        assertEquals("MINE0001", status.value?.code)
        submit("OTHER123")
        // The server's ALREADY_USED maps to the first message; the typed code stays and no coins
        // are added.
        assertEquals("used", message.value)
        assertEquals("OTHER123", code.value)
        assertFalse(submitting.value)
        assertEquals(before + 150, app.saveManager.coins)
        // This code is refused on the device with the second message, so it never shows up in
        // uses.
        submit("AB-12CD3")
        assertEquals("bad", message.value)
        assertEquals(listOf("FRIEND12", "OTHER123"), uses)
    }
}
