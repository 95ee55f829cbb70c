/*
 * Tests CollisionDetector, ball damage on plain, armoured and icy blocks, kills, combo scoring and
 * coach protection in a stage run on a 400 by 800 field. level() restarts at level 2 before
 * placing blocks, and the engine is then stepped at 60 frames a second until the awaited event
 * shows.
 */
package ir.cyvinex.blockboom.domain

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.GameMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Collisions, damage and combos, with blocks placed in the cannon's line of fire. */
@RunWith(RobolectricTestRunner::class)
class DomainHitTest {
    private val engine = GameEngine((RuntimeEnvironment.getApplication() as BlockBoomApp).saveManager)
        .apply { setFieldSize(400f, 800f, 1f); beginRun(GameMode.STAGE) }

    /** A fresh level with one cannon [damage], and blocks stacked above the cannon, lowest first. */
    private fun level(damage: Int, vararg blocks: Block.() -> Unit): List<Block> {
        engine.startLevel(2)
        engine.cannon.damage = damage
        return blocks.mapIndexed { i, setup ->
            Block().apply {
                w = 40f; h = 40f; hp = 10; maxHp = 10; scoreValue = 10
                // x = cannon.x - 20 centres a 40-wide block on the cannon; each further block sits
                // 60 higher, leaving a gap of 20.
                x = engine.cannon.x - 20f; y = engine.cannon.centerY - 160f - i * 60f
                setup()
            }.also { engine.blocks.add(it) }
        }
    }

    private fun stepUntil(done: () -> Boolean) {
        // At most 120 frames, two seconds of play; a missed event then shows as a failed assertion
        // rather than a hang.
        repeat(120) { if (done()) return; engine.update(1 / 60f) }
    }

    @Test
    fun sweptTestCatchesAFastBallThatJumpsAThinBlock() {
        val thin = Block().apply { x = 0f; y = 100f; w = 50f; h = 4f }
        // The thin block spans y 100 to 104: a radius-3 ball at y 130 or 70 touches it at neither
        // end, yet the swept path between them crosses it; at x = 60, past its right edge at 50,
        // the path misses.
        assertFalse(CollisionDetector.ballHitsBlock(25f, 130f, 3f, thin))
        assertFalse(CollisionDetector.ballHitsBlock(25f, 70f, 3f, thin))
        assertTrue(CollisionDetector.sweptBallHitsBlock(25f, 130f, 25f, 70f, 3f, thin))
        assertFalse(CollisionDetector.sweptBallHitsBlock(60f, 130f, 60f, 70f, 3f, thin))
        // Touching counts: the corner (3, 4) lies exactly 5 from the centre.
        assertTrue(CollisionDetector.ballHitsRect(0f, 0f, 5f, 3f, 4f, 10f, 10f))
    }

    @Test
    fun ballsDamageBlocksButArmourAndIceTakeAWholeHit() {
        val (plain) = level(3, {})
        stepUntil { plain.hitFlash > 0f }
        assertEquals(7, plain.hp)
        assertTrue(engine.balls.isEmpty())

        val (armoured) = level(5, { hasArmor = true; armorHp = 2 })
        stepUntil { armoured.hitFlash > 0f }
        // Damage 5 against 2 armour strips all the armour and leaves hp at 10: the spare 3 does
        // not carry through.
        assertEquals(0, armoured.armorHp)
        assertFalse(armoured.hasArmor)
        assertEquals(10, armoured.hp)

        val (ice) = level(5, { isIce = true })
        stepUntil { ice.hitFlash > 0f }
        assertFalse(ice.isIce)
        assertEquals(10, ice.hp)

        val (low, high) = level(3, {}, {})
        // Pierce 1 lets the ball pass through the lower block and hit the upper one as well, 3
        // damage each.
        engine.cannon.pierce = 1
        stepUntil { high.hitFlash > 0f }
        assertEquals(7, low.hp)
        assertEquals(7, high.hp)
    }

    @Test
    fun aKillScoresAndDropsCoins() {
        val (block) = level(3, { hp = 3; maxHp = 3; scoreValue = 30 })
        stepUntil { engine.blocksDestroyed > 0 }
        assertFalse(block in engine.blocks)
        // A scoreValue of 30 shows as 3 in engine.score.
        assertEquals(3, engine.score)
        assertTrue(engine.coins.isNotEmpty())
    }

    @Test
    fun killsInsideTheWindowChainAComboBonus() {
        level(1, { hp = 1; maxHp = 1; scoreValue = 1 }, { hp = 1; maxHp = 1; scoreValue = 1 }, { hp = 1; maxHp = 1; scoreValue = 1 })
        stepUntil { engine.blocksDestroyed == 3 }
        assertEquals(3, engine.combo.best)
        // One point a kill, then the bonuses of the second and third kills: 10 and 15 raw points.
        assertEquals(5, engine.score)
        assertEquals(3, engine.runBestCombo)

        // The multiplier is 1 at 4, 2 at 5 and 5 at 30, where nextComboTier returns 0 for no
        // further tier; from 12 the next tier is 20.
        assertEquals(1, comboMultiplierFor(4))
        assertEquals(2, comboMultiplierFor(5))
        assertEquals(180, comboBonusScore(12))
        assertEquals(5, comboMultiplierFor(30))
        assertEquals(20, nextComboTier(12))
        assertEquals(0, nextComboTier(30))
    }

    @Test
    fun aStreakLastsItsWindowAndKeepsTheBest() {
        val combo = ComboTracker(1f)
        // Window 1 s: kills at 2 s and 3 s chain to 2; at 3.5 s half the window after 3 s remains;
        // by 4.01 s it has run out, so the kill at 4.5 s starts at 1 again while best keeps 2.
        assertEquals(1, combo.onBlockDestroyed(2f))
        assertEquals(2, combo.onBlockDestroyed(3f))
        assertEquals(2, combo.tick(3.5f))
        assertEquals(0.5f, combo.fractionRemaining, 1e-4f)
        assertEquals(0, combo.tick(4.01f))
        assertEquals(1, combo.onBlockDestroyed(4.5f))
        assertEquals(2, combo.best)
    }

    @Test
    fun aBlockOnTheCannonIsHarmlessUnderTheCoach() {
        // The block reaches from 20 above to 20 below the cannon's centre, with 50 hp so one frame
        // cannot destroy it by damage.
        val (block) = level(1, { hp = 50; maxHp = 50; y = engine.cannon.centerY - 20f })
        engine.coachProtection = true
        engine.update(1 / 60f)
        assertEquals(GameStatus.Playing, engine.status)
        assertFalse(block in engine.blocks)
        assertFalse(engine.tookDamageThisLevel)
    }
}
