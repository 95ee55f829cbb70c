/*
 * Starts the app through AppDriver with a server config that bans this device or blocks a version,
 * and checks that only the matching notice is shown, with its one way out.
 */
package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.LeaderboardManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobAccessTest {
    /**
     * Built inside each test, because each needs its own server config.
     */
    private lateinit var driver: AppDriver

    @After
    fun stop() = driver.stop()

    @Test
    fun bannedDeviceSeesOnlyTheBlockAndSupport() {
        // The ban map is keyed by this device's id, so the ban reaches the device under test.
        val device = LeaderboardManager.getDeviceId(RuntimeEnvironment.getApplication())
        driver = AppDriver(JSONObject().put("banned", JSONObject().put(device, "Cheating found"))).onboarded().start()
        assertTrue(driver.await("حساب شما مسدود شده"))
        assertTrue(driver.has("Cheating found"))
        assertFalse(driver.has("بازی کن"))
        driver.click("تماس با پشتیبانی")
        assertTrue(driver.await("تیکت جدید"))
    }

    @Test
    fun blockedVersionIsSentToTheStore() {
        driver = AppDriver(JSONObject().put("blocked", JSONObject().put("24", "Version 24 is retired"))
            .put("store_url", "https://store.example/blockboom")).onboarded().start()
        assertTrue(driver.await("نیاز به به‌روزرسانی"))
        assertTrue(driver.has("Version 24 is retired"))
        assertFalse(driver.has("بازی کن"))
        driver.click("به‌روزرسانی از فروشگاه")
        // The store button must start an activity whose data is the configured store_url.
        assertEquals("https://store.example/blockboom", shadowOf(driver.app).nextStartedActivity.dataString)
    }
}
