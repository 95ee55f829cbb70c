/*
 * Re-runs one of two text composables with the same text, flag and theme colors when Compose calls
 * invoke with a Composer and an int. Kind 0 gives the game over screen's statLabel and any other
 * kind gives the leaderboard's leaderboardLabel.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final int kind;
    public final String text;
    public final boolean flag;
    public final JoyThemeColors colors;
    public final int changed;

    /**
     * kind is the last argument and picks the target; the int argument to invoke is never used.
     */
    public TextFieldLambda(String text, boolean flag, JoyThemeColors colors, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.flag = flag;
        this.colors = colors;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // changed | 1 forces the call rather than letting it be skipped.
                GameOverScreenKt.statLabel(this.text, this.flag, this.colors, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                LeaderboardScreenKt.leaderboardLabel(this.text, this.flag, this.colors, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
