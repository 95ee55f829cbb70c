/*
 * Checks the stats screen against the saved stats after play: one run is recorded straight into
 * the save, the app is started, a run is lost through the driver, and the stats screen's texts are
 * read back. Each shown value is the text that follows its label.
 */
package ir.cyvinex.blockboom.jobs

import android.support.v4.media.session.NumberFormatter
import ir.cyvinex.blockboom.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Stats and achievements: what a played run adds to the saved stats is what the stats screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobStatsTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun aPlayedRunAddsToTheShownStatsAndUnlocksTheFirstAchievement() {
        val save = driver.onboarded().app.saveManager
        // An earlier, better run.
        save.recordRun(100, 200, 0, 6, 3, 1234, 7, 600f)
        driver.start()
        driver.loseRun()
        driver.click("آمار")
        val shown = driver.texts()
        // Returns the text right after the label in the screen's text list; a missing label gives
        // index -1 and so reads the first text.
        fun value(label: String) = shown[shown.indexOf(label) + 1]

        // Two runs: the one recorded into the save and the one lost on screen.
        assertEquals(2, save.statRuns)
        assertEquals("2", value("تعداد بازی"))
        assertEquals("مرحلهٔ 7", value("دورترین مرحله"))
        // Best score and farthest level still come from the recorded run, and numbers are shown
        // with thousands separators.
        assertEquals("1,234", value("بهترین امتیاز"))
        assertTrue(save.statBlocksDestroyed >= 100)
        assertEquals(NumberFormatter.formatNumber(save.statBlocksDestroyed), value("بلاک‌های شکسته"))
        assertEquals("first_run", save.unlockedAchievements)
        // Only the first-run achievement is unlocked, out of seven.
        assertTrue("1 از 7 دستاورد" in shown)
        assertEquals("+50 سکه", value("اولین بازی"))
        assertEquals("🔒 150", value("کمبوی ۱۰"))
    }
}
