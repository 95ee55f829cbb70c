/*
 * Re-runs one of two billing tabs, PremiumTab or CoinPacksTab, when Compose calls invoke with a
 * Composer and an int. Both tabs get the same billing manager, activity and result callback; kind
 * picks the tab and the int argument is ignored.
 */
package ui.shop;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import ir.cyvinex.blockboom.data.BillingManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BillingDialogLambda implements Function2 {
    public final int kind;
    public final BillingManager billingManager;
    public final Activity activity;
    public final Function1 onResult;
    public final int changed;

    /**
     * kind is the last argument but is stored first; 0 selects the premium tab.
     */
    public BillingDialogLambda(BillingManager billingManager, Activity activity, Function1 onResult, int changed, int kind) {
        this.kind = kind;
        this.billingManager = billingManager;
        this.activity = activity;
        this.onResult = onResult;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // changed | 1 sets the force bit so the rerun is not skipped.
                ShopScreenKt.PremiumTab(this.billingManager, this.activity, this.onResult, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Any kind other than 0, not only 1, shows the coin packs tab.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ShopScreenKt.CoinPacksTab(this.billingManager, this.activity, this.onResult, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
