/*
 * Drives LivesManager through time by pushing its stored wall-clock and elapsed-realtime anchors
 * into the past, starting from 5 lives after 20 have been spent.
 */
package ir.cyvinex.blockboom.data

import ir.cyvinex.blockboom.BlockBoomApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLivesTest {
    private val save = (RuntimeEnvironment.getApplication() as BlockBoomApp).saveManager
    private val lives = LivesManager(save).apply { repeat(20) { decrementLife() } }

    /** Moves the stored anchors back, as if [wallMin] wall-clock and [monoMin] real minutes had passed. */
    private fun passed(wallMin: Long, monoMin: Long = wallMin) {
        save.lastLifeReset -= wallMin * MIN
        save.lastWallCheckMillis -= wallMin * MIN
        save.lastElapsedRealtime -= monoMin * MIN
        lives.refresh()
    }

    @Test
    fun livesRegenerateFiveEveryNinetyMinutesUpToTheMax() {
        assertEquals(5, lives.lives)
        // 200 minutes hold two 90-minute steps: 5 + 2 × 5 = 15 lives, with 90 - 20 = 70 minutes
        // left to the next step.
        passed(200)
        assertEquals(15, lives.lives)
        assertEquals(70.0 * MIN, lives.millisToNextReset.toDouble(), 1000.0)
        // 900 more minutes would add 50, but the count stops at 25.
        passed(900)
        assertEquals(25, lives.lives)
    }

    @Test
    fun clockChangesGrantNoLives() {
        // 300 wall-clock minutes with only 30 real ones grant nothing.
        passed(wallMin = 300, monoMin = 30)
        assertEquals(5, lives.lives)
        // A last check dated 180 minutes ahead of now, as when the clock is set back, also grants
        // nothing despite 200 real minutes.
        save.lastWallCheckMillis = System.currentTimeMillis() + 180 * MIN
        save.lastElapsedRealtime -= 200 * MIN
        lives.refresh()
        assertEquals(5, lives.lives)
    }

    @Test
    fun premiumHasUnlimitedLives() {
        save.grantPremium()
        lives.refresh()
        assertEquals(25, lives.lives)
        repeat(30) { assertTrue(lives.decrementLife()) }
        assertEquals(25, lives.lives)
    }

    private companion object {
        const val MIN = 60_000L
    }
}
