/*
 * Redraws UpgradeScreenKt.statChip from the captured name, tag and amount, feeding back the stored
 * flags with bit 0 set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NamedAmountComposable implements Function2 {
    public final long amount;
    public final int changed;
    public final String name;
    public final String tag;

    public NamedAmountComposable(String name, long amount, int changed, String tag) {
        super();
        this.name = name;
        this.tag = tag;
        this.amount = amount;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        Composer composer1 = (Composer) composer;
        ((Integer) $changed).intValue();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        // statChip takes tag second, while the constructor takes it last; keep both orders in mind
        // when changing either.
        UpgradeScreenKt.statChip(name, tag, amount, composer1, newChanged);
        return Unit.INSTANCE;
    }
}
