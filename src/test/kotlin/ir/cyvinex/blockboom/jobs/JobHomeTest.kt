package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.GameMode
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home: announcements, daily reward doubled by ad, missions, mode choice, Play, and the way to every other route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobHomeTest {
    private val driver = AppDriver(JSONObject().put("store_url", STORE)
        .put("announcements", JSONArray().put(JSONObject().put("title", "Season two").put("message", "New bosses"))))

    @After
    fun stop() = driver.stop()

    @Test
    fun homeRewardsModeAndPlayThenEveryRouteAndBack() {
        val save = driver.onboarded().app.saveManager
        save.addMissionProgress(blocks = 30, coins = 80, lucky = 2)
        repeat(2) { save.recordRun(0, 0, 0, 0, 0, 0, 0, 0f) }
        save.currentLevel = 5
        driver.start()
        assertTrue(driver.await("Season two"))

        // The first day's reward (40) doubled by the ad.
        assertTrue(driver.has("جایزهٔ روزانه"))
        driver.click("دو برابر بگیر")
        assertFalse(driver.has("جایزهٔ روزانه"))
        assertEquals(80L, save.coins)
        // After two runs the rating prompt follows (its delay runs on the wall clock); a star opens the store.
        repeat(50) { if (!driver.has("⭐")) { Thread.sleep(100); driver.idle(100) } }
        driver.click("⭐")
        assertEquals(STORE, shadowOf(driver.app).nextStartedActivity.dataString)
        assertTrue(save.rateLeftForStore)

        driver.click("دریافت 350 سکه")
        assertEquals(430L, save.coins)
        // Mistake: a claimed mission day offers no second claim.
        assertFalse(driver.has("دریافت 350 سکه"))
        assertTrue(driver.has("انجام شد"))

        assertTrue(driver.has("باس بعدی"))
        driver.click("تا جایی که می‌توانی برو")
        assertEquals(GameMode.RECORD, save.preferredGameMode)
        assertTrue(driver.has("حالت رکورد"))

        driver.click("بازی کن")
        // Record mode counts waves.
        assertTrue(driver.await("موج 1"))
        assertEquals(24, save.lives)
        driver.back()

        for ((button, shows) in listOf("سکه و اسکین" to "سکهٔ رایگان", "قدرت بیشتر" to "ارتقای هوشمند", "⚙️" to "صدا و موسیقی",
                "برترین‌ها" to "تغییر اسم", "رکوردها" to "آمار و دستاوردها", "تیکت و کمک" to "پشتیبانی", "سکه بگیر" to "دعوت دوستان")) {
            driver.click(button)
            assertTrue(button, driver.await(shows, 2000))
            driver.back()
            assertTrue(button, driver.await("بازی کن", 2000))
        }
    }

    private companion object {
        const val STORE = "https://store.example/app"
    }
}
