/*
 * Function2 object that passes the captured $darkTheme flag and content to
 * JoyTheme.provideJoyThemeColors, unless the composer may skip this group.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemeWrapper implements Function2 {
    public final ComposableLambda $content;
    public final boolean $darkTheme;

    public ThemeWrapper(boolean $darkTheme, ComposableLambda $content) {
        this.$darkTheme = $darkTheme;
        this.$content = $content;
    }

    @Override
    public Object invoke(Object object, Object changed) {
        // Bridges the untyped Function2 call to the typed overload by unboxing the flags, and
        // returns Unit as a Kotlin function must.
        invoke((Composer) object, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer $composer, int $changed) {
        // Work runs unless the low two bits of $changed equal 2 and the composer is skipping; for
        // example $changed 2 while skipping jumps to the group end, while $changed 3 always
        // renders.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1953498381, $changed, -1, "com.example.blockboom.ui.theme.BlockBoomTheme.<anonymous> (Theme.kt:121)");
            }
            JoyTheme.provideJoyThemeColors(this.$darkTheme, this.$content, $composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
    }
}
