/*
 * Re-invokes a composable as a two-argument Compose callback, passing the Composer and recomputed
 * changed flags. Variants 0 to 2 call AppNavigation.AppNavigation, and any other variant draws the
 * neon background through HomeScreenHelpers.
 */
package app.navigation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.shop.HomeScreenHelpers;

public final class ContentWrapper implements Function2 {
    public final int variant;
    public final int flags;

    /**
     * The constructor takes flags first and variant second, the reverse of the field order.
     */
    public ContentWrapper(int i, int i2) {
        this.variant = i2;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                int i2 = this.flags;
                // OR-ing in 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them; for example, stored flags 6 become 7.
                AppNavigation.AppNavigation(composer, RecomposeScopeImplKt.updateChangedFlags(i2 | 1));
                return Unit.INSTANCE;
            case 1:
                int i3 = this.flags;
                AppNavigation.AppNavigation(composer, RecomposeScopeImplKt.updateChangedFlags(i3 | 1));
                return Unit.INSTANCE;
            case 2:
                int i4 = this.flags;
                AppNavigation.AppNavigation(composer, RecomposeScopeImplKt.updateChangedFlags(i4 | 1));
                return Unit.INSTANCE;
            default:
                int i5 = this.flags;
                HomeScreenHelpers.drawNeonBackground(composer, RecomposeScopeImplKt.updateChangedFlags(i5 | 1));
                return Unit.INSTANCE;
        }
    }
}
