/*
 * Runs one of two billing actions from a click and does nothing when no activity is available.
 * Kind 0 buys the premium product and any other kind restores earlier purchases, with results
 * reported through onResult.
 */
package ui.shop;

import android.app.Activity;

import ir.cyvinex.blockboom.data.BillingManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PurchaseClickLambda implements Function0 {
    public final int kind;
    public final Activity activity;
    public final BillingManager billingManager;
    public final Function1 onResult;

    public PurchaseClickLambda(Activity activity, BillingManager billingManager, Function1 onResult, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.billingManager = billingManager;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Activity activity = this.activity;
                if (activity == null) {
                    return Unit.INSTANCE;
                }
                // ThemeChoiceLambda kind 6 sends a fixed premium message to onResult. The next
                // callback is a no-op, and onResult is also handed to purchase.
                this.billingManager.purchase(activity, "blockboom_premium_59", new ThemeChoiceLambda(this.onResult, 6), () -> Unit.INSTANCE, this.onResult);
                return Unit.INSTANCE;
            default:
                Unit unit = Unit.INSTANCE;
                // This is only a null check: restorePurchases itself does not take the activity.
                if (this.activity == null) {
                    return unit;
                }
                this.billingManager.restorePurchases(this.onResult);
                return unit;
        }
    }
}
