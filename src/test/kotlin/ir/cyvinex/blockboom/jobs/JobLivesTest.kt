package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Out of lives: Play opens the dialog instead of a run; its ad grants three lives and plays with one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobLivesTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun playWithNoLivesOffersLivesByAdAndThenPlays() {
        val app = driver.onboarded().app
        app.saveManager.lastDailyRewardClaim = System.currentTimeMillis()
        repeat(25) { app.livesManager.decrementLife() }
        driver.start()

        // Mistake: Play with no lives left.
        driver.click("بازی کن")
        assertTrue(driver.has("جانت تمام شد"))
        assertFalse(driver.has("بلاک‌ها"))
        assertEquals(0, app.saveManager.lives)

        driver.click("تماشای تبلیغ و گرفتن جان")
        assertTrue(driver.await("بلاک‌ها"))
        assertFalse(driver.has("جانت تمام شد"))
        assertEquals(2, app.saveManager.lives)
    }
}
