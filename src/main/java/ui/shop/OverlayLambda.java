/*
 * Re-runs one of two game screen overlays with the same engine and action callback when Compose
 * calls invoke with a Composer and an int. Kind 0 gives RecordWaveOverlay and every other kind
 * gives LevelCompleteOverlay.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OverlayLambda implements Function2 {
    public final int kind;
    public final GameEngine gameEngine;
    public final Function0 onAction;
    public final int changed;

    public OverlayLambda(GameEngine gameEngine, Function0 onAction, int changed, int kind) {
        this.kind = kind;
        this.gameEngine = gameEngine;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts run before the switch, so both kinds need a Composer and an Integer argument;
        // the int itself is not used.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // changed | 1 forces the rerun.
                GameScreenKt.RecordWaveOverlay(this.gameEngine, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                GameScreenKt.LevelCompleteOverlay(this.gameEngine, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
