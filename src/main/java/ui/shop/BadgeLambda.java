/*
 * Re-runs BalancePill with the captured balance, flag and modifier when Compose calls invoke with
 * a Composer and a boxed int. The int is ignored, and the stored change mask, with its force bit
 * set, is passed on.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BadgeLambda implements Function2 {
    public final long balance;
    public final boolean flag;
    public final Modifier modifier;
    /**
     * Change mask from the original call, reused for each rerun.
     */
    public final int changed;

    public BadgeLambda(long balance, boolean flag, Modifier modifier, int changed) {
        this.balance = balance;
        this.flag = flag;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        ShopScreenKt.BalancePill(this.balance, this.flag, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
