/*
 * Re-runs the GameCoach composable for Compose with the values captured at construction: the
 * engine, a modifier and the missile and time-freeze actions. invoke receives the Composer, marks
 * the stored flags for a forced recomposition and passes everything to GameCoach in a fixed order.
 * Swapping the two callbacks in the constructor would therefore swap them in GameCoach's
 * parameters.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class GameEngineComposable implements Function2 {
    public final int variant;
    public final GameEngine engine;
    public final Modifier modifier;
    public final Function0 onUseMissile;
    public final Function0 onUseTimeFreeze;
    public final int changed;

    public GameEngineComposable(GameEngine engine, Modifier modifier, Function0 onUseMissile, Function0 onUseTimeFreeze, int changed, int variant) {
        this.variant = variant;
        this.engine = engine;
        this.modifier = modifier;
        this.onUseMissile = onUseMissile;
        this.onUseTimeFreeze = onUseTimeFreeze;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every variant value reaches the same GameCoach call with the same arguments.
        switch (variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Compose treats bit 0 of the flags as a force marker, so OR-ing in 1 keeps this
                // re-run from being skipped. The flags come from the captured field rather than
                // the Integer argument.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // The missile action goes before the freeze action to match GameCoach's parameter
                // order.
                Function0 missileAction = this.onUseMissile;
                Function0 freezeAction = this.onUseTimeFreeze;
                GameCoachKt.GameCoach(this.engine, this.modifier, missileAction, freezeAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Function0 missileAction = this.onUseMissile;
                Function0 freezeAction = this.onUseTimeFreeze;
                GameCoachKt.GameCoach(this.engine, this.modifier, missileAction, freezeAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
