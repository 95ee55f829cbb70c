// Stand-in for Myket in-app billing (not served by any registry here): setup succeeds, the
// inventory holds no purchases, consuming succeeds, and a purchase flow ends unpaid. Only test code
// may set [testPurchases] to make a purchase complete; the app never sets it.
package ir.myket.billingclient

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Inventory
import ir.myket.billingclient.util.Purchase

class IabHelper(private val context: Context, private val publicKey: String) {
    fun interface OnIabSetupFinishedListener { fun onIabSetupFinished(result: IabResult) }
    fun interface OnIabPurchaseFinishedListener { fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) }
    fun interface OnConsumeFinishedListener { fun onConsumeFinished(purchase: Purchase, result: IabResult) }
    fun interface QueryInventoryFinishedListener { fun onQueryInventoryFinished(result: IabResult, inventory: Inventory?) }

    private val main = Handler(Looper.getMainLooper())

    fun enableDebugLogging(enable: Boolean) {}

    fun startSetup(listener: OnIabSetupFinishedListener) {
        main.post { listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")) }
    }

    fun launchPurchaseFlow(activity: Activity, sku: String, listener: OnIabPurchaseFinishedListener, payload: String) {
        val purchase = testPurchases?.invoke(sku, payload)
        main.post {
            if (purchase == null) listener.onIabPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null)
            else listener.onIabPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase)
        }
    }

    fun consumeAsync(purchase: Purchase, listener: OnConsumeFinishedListener) {
        main.post { listener.onConsumeFinished(purchase, IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku ${purchase.sku}")) }
    }

    fun queryInventoryAsync(querySkuDetails: Boolean, moreSkus: List<String>, listener: QueryInventoryFinishedListener) {
        main.post { listener.onQueryInventoryFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), Inventory()) }
    }

    fun dispose() {}

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_USER_CANCELED = 1

        /** Test-only: answers a purchase flow with a paid purchase; null (always, in the app) means unpaid. */
        @JvmStatic
        var testPurchases: ((sku: String, payload: String) -> Purchase?)? = null
    }
}
