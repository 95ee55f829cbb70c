/*
 * Plays a run from home in stage mode and in record mode, for a player made strong by upgrades. In
 * stage mode, the coach asks for a drag, the drag moves the cannon's target and the coach is
 * closed. Pausing freezes score and kills, and aiming then clears the level, saves its coins and
 * sets the level to 2. In record mode, a cleared wave starts the next one with the run score kept
 * and the saved stage level unchanged. Quitting from pause goes home without using a life.
 */
package ir.cyvinex.blockboom.jobs

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.domain.GameStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A level played from home's Play, aimed by dragging on the field, to its end. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobPlayTest {
    private val driver = AppDriver()
    private val save get() = driver.app.saveManager

    @After
    fun stop() = driver.stop()

    /** Presses the pause button: an icon, the one clickable that holds no text. */
    private fun pause() {
        // This relies on pause being the only clickable node with no children; any other icon-only
        // button would be pressed instead.
        driver.nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.isEmpty() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        driver.idle()
    }

    /** A player who has bought most upgrades, so that aiming clears level 1 before a block lands. */
    private fun upgraded() = save.apply { upgradeDamage = 2; upgradeFireRate = 15; upgradeMultiBall = 3; upgradeBulletSpeed = 18 }

    @Test
    fun aStageLevelAimedByDragsEndsWithItsCoinsSavedAndGoesToUpgrades() {
        val coins = upgraded().coins
        driver.onboarded().start()
        driver.click("بازی کن")
        val engine = driver.viewModel.engine
        driver.idle(300)

        // The coach asks for a drag; a drag moves the cannon and the coach on to its next step.
        assertTrue(driver.has("نشانه بگیر"))
        val x = engine.cannon.targetX
        driver.drag(-150f)
        // The target is compared within 1 px rather than exactly.
        assertEquals(x - 150f, engine.cannon.targetX, 1f)
        assertTrue(driver.await("شلیک کن"))
        driver.click("✕")
        assertFalse(save.needsCoach())

        pause()
        assertEquals(GameStatus.Paused, engine.status)
        // Score and kills are paired so that one comparison covers both across the second spent
        // paused.
        val score = engine.score to engine.blocksDestroyed
        driver.idle(1000)
        assertEquals(score, engine.score to engine.blocksDestroyed)
        driver.click("ادامه  ▶")
        assertEquals(GameStatus.Playing, engine.status)

        driver.aim()
        assertEquals(GameStatus.LevelComplete, engine.status)
        assertTrue(engine.coinsInLevel > 0)
        // The wallet must equal the starting balance plus the level's coins, the perfect bonus and
        // the milestone reward. For example, 500 + 40 + 0 + 0 gives 540.
        assertEquals(coins + engine.coinsInLevel + engine.lastPerfectBonus + engine.lastMilestoneReward, save.coins)
        assertEquals(2, save.currentLevel)

        assertTrue(driver.await("ادامه  ➜"))
        driver.click("ادامه  ➜")
        assertTrue(driver.has("✦ مرحله تمام شد!"))
    }

    @Test
    fun aRecordWaveClearedMovesOnToTheNextAndQuitGoesHomeWithoutALife() {
        // Marking coach version 2 as seen skips the coach, so the wave starts with no overlay.
        upgraded().coachSeenVersion = 2
        driver.onboarded().start()
        driver.click("رکورد")
        driver.click("بازی کن")
        val engine = driver.viewModel.engine
        val lives = driver.app.livesManager.lives
        driver.idle(300)

        driver.aim()
        assertEquals(GameStatus.LevelComplete, engine.status)
        val score = engine.runScore
        assertTrue(driver.has("⚡ موج 2"))
        // Waits at most 300 steps of 100 ms for the next wave to begin.
        repeat(300) { if (engine.level == 1) driver.idle(100) }
        assertEquals(2, engine.level)
        assertEquals(GameStatus.Playing, engine.status)
        assertEquals(score, engine.runScore)
        // Record waves leave the saved stage-mode level alone.
        assertEquals(1, save.currentLevel)

        pause()
        driver.click("خانه")
        assertTrue(driver.has("بازی کن"))
        // Quitting through pause leaves the lives count as it was before the run.
        assertEquals(lives, driver.app.livesManager.lives)
    }
}
