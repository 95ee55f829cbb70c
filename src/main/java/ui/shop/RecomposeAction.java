/*
 * Redraws either HomeScreenKt.DailyRewardDialog or SupportScreenKt.FaqCard. Each constructor fixes
 * kind, so the overload used decides the branch: the one taking two Function0 values sets 0, and
 * the one taking a theme and a Faq sets 1. target and content are untyped so they can hold either
 * set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RecomposeAction implements Function2 {
    public final int changed;
    public final int kind;
    public final Object content;
    public final int seed;
    public final Object target;

    /**
     * dismiss goes to target and content to content; DailyRewardDialog then receives seed, target
     * and content in that order.
     */
    public RecomposeAction(int seed, int changed, Function0 dismiss, Function0 content) {
        super();
        kind = 0;
        this.seed = seed;
        target = dismiss;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Here target holds the theme and content the Faq, matching the casts in the FaqCard call.
     */
    public RecomposeAction(JoyThemeColors theme, int seed, Faq faq, int changed) {
        super();
        this.kind = 1;
        this.target = theme;
        this.seed = seed;
        this.content = faq;
        this.changed = changed;
    }

    public @Override Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer composer = (Composer)p1;
        ((Integer)p2).intValue();
        switch (kind) {
            case 0: {
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                HomeScreenKt.DailyRewardDialog(this.seed, (Function0)this.target, (Function0)this.content, composer, newChanged);
                return Unit.INSTANCE;
            }
        }
        // Only kind 1, from the second constructor, reaches this call.
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        SupportScreenKt.FaqCard((JoyThemeColors)target, seed, (Faq)content, composer, newChanged);
        return Unit.INSTANCE;
    }
}
