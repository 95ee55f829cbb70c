/*
 * Two restart paths chosen by kind. Kind 0 redraws HomeScreenKt.recordStat with target as a
 * Modifier; any other kind redraws InviteFriendsScreensKt.infoCard with target as JoyThemeColors.
 * Both pass the same title, subtitle and amount, and the stored flags with bit 0 set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifierOrNameComposable implements Function2 {
    public final int changed;
    /**
     * Holds a Modifier for kind 0 and a JoyThemeColors otherwise; if the two disagree, the cast in
     * invoke throws ClassCastException.
     */
    public final Object target;
    public final String title;
    public final String subtitle;
    public final long amount;
    public final int kind;

    public ModifierOrNameComposable(Object target, String title, String subtitle, long amount, int changed, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.title = title;
        this.subtitle = subtitle;
        this.amount = amount;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer)composer;
                ((Integer)$changed).intValue();
                // Uses the flags captured at construction; the incoming value was only unboxed.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                HomeScreenKt.recordStat((Modifier)target, title, subtitle, amount, composer2, newChanged);
                return Unit.INSTANCE;
            }
        }
        Composer composer3 = (Composer)composer;
        ((Integer)$changed).getClass();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        // This cast is reached for every kind other than 0.
        JoyThemeColors theme = (JoyThemeColors)target;
        String subtitle = this.subtitle;
        long amount = this.amount;
        InviteFriendsScreensKt.infoCard(theme, title, subtitle, amount, composer3, newChanged);
        return Unit.INSTANCE;
    }
}
