/*
 * One class serves four different composables, chosen by variant: 0 draws CompactPremiumStrip, 1 a
 * LeaderboardRow, 2 an AchievementChip, and any other value the upgrade screen. The two untyped
 * slots, state and onClick, hold different kinds of object per variant and are cast back inside
 * invoke. The constructor used and the variant must therefore agree, or the cast throws
 * ClassCastException. The last two constructors fix the variant themselves, while the first takes
 * it from the caller.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ir.cyvinex.blockboom.data.Achievement;
import ir.cyvinex.blockboom.data.LeaderboardEntry;
import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.theme.JoyThemeColors;
import ui.shop.LeaderboardScreenKt;
import ui.shop.StatsScreenKt;
import ui.shop.UpgradeScreenKt;

public final class MultiStateComposable implements Function2 {
    public final int variant;
    /**
     * Holds a Function0 for variants 0 and 3, a LeaderboardEntry for 1 and an Achievement for 2.
     */
    public final Object state;
    public final boolean darkTheme;
    /**
     * This slot holds a Modifier.Companion, JoyThemeColors, Modifier or GameEngine, depending on
     * the variant.
     */
    public final Object onClick;
    public final int changed;

    public MultiStateComposable(Object state, boolean darkTheme, Object onClick, int changed, int variant) {
        this.variant = variant;
        this.state = state;
        this.darkTheme = darkTheme;
        this.onClick = onClick;
        this.changed = changed;
    }

    /**
     * Sets variant 3, so invoke takes the default branch. The engine goes into onClick and the
     * action into state, which is exactly where that branch reads them.
     */
    public MultiStateComposable(GameEngine engine, Function0 action, boolean darkTheme, int changed) {
        this.variant = 3;
        this.onClick = engine;
        this.state = action;
        this.darkTheme = darkTheme;
        this.changed = changed;
    }

    /**
     * Sets variant 0, storing the action in state and the modifier companion in onClick, as the
     * CompactPremiumStrip branch expects.
     */
    public MultiStateComposable(boolean darkTheme, Function0 action, Modifier.Companion modifier, int changed) {
        this.variant = 0;
        this.darkTheme = darkTheme;
        this.state = action;
        this.onClick = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // OR-ing in 1 sets Compose's force bit, so the restarted call recomposes instead
                // of being skipped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                CompactPremiumStripKt.CompactPremiumStrip(darkTheme, (Function0) state, (Modifier.Companion) onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                LeaderboardScreenKt.LeaderboardRow((LeaderboardEntry) state, darkTheme, (JoyThemeColors) onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StatsScreenKt.AchievementChip((Achievement) state, darkTheme, (Modifier) onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Reached for variant 3 and for any value outside 0 to 2.
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                UpgradeScreenKt.upgradeScreen((GameEngine) this.onClick, (Function0) this.state, this.darkTheme, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
