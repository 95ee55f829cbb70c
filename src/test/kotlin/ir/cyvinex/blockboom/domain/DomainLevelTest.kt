/*
 * Checks LevelModifier.forLevel and how GameEngine.startLevel applies it, in a stage run on a 400
 * by 800 field.
 */
package ir.cyvinex.blockboom.domain

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.GameMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Level modifiers chosen by level, and what they do to the level. */
@RunWith(RobolectricTestRunner::class)
class DomainLevelTest {
    private val save = (RuntimeEnvironment.getApplication() as BlockBoomApp).saveManager
    private val engine = GameEngine(save).apply { setFieldSize(400f, 800f, 1f); beginRun(GameMode.STAGE) }

    @Test
    fun theFirstLevelIsPlainAndOthersCycleTheSixModifiers() {
        assertEquals(LevelModifier.NONE, LevelModifier.forLevel(1, bossLevel = false))
        // Levels 2 to 200 minus boss levels must together yield every modifier except NONE and the
        // boss ones, and nothing else.
        val picked = (2..200).filter { it % GameEngine.BOSS_EVERY_N_LEVELS != 0 }.map { LevelModifier.forLevel(it, false) }
        assertEquals(LevelModifier.entries.filter { it != LevelModifier.NONE && !it.isBossModifier }.toSet(), picked.toSet())
        engine.startLevel(7)
        assertEquals(LevelModifier.forLevel(7, false), engine.levelModifier)
    }

    @Test
    fun everyTenthLevelIsABattleWithTheMotherAlone() {
        engine.startLevel(20)
        assertEquals(LevelModifier.BATTLE, engine.levelModifier)
        // One frame in, the battle level holds only the mother block; after ten more seconds any
        // other block on the field must be a satellite.
        engine.update(1 / 60f)
        assertEquals(1, engine.totalBlocksInLevel)
        assertTrue(engine.blocks.single().isMother)
        repeat(600) { engine.update(1 / 60f) }
        assertTrue(engine.blocks.filter { !it.isMother }.all { it.isSatellite })
    }

    @Test
    fun anIceLevelSpawnsIceBlocks() {
        // Coach protection keeps a block that reaches the cannon from ending the loop below early.
        val level = (12..99).first { it % 10 != 0 && LevelModifier.forLevel(it, false) == LevelModifier.ICE }
        engine.startLevel(level)
        engine.coachProtection = true
        val seen = HashSet<Block>()
        var ice = 0
        var frames = 0
        while (engine.status == GameStatus.Playing && seen.size < 30 && frames++ < 30_000) {
            // seen.add is true only the first time a block appears, so each block is counted once,
            // with its ice state when first seen; the loop ends at 30 blocks, 30,000 frames or a
            // status other than Playing.
            ice += engine.blocks.count { seen.add(it) && it.isIce }
            engine.update(1 / 60f)
        }
        assertTrue(seen.size >= 30)
        // Some, but not all, of the blocks seen must be ice.
        assertTrue(ice in 1 until seen.size)
    }
}
