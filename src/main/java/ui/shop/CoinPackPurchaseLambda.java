package ui.shop;

import android.app.Activity;
import android.support.v4.media.session.NumberFormatter;

import ir.cyvinex.blockboom.data.BillingManager;
import ir.cyvinex.blockboom.data.MyketConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Starts buying one coin pack. Kinds 0 and 1 make the same purchase call with the same sku. They
 * differ only in the kind passed to the failure helper.
 */
public final class CoinPackPurchaseLambda implements Function0 {
    public final int kind;
    public final Activity activity;
    public final BillingManager billingManager;
    public final MyketConfig.CoinPack coinPack;
    public final Function1 onResult;

    public CoinPackPurchaseLambda(Activity activity, BillingManager billingManager, MyketConfig.CoinPack coinPack, Function1 onResult, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.billingManager = billingManager;
        this.coinPack = coinPack;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Activity activity = this.activity;
                // With no activity the purchase is skipped, and onResult is never called.
                if (activity == null) {
                    return Unit.INSTANCE;
                }
                this.billingManager.purchase(activity, this.coinPack.getSku(), this::credited, new ThemeChoiceLambda(this.onResult, 8), this.onResult);
                return Unit.INSTANCE;
            default:
                Activity activity2 = this.activity;
                if (activity2 == null) {
                    return Unit.INSTANCE;
                }
                // Failure helper kind 9 falls into ThemeChoiceLambda's default branch and sends
                // the same string as kind 8.
                this.billingManager.purchase(activity2, this.coinPack.getSku(), this::credited, new ThemeChoiceLambda(this.onResult, 9), this.onResult);
                return Unit.INSTANCE;
        }
    }

    // The pack's coins are on the balance: the message says how many.
    private Unit credited() {
        this.onResult.invoke("+" + NumberFormatter.formatNumber(this.coinPack.getCoins()) + " سکه به حسابت اضافه شد 🪙");
        return Unit.INSTANCE;
    }
}
