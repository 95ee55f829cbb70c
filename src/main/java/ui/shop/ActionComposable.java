/*
 * Redraws OnboardingScreenKt.ThemeOptionRow with the title, texts, enabled flag, click callback
 * and modifier captured at construction, so Compose can restart that row by calling this
 * two-argument function with a composer. The call uses the changed flags stored here, not the ones
 * Compose passes in.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionComposable implements Function2 {
    public final String title;
    public final String subtitle;
    public final String caption;
    public final boolean enabled;
    public final Function0<?> onClick;
    public final Modifier.Companion modifier;
    /**
     * Flags recorded when the row was first composed; invoke sets bit 0 (the force flag in
     * Compose's changed encoding) and runs them through updateChangedFlags before reuse.
     */
    public final int changed;

    public ActionComposable(String title, String subtitle, String caption, boolean enabled, Function0<?> onClick, Modifier.Companion modifier, int changed) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        Composer composer1 = (Composer) composer;
        ((Integer) $changed).getClass();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        String title = this.title;
        Function0 onClick = this.onClick;
        Modifier.Companion modifier = this.modifier;
        OnboardingScreenKt.ThemeOptionRow(title, subtitle, caption, enabled, onClick, modifier, composer1, newChanged, 0);
        return Unit.INSTANCE;
    }
}
