/*
 * Redraws one of three home cards that need only a SaveManager. Kind 0 gives levelPreviewCard,
 * kind 1 dailyMissionsCard, and any other value recordPreviewCard. Each branch builds its flags
 * from the same stored value with bit 0 set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import ir.cyvinex.blockboom.data.SaveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SaveRecomposeAction implements Function2 {
    public final int changed;
    public final int kind;
    public final SaveManager saveManager;

    public SaveRecomposeAction(SaveManager saveManager, int changed, int kind) {
        super();
        this.kind = kind;
        this.saveManager = saveManager;
        this.changed = changed;
    }

    public @Override Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer composer = (Composer)p1;
        ((Integer)p2).intValue();
        switch (kind) {
            case 0: {
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                HomeScreenKt.levelPreviewCard(saveManager, composer, newChanged);
                return Unit.INSTANCE;
            }
            case 1: {
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                HomeScreenKt.dailyMissionsCard(saveManager, composer, newChanged);
                return Unit.INSTANCE;
            }
        }
        // Fallback for every kind other than 0 or 1, negative values included.
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        HomeScreenKt.recordPreviewCard(saveManager, composer, newChanged);
        return Unit.INSTANCE;
    }
}
