package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** Music follows the route (home music at home, game music in a run) and the music setting silences it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobSoundTest {
    private val driver = AppDriver()
    private val players = mutableListOf<ShadowMediaPlayer>()

    @After
    fun stop() = driver.stop()

    /** The tracks playing now. */
    private fun playing() = synchronized(players) { players.filter { it.state == ShadowMediaPlayer.State.STARTED }.map { it.sourceResId } }

    @Test
    fun musicFollowsTheRouteAndTheSettingSilencesIt() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> synchronized(players) { players += player } }
        val save = driver.onboarded().app.saveManager
        save.lastDailyRewardClaim = System.currentTimeMillis()
        driver.start()
        assertTrue(driver.until { playing() == listOf(R.raw.home_music) })

        driver.click("بازی کن")
        // The game plays one of its two tracks, and home music pauses.
        assertTrue(driver.until { playing().singleOrNull() in listOf(R.raw.game_music, R.raw.bg_music) })
        driver.back()
        assertTrue(driver.until { playing() == listOf(R.raw.home_music) })

        driver.click("⚙️")
        driver.clickAfter("موسیقی")
        assertFalse(save.musicEnabled)
        assertTrue(driver.until { playing().isEmpty() })
        // Mistake: with music off, a run brings no music back.
        driver.back()
        driver.click("بازی کن")
        assertTrue(driver.await("بلاک‌ها"))
        assertTrue(playing().isEmpty())
    }
}
