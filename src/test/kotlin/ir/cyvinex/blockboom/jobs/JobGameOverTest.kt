package ir.cyvinex.blockboom.jobs

import android.content.Intent
import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.Achievement
import ir.cyvinex.blockboom.data.Achievements
import ir.cyvinex.blockboom.domain.Block
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A run ended by a block on the cannon, the revive offer and the game-over screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobGameOverTest {
    private val driver = AppDriver()
    private val save get() = driver.app.saveManager
    private val lives get() = driver.app.livesManager.lives

    @After
    fun stop() = driver.stop()

    /** Starts a run in [mode] from home, past the grace the first seconds give. */
    private fun play(mode: String): GameEngine {
        save.coachSeenVersion = 2
        driver.onboarded().start()
        driver.click(mode)
        driver.click("بازی کن")
        driver.idle(3500)
        return driver.viewModel.engine
    }

    /**
     * A block falls onto the cannon. Loose coins are taken off the field first: one caught in the
     * frame that ends play waits for the next flush, so the wallet would lag the run's count.
     */
    private fun hit(engine: GameEngine) {
        engine.coins.clear()
        engine.blocks.add(Block().apply {
            w = 60f; h = 60f; hp = 50; maxHp = 50
            x = engine.cannon.x - 30f; y = engine.cannon.centerY - 30f
        })
        driver.idle(100)
    }

    /**
     * Blocks fall onto the cannon, once it has stopped and no ghost power-up lets them pass, until
     * one ends play (a shield may take the first ones).
     */
    private fun down(engine: GameEngine) {
        driver.idle(500)
        driver.until(8000) { !engine.isGhost() }
        repeat(5) { if (engine.status == GameStatus.Playing) hit(engine) }
    }

    /** The record leaderboard as the server stand-in serves it. */
    private fun leaderboard() =
        driver.send("leaderboard.php", JSONObject().put("mode", "record")).getJSONArray("data")

    @Test
    fun aLostRecordRunIsRankedAndARetriedOneThatFailsToSubmitAsksForAName() {
        val engine = play("رکورد")
        hit(engine)
        assertEquals(GameStatus.HitByBlock, engine.status)
        assertTrue(driver.has("ادامه می‌دهی؟"))

        // The mistake: without coins the revive can't be paid for.
        driver.click(engine.reviveCoinCost(1).toString())
        assertEquals(GameStatus.HitByBlock, engine.status)
        assertEquals(0L, save.coins)

        driver.click("تماشای تبلیغ")
        assertEquals(GameStatus.Playing, engine.status)
        driver.idle(1500)
        hit(engine) // the revive's shield takes it
        assertEquals(GameStatus.Playing, engine.status)
        hit(engine) // no second revive
        assertTrue(driver.await("رکوردت ثبت شد — رتبهٔ 1"))
        driver.idle(1000) // the way from the game screen ends
        val entry = leaderboard().getJSONObject(0)
        assertEquals("Tester", entry.getString("name"))
        assertEquals(engine.runScore, entry.getInt("score"))
        // The first run's achievement and its coins.
        assertTrue(Achievements(save).isUnlocked(Achievement.FIRST_RUN))
        assertEquals(Achievement.FIRST_RUN.coins, save.coins - engine.runCoinsEarned)

        // Retry takes a life and plays again; this run's submit finds the server away.
        val left = lives
        driver.click("دوباره بازی کن")
        assertEquals(left - 1, lives)
        assertEquals(GameStatus.Playing, engine.status)
        assertTrue(driver.has("امتیاز:"))
        driver.server.stop()
        driver.idle(3500)
        hit(engine)
        driver.click("نه، ممنون")
        assertTrue(driver.await("اینترنت وصل نیست"))
        assertTrue(driver.has("برای لیدربرد نامی انتخاب کن"))

        System.setProperty("blockboom.api", "http://127.0.0.1:${driver.server.start()}")
        driver.type("Nova")
        driver.click("ذخیره")
        assertEquals("Nova", save.playerName)
        assertTrue(driver.await("رکوردت ثبت شد"))
        assertEquals("Nova", leaderboard().getJSONObject(0).getString("name"))

        driver.click("خانه")
        assertTrue(driver.has("بازی کن"))
    }

    @Test
    fun aLostStageRunIsRevivedByCoinsThenItsCoinsDoubledAndShared() {
        // A player at level 12 with upgrades, savings and a combo of 24 worth sharing.
        save.recordRun(0, 0, 0, 0, 24, 0, 0, 0f)
        save.apply { currentLevel = 12; upgradeDamage = 2; upgradeFireRate = 15; upgradeMultiBall = 3; upgradeBulletSpeed = 18 }
        save.addCoins(1_000)
        val engine = play("مرحله‌ای")
        driver.aim { engine.coinsInLevel > 0 }
        down(engine)
        val coins = save.coins
        driver.click(engine.reviveCoinCost(12).toString())
        assertEquals(GameStatus.Playing, engine.status)
        assertEquals(coins - engine.reviveCoinCost(12), save.coins)

        driver.idle(1500)
        down(engine)
        assertTrue(driver.await("باختی!"))
        driver.idle(1000)
        assertTrue(driver.has("حالت مرحله‌ای در لیدربرد ثبت نمی‌شود"))
        val before = save.coins
        driver.click("دو برابر کردن سکه‌ها")
        assertEquals(before + engine.coinsInLevel, save.coins)

        driver.click("اشتراک نتیجه")
        val share = shadowOf(driver.app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("×24"))
    }
}
