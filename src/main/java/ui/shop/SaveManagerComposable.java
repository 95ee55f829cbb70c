/*
 * Redraws a whole screen from a SaveManager and one callback. Kind 0 draws
 * OnboardingScreenKt.OnboardingScreen and any other kind draws StatsScreenKt.StatsScreen, both
 * with the stored flags with bit 0 set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import ir.cyvinex.blockboom.data.SaveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SaveManagerComposable implements Function2 {
    public final int changed;
    public final int kind;
    public final Function0 onAction;
    public final SaveManager saveManager;

    public SaveManagerComposable(SaveManager saveManager, Function0<?> onAction, int changed, int kind) {
        super();
        this.kind = kind;
        this.saveManager = saveManager;
        this.onAction = onAction;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        int kind = this.kind;
        Composer composer2 = (Composer)composer;
        ((Integer)$changed).intValue();
        switch (kind) {
            case 0: {
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                OnboardingScreenKt.OnboardingScreen(saveManager, onAction, composer2, newChanged);
                return Unit.INSTANCE;
            }
        }
        // Every kind except 0 lands here, so an unexpected kind shows the stats screen.
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        StatsScreenKt.StatsScreen(saveManager, onAction, composer2, newChanged);
        return Unit.INSTANCE;
    }
}
