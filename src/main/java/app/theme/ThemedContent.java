/*
 * Function2 object that re-invokes JoyTheme.provideJoyThemeColors with the captured $darkTheme,
 * content and flags; the untyped invoke unboxes its arguments and returns Unit.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemedContent implements Function2 {
    public final ComposableLambda $content;
    public final boolean $darkTheme;
    public final int $$changed;

    public ThemedContent(boolean $darkTheme, ComposableLambda $content, int $changed) {
        this.$darkTheme = $darkTheme;
        this.$content = $content;
        this.$$changed = $changed;
    }

    @Override
    public Object invoke(Object object, Object changed) {
        invoke((Composer) object, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int changed) {
        // The changed argument is ignored; the stored flags with bit 1 set go through
        // updateChangedFlags, so a stored 0 becomes updateChangedFlags(1).
        JoyTheme.provideJoyThemeColors(this.$darkTheme, this.$content, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
    }
}
