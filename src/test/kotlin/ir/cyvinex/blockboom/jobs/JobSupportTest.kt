package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.LeaderboardManager
import ir.cyvinex.blockboom.data.TicketManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobSupportTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    /** The tickets the stand-in holds for this device. */
    private fun tickets() = driver.send("tickets.php", JSONObject().put("action", "list")
        .put("device_id", LeaderboardManager.getDeviceId(driver.app))).getJSONArray("tickets")

    @Test
    fun ticketIsCreatedRepliedAndAnswered() {
        // With the server away the list can't load: its error card offers a retry that loads it.
        driver.server.stop()
        driver.onboarded().start()
        driver.click("تیکت و کمک")
        assertTrue(driver.await("تلاش مجدد"))
        System.setProperty("blockboom.api", "http://127.0.0.1:${driver.server.start()}")
        driver.click("تلاش مجدد")
        assertTrue(driver.await("سکه‌هایم کجا رفت؟"))
        driver.click("تیکت جدید")

        // No subject: the send button stays off and nothing reaches the server.
        driver.type("My coins are gone", 1)
        driver.click("ارسال")
        driver.idle(1500)
        assertFalse(driver.has("required"))
        assertEquals(0, tickets().length())

        driver.type("Coins", 0)
        driver.click("ارسال")
        assertTrue(driver.await("My coins are gone"))
        val id = tickets().getJSONObject(0).getInt("id")
        driver.type("After level 9")
        driver.clickAfterField()
        assertTrue(driver.await("After level 9"))

        driver.server.adminReply(id, "Refunded")
        // The thread polls every 12 s of the coroutines' own clock, which here is the real one.
        Thread.sleep(12_000)
        assertTrue(driver.await("Refunded"))
        driver.server.adminReply(id, "Anything else?")
        driver.click("→")
        assertTrue(driver.await("Anything else?"))
        assertTrue(driver.has("پاسخ داده شد"))
        assertEquals(1, TicketManager.unreadCount.value)
        assertEquals(4, tickets().getJSONObject(0).getInt("msg_count"))
    }
}
