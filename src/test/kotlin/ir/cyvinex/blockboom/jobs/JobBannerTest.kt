/*
 * Counts Tapsell banner views in the activity's window while the player opens the shop's premium
 * tab and buys premium, first unpaid, then paid through IabHelper.testPurchases.
 */
package ir.cyvinex.blockboom.jobs

import android.view.View
import android.view.ViewGroup
import ir.cyvinex.blockboom.AppDriver
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.Purchase
import ir.tapsell.sdk.bannerads.TapsellBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The banner slot: a player without premium sees the Tapsell banner under every route until premium is bought. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobBannerTest {
    private val driver = AppDriver()

    @After
    fun stop() {
        // Clears the static purchase hook before stopping, so the next test starts unpaid.
        IabHelper.testPurchases = null
        driver.stop()
    }

    /**
     * Walks the view tree depth-first from the decor view, counting a banner as 1 without looking
     * inside it, and any leaf that is not a banner as 0.
     */
    private fun banners(v: View = driver.controller.get().window.decorView): Int =
        if (v is TapsellBannerView) 1 else (v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { banners(g.getChildAt(it)) } } ?: 0

    @Test
    fun bannerShowsWithoutPremiumAndGoesOncePremiumIsPaid() {
        driver.onboarded().start()
        assertEquals(1, banners())
        driver.click("فروشگاه")
        driver.click("پرمیوم")
        // Mistake: a premium purchase that isn't paid leaves the banner.
        driver.click("خرید پرمیوم")
        assertEquals(1, banners())

        IabHelper.testPurchases = { sku, _ -> Purchase(sku, "token-$sku") }
        driver.click("خرید پرمیوم")
        assertTrue(driver.until { banners() == 0 })
        assertTrue(driver.app.saveManager.isPremium)
    }
}
