/*
 * Exercises the coin economy on the app's SaveManager: spending, daily rewards, daily missions,
 * upgrade prices, skin purchases and achievement bonuses. The asserted balances rely on each test
 * starting with an empty wallet.
 */
package ir.cyvinex.blockboom.data

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.SkinManager.PurchaseResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataEconomyTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val save = app.saveManager

    @Test
    fun coinsAreEarnedAndSpentButNeverOverdrawn() {
        save.addCoins(100)
        assertFalse(save.spendCoins(150))
        assertEquals(100L, save.coins)
        assertTrue(save.spendCoins(60))
        assertEquals(40L, save.coins)
        // A negative amount larger than the balance floors the wallet at 0.
        save.addCoins(-1_000)
        assertEquals(0L, save.coins)
    }

    @Test
    fun dailyRewardFollowsTheStreakOncePerDay() {
        // The first claim pays 40; 25 hours later the streak goes on and pays 80; after a further
        // 72-hour gap it pays 40 again, so the wallet ends at 40 + 80 + 40 = 160.
        assertEquals(40L, save.claimDailyReward())
        assertFalse(save.isDailyRewardAvailable())
        save.lastDailyRewardClaim -= 25 * HOUR
        assertTrue(save.isDailyRewardAvailable())
        assertEquals(80L, save.claimDailyReward())
        save.lastDailyRewardClaim -= 72 * HOUR
        assertEquals(40L, save.claimDailyReward())
        assertEquals(160L, save.coins)
    }

    @Test
    fun dailyMissionsPayOnceWhenAllAreDone() {
        // Blocks and coins progress alone pay nothing; once lucky progress is added the claim pays
        // 350, and a second claim pays 0.
        save.addMissionProgress(blocks = 30, coins = 80)
        assertEquals(0L, save.claimMissions())
        save.addMissionProgress(lucky = 2)
        assertEquals(350L, save.claimMissions())
        assertEquals(0L, save.claimMissions())
        assertEquals(350L, save.coins)
    }

    @Test
    fun upgradesCostMoreEachLevelAndAreBoughtWithCoins() {
        save.currentLevel = 10
        val upgrades = UpgradeManager(app, save)
        // At level 10 the next fire-rate level costs 187; with 1,000 coins the buy leaves 1000 -
        // 187 = 813, and the following level costs 343.
        assertEquals(187L, upgrades.costOf(UpgradeId.FIRE_RATE))
        assertFalse(upgrades.buy(UpgradeId.FIRE_RATE))
        save.addCoins(1_000)
        assertTrue(upgrades.buy(UpgradeId.FIRE_RATE))
        assertEquals(3, save.upgradeFireRate)
        assertEquals(813L, save.coins)
        assertEquals(343L, upgrades.costOf(UpgradeId.FIRE_RATE))
        // Premium lowers that same price from 343 to 206.
        save.grantPremium()
        assertEquals(206L, upgrades.costOf(UpgradeId.FIRE_RATE))
        save.currentLevel = 5
        // At level 5 pierce is refused even with 813 coins, and its stored level stays 0.
        assertFalse(upgrades.buy(UpgradeId.PIERCE))
        assertEquals(0, save.upgradePierce)
    }

    @Test
    fun skinsAreBoughtWithCoinsSelectedWhenOwnedAndPremiumOnesNeedPremium() {
        val skins = app.skinManager
        // The first ball skin that is neither premium nor free, so it needs coins but no premium.
        val ball = SkinCatalog.getSkinsByType(SkinType.BALL).first { !it.isPremium && it.finalPrice > 0 }
        assertEquals(PurchaseResult.NotEnoughCoins, skins.purchaseBall(ball.id))
        assertFalse(skins.selectBall(ball.id))
        save.addCoins(ball.finalPrice)
        assertEquals(PurchaseResult.Success, skins.purchaseBall(ball.id))
        assertEquals(0L, save.coins)
        assertEquals(ball.id, save.selectedBallSkin)
        assertEquals(PurchaseResult.AlreadyOwned, skins.purchaseBall(ball.id))
        assertTrue(skins.selectBall("default"))
        assertEquals("default", save.selectedBallSkin)

        // A premium background is refused even with 100,000 coins until premium is granted.
        val backdrop = SkinCatalog.getSkinsByType(SkinType.BACKGROUND).first { it.isPremium }
        save.addCoins(100_000)
        assertEquals(PurchaseResult.PremiumRequired, skins.purchaseBackground(backdrop.id))
        save.grantPremium()
        assertEquals(PurchaseResult.Success, skins.purchaseBackground(backdrop.id))
        assertEquals(100_000L - backdrop.finalPrice, save.coins)
    }

    @Test
    fun achievementsPayTheirBonusOnce() {
        val run = Achievements.Snapshot(runStarted = true, runBestCombo = 12)
        // A best combo of 12 unlocks FIRST_RUN and COMBO_10, worth 200 together; collecting the
        // same snapshot again pays nothing.
        val first = Achievements(save).collect(run)
        assertEquals(setOf(Achievement.FIRST_RUN, Achievement.COMBO_10), first.unlocked.toSet())
        assertEquals(200L, save.coins)
        assertTrue(Achievements(save).collect(run).isEmpty)
        assertEquals(200L, save.coins)
    }

    private companion object {
        const val HOUR = 3_600_000L
    }
}
