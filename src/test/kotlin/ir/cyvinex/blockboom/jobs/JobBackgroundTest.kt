/*
 * Checks what the app's start picks up that waits on the test server: a score queued offline, a
 * redeemed referral code and an announcement, along with banner impressions and telemetry beacons.
 */
package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.AdAnalytics
import ir.cyvinex.blockboom.data.LeaderboardManager
import ir.cyvinex.blockboom.data.PendingSubmissions
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobBackgroundTest {
    private val news = JSONObject().put("id", 7).put("title", "Double coins weekend").put("message", "From Friday")
    private val driver = AppDriver(JSONObject().put("announcements", JSONArray().put(news)))

    @After
    fun stop() = driver.stop()

    @Test
    fun startSendsAndCollectsWhatWaits() {
        val app = driver.app
        val device = LeaderboardManager.getDeviceId(app)
        // Waiting before the start: a score queued offline, and a friend who redeemed this device's code.
        PendingSubmissions.record(app, "Queued", 4, 900, false)
        // The code is generated for this device through the server, then redeemed by another
        // device id, all before the app starts.
        val code = driver.send("referral.php", JSONObject().put("action", "generate").put("device_id", device)).getString("code")
        driver.send("referral.php", JSONObject().put("action", "use").put("device_id", "friend").put("code", code))
        // A baseline, so the later check needs only a rise over whatever count was already there.
        val impressions = AdAnalytics.bannerImpressions

        driver.onboarded().start()
        // With the redeemed code the wallet is expected to reach exactly 50 coins, and 50 to
        // appear on screen.
        assertTrue(driver.until { app.saveManager.coins == 50L })
        assertTrue(driver.until { "50" in driver.texts() })
        assertTrue(driver.await("Double coins weekend"))
        assertTrue(driver.until { PendingSubmissions.count(app) == 0 })
        // The queued score of 900 must now head the record board on the test server.
        val board = driver.send("leaderboard.php", JSONObject().put("mode", "record")).getJSONArray("data")
        assertEquals("Queued", board.getJSONObject(0).getString("name"))
        assertTrue(driver.until { AdAnalytics.bannerImpressions > impressions })

        // A run's start flushes the telemetry gathered so far.
        driver.click("بازی کن")
        assertTrue(driver.until { driver.server.beacons.any { "run_start" in it.optString("events") } })
    }
}
