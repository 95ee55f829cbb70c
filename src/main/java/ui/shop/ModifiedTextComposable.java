/*
 * Redraws HomeScreenKt.ModeOption from the modifier, three texts, enabled flag, duration and click
 * callback captured at construction. It uses the stored flags with bit 0 set, not the ones Compose
 * passes in.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ModifiedTextComposable implements Function2 {
    public final int changed;
    public final String title;
    public final String subtitle;
    public final String caption;
    public final boolean enabled;
    public final Function0 onClick;
    public final long duration;
    public final Modifier modifier;

    /**
     * Constructor order differs from ModeOption's: duration comes before onClick here and there,
     * but the modifier leads in both.
     */
    public ModifiedTextComposable(Modifier modifier, String title, String subtitle, String caption, boolean enabled, long duration, Function0<?> onClick, int changed) {
        super();
        this.modifier = modifier;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.enabled = enabled;
        this.duration = duration;
        this.onClick = onClick;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        Composer composer2 = (Composer)composer;
        ((Integer)$changed).intValue();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        HomeScreenKt.ModeOption(modifier, title, subtitle, caption, enabled, duration, onClick, composer2, newChanged);
        return Unit.INSTANCE;
    }
}
