/*
 * Re-runs PremiumActiveBanner for Compose with the SaveManager and modifier captured at
 * construction. invoke takes the Composer, sets the force bit on the stored flags and redraws the
 * banner with the same two values.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ir.cyvinex.blockboom.data.SaveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SaveManagerComposable implements Function2 {
    public final int variant;
    public final SaveManager saveManager;
    public final Modifier modifier;
    public final int changed;

    public SaveManagerComposable(SaveManager saveManager, Modifier modifier, int changed, int variant) {
        this.variant = variant;
        this.saveManager = saveManager;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches make the same call, so any variant value gives the same result.
        switch (variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 is Compose's force flag; the flags passed on are the captured ones with
                // that bit set, so the restarted banner is not skipped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PremiumBannerKt.PremiumActiveBanner(this.saveManager, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PremiumBannerKt.PremiumActiveBanner(this.saveManager, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
