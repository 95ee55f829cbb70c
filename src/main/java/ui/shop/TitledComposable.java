/*
 * Redraws HomeScreenKt.ActionButton from nine captured display values and two ints. changed gets
 * bit 0 and updateChangedFlags like the other restart wrappers, while flags is forwarded untouched
 * as the final argument.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.components.IconKind;

public final class TitledComposable implements Function2 {
    public final String title;
    public final String subtitle;
    public final String label;
    public final Brush brush;
    /**
     * Passed to ActionButton beside the brush as a raw long.
     */
    public final long color;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean enabled;
    public final IconKind textStyle;
    public final int changed;
    /**
     * Unlike changed, this value is not adjusted; it goes to ActionButton after the composer and
     * the updated flags, so the two ints must not be swapped.
     */
    public final int flags;

    public TitledComposable(String title, String subtitle, String label, Brush brush, long color, Function0<?> onClick, Modifier modifier, boolean enabled, IconKind textStyle, int changed, int flags) {
        super();
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.brush = brush;
        this.color = color;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.changed = changed;
        this.flags = flags;
    }

    public Object invoke(Object composer, Object $changed) {
        Composer composer1 = (Composer) composer;
        ((Integer) $changed).getClass();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        String title = this.title;
        IconKind textStyle = this.textStyle;
        int flags = this.flags;
        HomeScreenKt.ActionButton(title, subtitle, label, brush, color, onClick, modifier, enabled, textStyle, composer1, newChanged, flags);
        return Unit.INSTANCE;
    }
}
