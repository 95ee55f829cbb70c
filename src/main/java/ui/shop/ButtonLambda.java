/*
 * Re-runs TabButton with the captured label, selected state, click handler and modifier when
 * Compose calls invoke with a Composer and a boxed int, which is read and dropped.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ButtonLambda implements Function2 {
    public final String text;
    public final boolean selected;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changed;

    public ButtonLambda(String text, boolean selected, Function0 onClick, Modifier modifier, int changed) {
        this.text = text;
        this.selected = selected;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The stored mask, not the int argument, goes to TabButton, with bit 1 set so the call is
        // forced rather than skipped.
        ShopScreenKt.TabButton(this.text, this.selected, this.onClick, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
