/*
 * Uses the shop with a balance set to 500. An ad pays coins, a skin costing more than the wallet
 * is refused without a charge, and an affordable skin is bought and selected. Switching to the
 * classic skin and back selects it again without a second charge, and the skin manager shows the
 * chosen visual. The premium purchase and restore both end with premium off.
 */
package ir.cyvinex.blockboom.jobs

import app.theme.BallSkins
import ir.cyvinex.blockboom.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shop as a player uses it: coins by ad, a skin bought and selected, premium and restore unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobShopTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun skinBoughtAndSelectedIsTheGamesAndBillingEndsUnpaid() {
        driver.onboarded().start()
        val save = driver.app.saveManager
        // A balance of 500 makes the 400-coin skin affordable and keeps the 640-coin one out of
        // reach.
        save.coins = 500
        driver.click("فروشگاه")
        driver.click("تماشا")
        assertTrue(driver.await("سکه گرفتی"))
        val coins = save.coins
        // Only an increase is checked, not the reward's exact size.
        assertTrue(coins > 500)

        driver.click("اسکین‌ها")
        driver.click("بلور یخ") // 640 coins: too few
        assertTrue(driver.has("سکه کم داری"))
        assertEquals(coins, save.coins)
        driver.click("بمب آتشین") // 400 coins: bought and selected
        assertTrue(driver.has("خرید موفق"))
        driver.click("کلاسیک")
        assertEquals("default", save.selectedBallSkin)
        driver.click("بمب آتشین") // owned now: selected again without a charge
        // Across the purchase and the reselect, a single 400-coin charge is taken.
        assertEquals(coins - 400, save.coins)
        assertEquals("fire_ball", save.selectedBallSkin)
        assertEquals(BallSkins.findSkin("fire_ball"), driver.app.skinManager.ballVisual)
        assertFalse(driver.app.skinManager.isBallOwned("ice_ball"))

        driver.click("پرمیوم")
        driver.click("خرید پرمیوم")
        driver.click("بازیابی خریدها")
        // Restore finds no earlier purchase, so premium stays off and no activation message
        // appears.
        assertTrue(driver.await("خرید قبلی برای این حساب پیدا نشد"))
        assertFalse(save.isPremium)
        assertFalse(driver.has("پریمیوم فعال شد"))
    }
}
