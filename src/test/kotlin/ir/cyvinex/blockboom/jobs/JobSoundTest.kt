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

    private fun until(check: () -> Boolean): Boolean {
        repeat(30) { if (check()) return true; driver.idle(100) }
        return check()
    }

    @Test
    fun musicFollowsTheRouteAndTheSettingSilencesIt() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> synchronized(players) { players += player }; println("CREATE " + Thread.currentThread().name + " " + System.identityHashCode(player)) }
        val save = driver.onboarded().app.saveManager
        save.lastDailyRewardClaim = System.currentTimeMillis()
        driver.start()
        assertTrue(until { playing() == listOf(R.raw.home_music) })

        driver.click("بازی کن")
        repeat(2) { println("SOUND " + synchronized(players) { players.map { Triple(it.sourceResId, it.state, System.identityHashCode(it)) } } + " " + driver.texts().take(3)); driver.idle(100) }
        val sm = driver.app.soundManager
        val f = sm.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val c = sm.javaClass.getDeclaredField("musicCache").apply { isAccessible = true }
        println("SM current=" + (f.get(sm)?.let { System.identityHashCode(org.robolectric.shadow.api.Shadow.extract<ShadowMediaPlayer>(it)) }) + " cache=" + (c.get(sm) as Map<*, *>).map { it.key to System.identityHashCode(org.robolectric.shadow.api.Shadow.extract<ShadowMediaPlayer>(it.value)) })
        // The game plays one of its two tracks, and home music pauses.
        assertTrue(until { playing().singleOrNull() in listOf(R.raw.game_music, R.raw.bg_music) })
        driver.back()
        assertTrue(until { playing() == listOf(R.raw.home_music) })

        driver.click("⚙️")
        driver.clickAfter("موسیقی")
        assertFalse(save.musicEnabled)
        assertTrue(until { playing().isEmpty() })
        // Mistake: with music off, a run brings no music back.
        driver.back()
        driver.click("بازی کن")
        assertTrue(driver.await("بلاک‌ها"))
        assertTrue(playing().isEmpty())
    }
}
