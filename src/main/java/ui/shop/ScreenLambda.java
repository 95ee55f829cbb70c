/*
 * Re-runs gameOverScreen with all eleven captured arguments when Compose calls invoke with a
 * Composer and an int, which is ignored. The call takes two change masks because it has more
 * parameters than one mask covers. Both masks are stored from the original call and passed back on
 * each rerun.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import game.viewmodel.SettingsState;
import ir.cyvinex.blockboom.domain.GameEngine;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenLambda implements Function2 {
    public final GameEngine gameEngine;
    public final long score;
    public final SettingsState settingsState;
    public final Function0 onContinue;
    public final boolean enabled;
    public final List items;
    public final Function0 onRevive;
    public final Function1 onSelect;
    public final Function0 onRestart;
    public final Function0 onHome;
    public final Function0 onShop;
    public final int changed;
    public final int changed1;

    /**
     * Arguments must stay in the same order as gameOverScreen's parameters, since invoke forwards
     * them one to one.
     */
    public ScreenLambda(GameEngine gameEngine, long score, SettingsState settingsState, Function0 onContinue, boolean enabled, List items, Function0 onRevive, Function1 onSelect, Function0 onRestart, Function0 onHome, Function0 onShop, int changed, int changed1) {
        this.gameEngine = gameEngine;
        this.score = score;
        this.settingsState = settingsState;
        this.onContinue = onContinue;
        this.enabled = enabled;
        this.items = items;
        this.onRevive = onRevive;
        this.onSelect = onSelect;
        this.onRestart = onRestart;
        this.onHome = onHome;
        this.onShop = onShop;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first mask gets the force bit (| 1), because the force flag lives in the first
        // mask; the second goes through updateChangedFlags as stored.
        GameOverScreenKt.gameOverScreen(this.gameEngine, this.score, this.settingsState, this.onContinue, this.enabled, this.items, this.onRevive, this.onSelect, this.onRestart, this.onHome, this.onShop, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }
}
