package ir.cyvinex.blockboom.jobs

import android.content.ClipboardManager
import android.content.Context
import ir.cyvinex.blockboom.AppDriver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Invite: this device's code shown and copied, a friend's code redeemed for coins, the friend's use pending. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobInviteTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    /** What another device asks the server stand-in for. */
    private fun friend(action: String, code: String = "") =
        driver.send("referral.php", JSONObject().put("device_id", "friend").put("action", action).put("code", code))

    @Test
    fun friendsCodeRedeemsForCoinsAndMyCodeUsedByThemIsPending() {
        val friendsCode = friend("generate").getString("code")
        driver.onboarded().start()
        val save = driver.app.saveManager
        driver.click("دعوت")
        assertTrue(driver.await("کد تو"))
        val shown = driver.texts()
        // The code is found by position, as the text node right after the prompt, so the prompt
        // and the code must stay next to each other in the screen's text order.
        val myCode = shown[shown.indexOf("این کد را برای دوستانت بفرست") + 1]
        driver.click("کپی کد")
        val clipboard = driver.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(myCode, clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(driver.has("کد کپی شد"))

        driver.type(friendsCode.drop(1)) // seven characters: not a code
        assertFalse(driver.enabled("ثبت کد"))
        // Typed in lowercase, the code still redeems, so the comparison must not depend on case.
        driver.type(friendsCode.lowercase())
        driver.click("ثبت کد")
        assertTrue(driver.await("50 سکه گرفتی"))
        assertEquals(50L, save.coins)
        assertTrue(driver.has("سکهٔ دعوت امروز"))

        // The friend redeems this device's code on the server side. The screen is then left and
        // reopened so that it asks for the status again.
        friend("use", myCode)
        driver.back()
        driver.click("دعوت")
        assertTrue(driver.await("در انتظار"))
        val again = driver.texts()
        // The pending row shows the count followed by the reward: one use, 50 coins.
        assertEquals("1 (+50)", again[again.indexOf("در انتظار") + 1])
    }
}
