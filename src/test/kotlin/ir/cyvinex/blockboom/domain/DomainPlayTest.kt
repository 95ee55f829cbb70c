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

/** A level played through GameEngine.update, the way GameScreen drives it. */
@RunWith(RobolectricTestRunner::class)
class DomainPlayTest {
    private val save = (RuntimeEnvironment.getApplication() as BlockBoomApp).saveManager
    private val engine = GameEngine(save).apply { setFieldSize(400f, 800f, 1f) }

    /** Frames of play with the cannon aimed under the lowest block, as a dragging player does. */
    private fun play(seconds: Float, until: () -> Boolean = { false }) {
        repeat((seconds * 60).toInt()) {
            if (until() || engine.status != GameStatus.Playing) return
            engine.blocks.maxByOrNull { it.bottom }?.let { engine.moveCannonTo(it.centerX) }
            engine.update(1 / 60f)
        }
    }

    /** A block dropped onto the cannon. */
    private fun dropOnCannon() = engine.blocks.add(Block().apply {
        w = 60f; h = 60f; hp = 50; maxHp = 50
        x = engine.cannon.x - 30f; y = engine.cannon.centerY - 30f
    })

    @Test
    fun aimedAndFiredLevelEndsCompleteWithScoreAndCoins() {
        save.upgradeDamage = 2; save.upgradeFireRate = 15; save.upgradeMultiBall = 3; save.upgradeBulletSpeed = 18
        engine.beginRun(GameMode.STAGE)
        engine.startLevel(1)
        val coinsBefore = save.coins
        play(60f)
        assertEquals(GameStatus.LevelComplete, engine.status)
        assertEquals(engine.totalBlocksInLevel, engine.blocksDestroyed)
        assertTrue(engine.score > 0 && engine.coinsInLevel > 0)
        // Every coin of the level reaches the wallet, with the no-damage bonus of level 1.
        assertEquals(27, engine.lastPerfectBonus)
        assertEquals(coinsBefore + engine.coinsInLevel + 27, save.coins)
        assertEquals(2, save.currentLevel)
    }

    @Test
    fun aHitEndsPlayAndOneReviveASecondChanceForItsCoins() {
        engine.beginRun(GameMode.STAGE)
        engine.startLevel(12)
        dropOnCannon()
        engine.update(1 / 60f)
        assertEquals(GameStatus.HitByBlock, engine.status)
        assertTrue(engine.tookDamageThisLevel)

        val cost = engine.reviveCoinCost(engine.level)
        assertEquals(640L, cost)
        assertEquals(6000L, engine.reviveCoinCost(400))
        save.addCoins(1_000)
        assertTrue(save.spendCoins(cost) && engine.revive())
        assertEquals(360L, save.coins)
        assertEquals(GameStatus.Playing, engine.status)

        // The revive's shield takes the next hit once the grace is over; the one after ends play,
        // and the level has no second revive.
        play(1.3f)
        dropOnCannon()
        engine.update(1 / 60f)
        assertEquals(GameStatus.Playing, engine.status)
        assertEquals(0, engine.shieldsHeld)
        dropOnCannon()
        engine.update(1 / 60f)
        assertEquals(GameStatus.HitByBlock, engine.status)
        assertFalse(engine.revive())
    }
}
