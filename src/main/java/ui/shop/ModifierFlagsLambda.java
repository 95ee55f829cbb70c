/*
 * Re-runs the game over screen's scoreBadge with the captured modifier and value when Compose
 * calls invoke with a Composer and an int; the int is ignored.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifierFlagsLambda implements Function2 {
    public final Modifier modifier;
    public final long value;
    public final int changed;

    public ModifierFlagsLambda(Modifier modifier, long value, int changed) {
        this.modifier = modifier;
        this.value = value;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing 1 into the stored mask forces the rerun instead of skipping it.
        GameOverScreenKt.scoreBadge(this.modifier, this.value, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
