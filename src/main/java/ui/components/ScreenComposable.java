/*
 * Routes a Compose restart to one of four composables by variant: 0 draws the game field, 1 the
 * lives dialog, 2 the theme step of onboarding, and any other value the new ticket composer. The
 * four Object slots have no fixed type, and each branch casts them to its composable's parameters.
 * Callers must fill them with the types the chosen branch reads, in that branch's order, or invoke
 * throws ClassCastException.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ui.dialogs.DialogHelper;

import app.theme.GameBackdrop;
import app.theme.JoyThemeColors;

import ir.cyvinex.blockboom.data.LivesManager;
import ir.cyvinex.blockboom.data.SkinManager;
import ir.cyvinex.blockboom.data.ThemeMode;
import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.shop.OnboardingScreenKt;
import ui.shop.SupportScreenKt;

public final class ScreenComposable implements Function2 {
    public final int variant;
    /**
     * Holds a GameEngine in variant 0, a LivesManager in 1, a ThemeMode in 2 and JoyThemeColors in
     * the default branch.
     */
    public final Object engine;
    /**
     * Holds a SkinManager in variant 0, a Function0 in 1, a Function1 in 2 and a String in the
     * default branch.
     */
    public final Object skinManager;
    public final Object background;
    public final Object modifier;
    public final int changed;

    public ScreenComposable(Object engine, Object skinManager, Object background, Object modifier, int changed, int variant) {
        this.variant = variant;
        this.engine = engine;
        this.skinManager = skinManager;
        this.background = background;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Sets the lowest bit, which Compose reads as a force flag, so this re-run is not
                // skipped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SkinManager skins = (SkinManager) this.skinManager;
                GameBackdrop backdrop = (GameBackdrop) this.background;
                Modifier fieldModifier = (Modifier) this.modifier;
                BackdropPainter.GameField((GameEngine) this.engine, skins, backdrop, fieldModifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // Here the last three slots are all callbacks, passed in slot order.
                DialogHelper.livesDialog((LivesManager) this.engine, (Function0) this.skinManager, (Function0) this.background, (Function0) this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                OnboardingScreenKt.ThemeStep((ThemeMode) this.engine, (Function1) this.skinManager, (Function0) this.background, (Function0) this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Taken for variant 3 and for any value other than 0 to 2.
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SupportScreenKt.NewTicketComposer((JoyThemeColors) this.engine, (String) this.skinManager, (Function0) this.background, (Function1) this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
