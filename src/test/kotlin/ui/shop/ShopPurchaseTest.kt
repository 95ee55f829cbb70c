/*
 * Runs the shop's coin-pack and skin buy handlers directly and collects each message they would
 * show. The billing library here answers a purchase on the main looper and leaves it unpaid unless
 * the test sets IabHelper.testPurchases, so the looper is idled after each tap and the hook is
 * cleared after each test.
 */
package ui.shop

import ir.cyvinex.blockboom.BlockBoomApp
import androidx.activity.ComponentActivity
import ir.cyvinex.blockboom.data.MyketConfig
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The shop's buy taps: what they change and the message the screen shows for each outcome. */
@RunWith(RobolectricTestRunner::class)
class ShopPurchaseTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val messages = mutableListOf<String>()

    @After
    fun unpaid() {
        IabHelper.testPurchases = null
    }

    @Test
    fun coinPackTapReportsUnpaidAndCreditsAPaidPack() {
        val pack = MyketConfig.COIN_PACKS.first()
        ShadowLooper.idleMainLooper()
        // With no purchase hook set, the flow ends unpaid, so no coins are credited.
        CoinPackPurchaseLambda(activity, app.billingManager, pack, { m: String -> messages += m }, 1).invoke()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("خرید انجام نشد"), messages)
        assertEquals(0L, app.saveManager.coins)

        // From here on every sku completes as a paid purchase, with a token built from the sku.
        IabHelper.testPurchases = { sku, _ -> Purchase(sku, "token-$sku") }
        CoinPackPurchaseLambda(activity, app.billingManager, pack, { m: String -> messages += m }, 1).invoke()
        ShadowLooper.idleMainLooper()
        assertEquals("+7,000 سکه به حسابت اضافه شد 🪙", messages.last())
        assertEquals(7_000L, app.saveManager.coins)
    }

    @Test
    fun skinTapTellsWhyAPurchaseIsRefused() {
        val buyBall = SkinPurchaseHandler(0, app.skinManager) { messages += it }
        // At zero coins neon is refused for lack of coins and gold for lack of premium; with 5,000
        // coins neon is bought and selected.
        buyBall("neon_ball")
        buyBall("gold_ball")
        app.saveManager.coins = 5_000
        buyBall("neon_ball")
        assertEquals(listOf("💰 سکه کم داری!", "★ نیاز به پریمیوم داری!", "✅ خرید موفق!"), messages)
        assertEquals("neon_ball", app.skinManager.selectedBallSkin)
        assertFalse(app.skinManager.isBallOwned("gold_ball"))
    }
}
