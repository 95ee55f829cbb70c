/*
 * Re-invokes one of four composables that share a title String and a boolean plus up to three more
 * values, and the constructor used fixes the variant. The fields value, onClick and modifier are
 * typed Object and hold different types per variant, so invoke casts them back to whatever the
 * matching constructor stored. The first invoke argument is the Composer, the second is unboxed
 * and ignored, and the stored flags with the low bit set pass through updateChangedFlags.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ui.components.IconKind;

public final class TextFieldContent implements Function2 {
    public final int variant;
    public final String title;
    /**
     * A String in variants 1 and 2, a JoyThemeColors palette in variants 0 and 3.
     */
    public final Object value;
    public final boolean enabled;
    /**
     * A Function0 in variants 0, 1 and 3, but an IconKind in variant 2.
     */
    public final Object onClick;
    /**
     * A Modifier in variants 0 and 1, a Function1 callback in variants 2 and 3.
     */
    public final Object modifier;
    public final int changedFlags;

    /**
     * Builds variant 1, which renders ThemeChoiceChip.
     */
    public TextFieldContent(String title, String value, boolean enabled, Function0 onClick, Modifier modifier, int changedFlags) {
        this.variant = 1;
        this.title = title;
        this.value = value;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }


    /**
     * Builds variant 2, which renders SettingsRow; the Function1 goes into modifier and the icon
     * into onClick, the reverse of what their names suggest.
     */
    public TextFieldContent(String title, String value, boolean enabled, Function1 onValueChange, IconKind icon, int changedFlags) {
        this.variant = 2;
        this.title = title;
        this.value = value;
        this.enabled = enabled;
        this.modifier = onValueChange;
        this.onClick = icon;
        this.changedFlags = changedFlags;
    }

    /**
     * Builds variant 0, which renders PeriodTab; value holds the palette.
     */
    public TextFieldContent(String title, boolean enabled, JoyThemeColors palette, Modifier modifier, Function0 onClick, int changedFlags) {
        this.variant = 0;
        this.title = title;
        this.enabled = enabled;
        this.value = palette;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }
    /**
     * Builds variant 3, the palette-first form that reaches ReplyBar through the default branch.
     */
    public TextFieldContent(JoyThemeColors palette, String title, Function1 onValueChange, boolean enabled, Function0 onClick, int changedFlags) {
        this.variant = 3;
        this.value = palette;
        this.title = title;
        this.modifier = onValueChange;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                // These casts match what the variant 0 constructor stored; a field set by another
                // constructor would throw ClassCastException here.
                JoyThemeColors palette = (JoyThemeColors) value;
                Modifier modifier = (Modifier) this.modifier;
                Function0 onClick = (Function0) this.onClick;
                LeaderboardScreenKt.PeriodTab(title, enabled, palette, modifier, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                String value = (String) this.value;
                Function0 onClick2 = (Function0) this.onClick;
                Modifier modifier2 = (Modifier) this.modifier;
                SettingsScreenKt.ThemeChoiceChip(title, value, enabled, onClick2, modifier2, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                String value3 = (String) this.value;
                Function1 onValueChange = (Function1) this.modifier;
                // The icon is read from the onClick field, where the variant 2 constructor put it.
                IconKind icon = (IconKind) this.onClick;
                SettingsScreenKt.SettingsRow(title, value3, enabled, onValueChange, icon, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            // Taken for variant 3 and for any value other than 0, 1 or 2; the argument order is
            // palette, title, Function1, enabled, Function0.
            default:
                Composer composer4 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.ReplyBar((JoyThemeColors) this.value, title, (Function1) this.modifier, enabled, (Function0) this.onClick, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
    }
