package ir.cyvinex.blockboom.jobs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Upgrades bought with coins between two levels, and the next level played with them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobUpgradeTest {
    private val driver = AppDriver()
    private val save get() = driver.app.saveManager

    @After
    fun stop() = driver.stop()

    @Test
    fun coinsBuyUpgradesThatTheNextLevelPlaysWith() {
        save.apply { coachSeenVersion = 2; upgradeMultiBall = 3; upgradeBulletSpeed = 18; upgradeFireRate = 6; upgradeMagnet = 1; addCoins(1_100) }
        driver.onboarded().start()
        driver.click("بازی کن")
        val engine = driver.viewModel.engine
        driver.idle(300)
        driver.aim()
        assertTrue(driver.await("ادامه  ➜"))
        driver.click("ادامه  ➜")
        driver.idle(1000) // the way from the game screen ends; the cards are laid out
        assertTrue(driver.has("✦ مرحله تمام شد!"))

        // Fire rate, bought on its card.
        val coins = save.coins
        driver.click("🪙 970")
        assertEquals(coins - 970, save.coins)
        assertEquals(7, save.upgradeFireRate)

        // The smart upgrade buys the cheapest one open: the magnet's second level.
        driver.click("ارتقای هوشمند: آهنربا (77)")
        assertEquals(coins - 970 - 77, save.coins)
        assertEquals(2, save.upgradeMagnet)

        // The mistake: damage costs more than is left. Its button is disabled, and a press does nothing.
        val damage = driver.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "🪙 1,500" } == true }
        assertTrue(SemanticsProperties.Disabled in damage.parent!!.config)
        driver.click("🪙 1,500")
        assertEquals(1, save.upgradeDamage)
        assertEquals(coins - 970 - 77, save.coins)

        driver.click("ادامه")
        assertEquals(2, engine.level)
        assertEquals(GameStatus.Playing, engine.status)
        assertEquals(UpgradeManager.fireRateFor(7), engine.cannon.fireRate)
        assertEquals(2 * 22f * driver.app.resources.displayMetrics.density, engine.cannon.magnetRadius)
    }
}
