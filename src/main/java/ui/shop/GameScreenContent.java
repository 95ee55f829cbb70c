/*
 * Re-invokes either GameScreen or MyRankCard with arguments captured at construction, and the
 * constructor used fixes the variant. Several fields are typed Object so one set of slots carries
 * both argument lists, and invoke casts them back to the types its variant's constructor stored.
 * The Composer is the first invoke argument, the second is unboxed and ignored, and the stored
 * flags with the low bit set pass through updateChangedFlags.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class GameScreenContent implements Function2 {
    public final int variant;
    /**
     * A GameEngine for variant 0, a String for variant 1.
     */
    public final Object target;
    /**
     * Passed unchanged as the long argument of whichever target runs.
     */
    public final long colorValue;
    /**
     * firstAction, secondAction and thirdAction hold Function0 callbacks in variant 0, but
     * Integer, Integer and JoyThemeColors in variant 1.
     */
    public final Object firstAction;
    public final Object secondAction;
    public final Object thirdAction;
    public final int changedFlags;

    public GameScreenContent(GameEngine target, long colorValue, Function0 firstAction, Function0 secondAction, Function0 thirdAction, int changedFlags) {
        variant = 0;
        this.target = target;
        this.colorValue = colorValue;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.changedFlags = changedFlags;
    }

    /**
     * The variant 1 constructor puts colorValue third, matching the MyRankCard argument order used
     * in invoke.
     */
    public GameScreenContent(String target, Integer firstAction, long colorValue, Integer secondAction, JoyThemeColors thirdAction, int changedFlags) {
        variant = 1;
        this.target = target;
        this.firstAction = firstAction;
        this.colorValue = colorValue;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.changedFlags = changedFlags;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                // These casts hold because only the GameEngine constructor sets variant 0; a
                // mismatched field would throw ClassCastException here.
                GameScreenKt.GameScreen((GameEngine) target, colorValue, (Function0) firstAction, (Function0) secondAction, (Function0) thirdAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LeaderboardScreenKt.MyRankCard((String) target, (Integer) firstAction, colorValue, (Integer) secondAction, (JoyThemeColors) thirdAction, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
        }
    }
}
