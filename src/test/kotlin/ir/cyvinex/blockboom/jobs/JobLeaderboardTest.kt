package ir.cyvinex.blockboom.jobs

import androidx.compose.ui.semantics.SemanticsActions
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import ir.cyvinex.blockboom.AppDriver
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The leaderboard: a name chosen in its dialog goes out with the record that a played run submits,
 * and the record shows with the player's rank; each period tab asks the server again; scrolling to
 * the list's end loads the next page, each page once and in turn, and one that answers after a tab
 * switch stays off the new tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobLeaderboardTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    /** Another player's record, straight to the server stand-in. */
    private fun record(device: String, level: Int) = driver.send("submit_score.php",
        JSONObject().put("device_id", device).put("name", device).put("level", level).put("score", 100).put("mode", "record"))

    /** Dates the stand-in's record of [device] eight days back. */
    private fun eightDaysOld(device: String) {
        val record = ReflectionHelpers.getField<Map<String, Map<String, Any>>>(driver.server, "scores")["record"]!![device]!!
        ReflectionHelpers.setField(record, "updatedAt", System.currentTimeMillis() - 8 * 86_400_000L)
    }

    @Test
    fun renamedPlayersRecordShowsWithRankInEveryPeriod() {
        record("Rival", 9)
        // Rival's record is eight days old: the all-time board holds it, today's and this week's don't.
        eightDaysOld("Rival")
        driver.onboarded().start()
        driver.click("لیدربرد")
        assertTrue(driver.await("Rival"))
        driver.click("تغییر اسم")
        driver.type("A")
        assertTrue(driver.has("نام باید ۲-۱۶ کاراکتر"))
        assertFalse(driver.enabled("ذخیره"))
        driver.type("Ali")
        driver.click("ذخیره")
        assertEquals("Ali", driver.app.saveManager.playerName)
        assertTrue(driver.has("نام رکورد به «Ali» تغییر داده شد"))

        driver.back()
        driver.loseRun()
        driver.click("برترین‌ها") // the record mode's card now also names the leaderboard
        assertTrue(driver.await("رتبهٔ جهانی: 2"))
        val shown = driver.texts()
        assertEquals(listOf("2", "Ali", "تو"), shown.subList(shown.lastIndexOf("Ali") - 1, shown.lastIndexOf("Ali") + 2))

        record("Daily", 5)
        driver.click("امروز")
        assertTrue(driver.await("Daily"))
        assertFalse(driver.has("Rival"))
        record("Weekly", 6)
        driver.click("این هفته")
        assertTrue(driver.await("Weekly"))
        assertFalse(driver.has("Rival"))
        assertTrue(driver.has("رتبهٔ جهانی: 3"))
    }

    /** Scrolls the leaderboard's list by [dy] px, as a finger does. */
    private fun scroll(dy: Float) {
        driver.nodes().first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy)
        driver.idle()
    }

    @Test
    fun scrollingToTheEndLoadsEveryPageInTurn() {
        for (level in 1..45) record("R$level", level)
        driver.onboarded().start()
        driver.click("لیدربرد")
        assertTrue(driver.await("R45"))
        // The spinner row that a page load adds changes the list's layout while the page loads.
        repeat(3) { scroll(100_000f); driver.idle(1000) }
        val seen = HashSet<String>()
        repeat(40) { seen += driver.texts(); scroll(-400f) }
        assertEquals((1..45).map { "R$it" }.toSet(), seen.filter { it.matches(Regex("R\\d+")) }.toSet())
    }

    @Test
    fun aPageThatArrivesAfterATabSwitchStaysOffTheNewTab() {
        for (level in 1..45) record("R$level", level)
        for (level in 1..45) eightDaysOld("R$level")
        record("Daily", 5)
        // The all-time board's second page answers late, after the daily tab's first one.
        val (dailyAnswered, late) = CountDownLatch(1) to CountDownLatch(1)
        val http = ReflectionHelpers.getField<HttpServer>(driver.server, "server")
        http.removeContext("/")
        http.createContext("/") { ex ->
            val answer = { ReflectionHelpers.callInstanceMethod<Any>(driver.server, "handle", ClassParameter(HttpExchange::class.java, ex)) }
            val query = ex.requestURI.rawQuery.orEmpty()
            if ("page=2&" in query) thread(isDaemon = true) { dailyAnswered.await(); answer(); late.countDown() }
            else answer().also { if ("period=daily" in query) dailyAnswered.countDown() }
        }
        driver.onboarded().start()
        driver.click("لیدربرد")
        assertTrue(driver.await("R45"))
        scroll(100_000f)
        driver.click("امروز")
        assertTrue(driver.until { late.count == 0L })
        driver.idle()
        assertTrue(driver.has("Daily"))
        assertFalse(driver.has("R25"))
    }
}
