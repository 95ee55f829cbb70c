/*
 * Captures the four arguments of floatingBall plus its change flags so Compose can call it again.
 * invoke sets the force bit on the flags and passes width, modifier, vertical padding and the int
 * fill value, in that order.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SpacedComposable implements Function2 {
    public final float width;
    public final Modifier modifier;
    public final float paddingVertical;
    public final int fillMaxWidth;
    public final int changed;

    public SpacedComposable(float width, Modifier modifier, float paddingVertical, int fillMaxWidth, int changed) {
        this.width = width;
        this.modifier = modifier;
        this.paddingVertical = paddingVertical;
        this.fillMaxWidth = fillMaxWidth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is Compose's force flag; OR-ing in 1 makes this restart recompose rather than
        // skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        float padding = this.paddingVertical;
        int fill = this.fillMaxWidth;
        FloatingBallKt.floatingBall(this.width, this.modifier, padding, fill, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
