/*
 * Drives BillingManager.purchase on a bare ComponentActivity and checks what reaches SaveManager:
 * nothing while the purchase is unpaid, and coins or premium with its purchase token once
 * IabHelper.testPurchases hands back a Purchase.
 */
package ir.cyvinex.blockboom.data

import ir.cyvinex.blockboom.BlockBoomApp
import androidx.activity.ComponentActivity
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DataBillingTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @After
    fun unpaid() {
        // testPurchases is a static hook, so it is cleared after each test to keep one test's
        // payments out of the next.
        IabHelper.testPurchases = null
    }

    /**
     * Runs queued main-looper work before and after the call, so callbacks posted during the
     * purchase have run before paid is read.
     */
    private fun buy(sku: String): Boolean {
        var paid = false
        ShadowLooper.idleMainLooper()
        app.billingManager.purchase(activity, sku, onSuccess = { paid = true })
        ShadowLooper.idleMainLooper()
        return paid
    }

    @Test
    fun purchasesEndUnpaid() {
        assertFalse(buy(MyketConfig.SKU_PREMIUM))
        assertFalse(app.saveManager.isPremium)
        assertFalse(buy(MyketConfig.SKU_COINS_SMALL))
        assertEquals(0L, app.saveManager.coins)
    }

    @Test
    fun paidPurchasesDeliverPremiumAndConsumeCoinPacks() {
        IabHelper.testPurchases = { sku, _ -> Purchase(sku, "token-$sku") }
        assertTrue(buy(MyketConfig.SKU_COINS_SMALL))
        // One small coin pack adds 7,000 to an empty wallet.
        assertEquals(7_000L, app.saveManager.coins)
        assertTrue(buy(MyketConfig.SKU_PREMIUM))
        assertTrue(app.saveManager.isPremium)
        assertEquals("token-${MyketConfig.SKU_PREMIUM}", app.saveManager.deliveredPremiumPurchaseToken)
    }
}
