/*
 * Re-runs FreeCoinsCard with the captured amount, count and click handler when Compose calls
 * invoke with a Composer and a boxed int. That int is unboxed and dropped, and the stored change
 * mask is passed on instead.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AmountLambda implements Function2 {
    public final long amount;
    public final int count;
    public final Function0 onClick;
    public final int changed;

    public AmountLambda(long amount, int count, Function0 onClick, int changed) {
        this.amount = amount;
        this.count = count;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing in 1 sets the force bit, so this call is not skipped.
        ShopScreenKt.FreeCoinsCard(this.amount, this.count, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
