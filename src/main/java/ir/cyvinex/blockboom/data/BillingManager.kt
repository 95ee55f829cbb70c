/*
 * Wraps the Myket IabHelper to sell coin packs and a one-time premium unlock. Readiness, the last
 * error and the in-flight purchase flag are held as Compose state, so the UI recomposes when they
 * change. Control runs init, then onSetupFinished, then an inventory query, then
 * onInventoryQueried, which restores owned purchases and marks the manager ready; this happens
 * even when the query fails. purchase and restorePurchases refuse to run before that point. A
 * finished purchase is routed by SKU: the premium SKU goes to grantPremium, any other SKU to
 * consumeAndCredit, and premium grants are deduplicated by the purchase token stored in
 * SaveManager.
 */
package ir.cyvinex.blockboom.data

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Inventory
import ir.myket.billingclient.util.Purchase

/**
 * Myket in-app billing.
 *
 * Coin packs are consumable: [consumeAsync] is called BEFORE coins are
 * credited. Premium is a one-time purchase that is granted once per
 * purchase token.
 */
class BillingManager(
    private val context: Context,
    private val save: SaveManager,
    private val livesManager: LivesManager,
) {

    /**
     * Null before init and after dispose; each method that uses it copies it to a local and stops
     * when it is null.
     */
    private var helper: IabHelper? = null

    /**
     * Set true only in onInventoryQueried, on both success and failure, so a failed setup leaves
     * it false forever.
     */
    private var readyState by mutableStateOf(false)
    val isReady: Boolean get() = readyState

    private var errorState by mutableStateOf<String?>(null)
    val errorMessage: String? get() = errorState

    /**
     * Blocks overlapping purchase flows; it is set in purchase and cleared in the purchase
     * callback and on every exit of consumeAndCredit.
     */
    private var purchasingState by mutableStateOf(false)
    private val isPurchasing: Boolean get() = purchasingState

    /** Sets up the helper and queries inventory. */
    fun init() {
        val iab = IabHelper(context, "YOUR_MYKET_RSA_PUBLIC_KEY")
        helper = iab
        iab.enableDebugLogging(false)
        // Setup is asynchronous; nothing is ready until onSetupFinished and the inventory query
        // that follows it have completed.
        iab.startSetup { result -> onSetupFinished(result) }
    }

    // ---------------------------------------------------------------------
    // Purchase flow
    // ---------------------------------------------------------------------

    /** Launches the Myket purchase UI for [sku]. */
    fun purchase(
        activity: Activity,
        sku: String,
        onSuccess: () -> Unit = {},
        onCancelled: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        val iab = helper
        if (iab == null) {
            val msg = "اتصال به فروشگاه برقرار نشد"
            errorState = msg
            onError(msg); return
        }
        if (!isReady) {
            val msg = "فروشگاه در حال آماده‌سازی است، کمی بعد تلاش کنید"
            errorState = msg
            onError(msg); return
        }
        if (isPurchasing) {
            val msg = "در حال پردازش خرید قبلی، لطفاً صبر کنید"
            errorState = msg
            onError(msg); return
        }
        purchasingState = true
        // Developer payload of the form "bb-<millis>-<0..999999>", built from the current time and
        // a random integer below 1,000,000.
        val payload = "bb-" + System.currentTimeMillis() + "-" + (Math.random() * 1_000_000).toInt()
        iab.launchPurchaseFlow(activity, sku, { result, purchase ->
            purchasingState = false
            // A success result with a null purchase is also treated as a cancellation rather than
            // as an error.
            if (result.isFailure || purchase == null) {
                Log.d(TAG, "Purchase failed/cancelled: ${result.message}")
                onCancelled(); return@launchPurchaseFlow
            }
            // Premium is never consumed, so it stays in the inventory and restorePremium can see
            // it on later queries.
            if (purchase.sku == "blockboom_premium_59") {
                // runCatching turns a failure to read the token into null, and grantPremium then
                // grants without recording any token.
                val token = runCatching { purchase.token }.getOrNull()
                grantPremium(token)
                onSuccess()
            } else {
                consumeAndCredit(purchase, onSuccess, onError)
            }
        }, payload)
    }

    val canBuyPremium: Boolean get() = !save.isPremium

    /**
     * Consumes a consumable purchase, then credits the coins of its pack.
     */

    private fun consumeAndCredit(
        purchase: Purchase,
        onConsumed: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        // An unknown SKU is neither consumed nor credited, so the purchase stays owned by the
        // account.
        val pack = MyketConfig.coinPackFor(purchase.sku)
        if (pack == null) {
            val msg = "محصول ناشناخته: ${purchase.sku}"
            Log.w(TAG, msg); errorState = msg; onError(msg)
            purchasingState = false; return
        }
        val iab = helper
        if (iab == null) {
            val msg = "اتصال به فروشگاه برقرار نشد"
            errorState = msg; onError(msg); purchasingState = false; return
        }
        // Coins are credited only in the success branch; a failed consume leaves the purchase
        // unconsumed, and the next inventory query hands it to restoreExistingPurchases again.
        iab.consumeAsync(purchase) { _, result ->
            if (result.isSuccess) {
                Log.d(TAG, "Consumed ${purchase.sku}, crediting ${pack.coins} coins")
                // Grant first, sync ProgressState second.
                save.addCoins(pack.coins)
                ProgressState.sync(save)
                onConsumed()
            } else {
                Log.w(TAG, "Consume failed: ${result.message}")
                val msg = "اعمال خرید ناموفق بود"
                errorState = msg; onError(msg)
            }
            purchasingState = false
        }
    }

    /**
     * Grants premium and extra lives, recording the purchase token (if any)
     * so the same purchase is not delivered twice.
     */
    private fun grantPremium(purchaseToken: String? = null) {
        // Null or blank tokens are not stored, so a grant made without a token cannot be matched
        // later by restorePremium.
        if (!purchaseToken.isNullOrBlank()) {
            // Record the token first so a re-query can't grant it twice.
            save.deliveredPremiumPurchaseToken = purchaseToken
        }
        save.grantPremium()
        ProgressState.sync(save)
        // Premium also refills lives to LivesManager.MAX_LIVES.
        livesManager.grantLives(LivesManager.MAX_LIVES)
    }

    private fun onSetupFinished(result: IabResult) {
        // If dispose ran before setup finished, the callback stops here and isReady stays false.
        val iab = helper ?: return
        if (!result.isSuccess) {
            Log.w(TAG, "Setup failed: ${result.message}"); errorState = result.message
        } else {
            iab.queryInventoryAsync(true, MyketConfig.ALL_PRODUCT_SKUS) { r, inv ->
                onInventoryQueried(r, inv)
            }
        }
    }

    private fun onInventoryQueried(result: IabResult, inventory: Inventory?) {
        if (!result.isSuccess) {
            Log.w(TAG, "Inventory query failed: ${result.message}")
            errorState = result.message
            // The manager becomes ready even without a restore, so purchases are allowed although
            // owned purchases were not processed.
            readyState = true
            return
        }
        restoreExistingPurchases(inventory!!)
        readyState = true
    }

    private fun restoreExistingPurchases(inventory: Inventory) {
        // A null purchase list is treated as empty.
        val pending = inventory.allPurchases.orEmpty()
        for (p in pending) {
            if (p.sku == "blockboom_premium_59") {
                restorePremium(p)
            } else {
                // SKUs that have no coin pack are skipped silently here, unlike the purchase path,
                // which reports them as errors.
                val pack = MyketConfig.coinPackFor(p.sku) ?: continue
                // A consumable purchased earlier but never consumed/credited:
                // consume it and grant its coins now.
                Log.d(TAG, "Restoring un-consumed ${p.sku} (${pack.coins} coins)")
                // No callbacks are passed, so a failure only sets errorState; each pending pack
                // starts its own asynchronous consume.
                consumeAndCredit(p)
            }
        }
    }

    /** Restores premium from an owned purchase unless its token was already delivered. */
    private fun restorePremium(purchase: Purchase) {
        val token = runCatching { purchase.token }.getOrNull()
        if (token.isNullOrBlank()) {
            Log.w(TAG, "premium purchase has no token; not restoring")
            return
        }
        // A matching token means this exact purchase was already granted; a premium purchase with
        // a different token is granted again.
        if (save.deliveredPremiumPurchaseToken == token) {
            Log.d(TAG, "premium already delivered for this purchase; not re-granting")
            return
        }
        grantPremium(token)
        Log.i(TAG, "premium restored from a previously unpaid purchase")
    }

    /** Surfaces restore/re-query outcome to the UI callback. */
    private fun onRestoreQueryResult(
        onResult: (String) -> Unit,
        result: IabResult,
        inventory: Inventory?,
    ) {
        if (!result.isSuccess) {
            Log.w(TAG, "Restore query failed: ${result.message}")
            onResult("بازیابی خریدها ناموفق بود: ${result.message}")
            return
        }
        restoreExistingPurchases(inventory!!)
        // The text depends on isPremium after the restore, so a user who was already premium also
        // gets the success message.
        onResult(
            if (save.isPremium) "پریمیوم بازیابی شد ✓" else "خرید قبلی برای این حساب پیدا نشد"
        )
    }

    /**
     * Releases the IabHelper (unbinds the Myket billing service).
     */
    fun dispose() {
        helper?.dispose()
        helper = null
    }

    /** Re-queries the inventory and reports the restore outcome. */
    fun restorePurchases(onResult: (String) -> Unit) {
        val iab = helper
        // A restore needs the first inventory query to have finished, not just a live helper.
        if (iab == null || !isReady) {
            onResult("اتصال به فروشگاه برقرار نشد. کمی بعد دوباره امتحان کن.")
            return
        }
        iab.queryInventoryAsync(true, MyketConfig.ALL_PRODUCT_SKUS) { r, inv ->
            onRestoreQueryResult(onResult, r, inv)
        }
    }

    val isPremium: Boolean get() = save.isPremium

    companion object {
        private const val TAG = "BlockBoomBilling"

        const val PREMIUM_DURATION_MILLIS: Long = 30L * 24 * 60 * 60 * 1000 // 30 days
    }
}
