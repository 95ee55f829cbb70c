package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.LeaderboardManager
import ir.cyvinex.blockboom.data.ThemeMode
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first launch: onboarding writes the name, theme and language, syncs the account, then the first run starts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobOnboardingTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun onboardingSavesAndSyncsTheChoicesThenTheFirstRunShows() {
        driver.start()
        driver.click("شروع")
        driver.type("Sara")
        driver.click("ادامه")
        driver.click("بازگشت")
        // Mistake: a one-letter name, skipped past, keeps the name given before.
        driver.type("A")
        driver.click("رد کردن")
        driver.click("تیره")
        driver.click("ادامه")
        driver.click("شروع بازی")
        assertTrue(driver.await("بلاک‌ها"))

        val save = driver.app.saveManager
        assertEquals("Sara", save.playerName)
        assertEquals(ThemeMode.DARK, save.themeMode)
        assertEquals("fa", save.language)
        assertTrue(save.onboardingCompleted)
        // The sync finishes in the background, so the test waits for its timestamp to be set
        // instead of reading it at once.
        assertTrue(driver.until { save.lastCloudSyncAt != 0L })
        // The account is looked up by this device's id, which is the same id the app sent with its
        // sync.
        val account = driver.send("account.php", JSONObject().put("action", "sync").put("device_id", LeaderboardManager.getDeviceId(driver.app)))
        assertEquals("Sara", account.getString("player_name"))
    }
}
