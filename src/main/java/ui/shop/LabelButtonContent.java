/*
 * Re-invokes one of four composables that take a colour palette, a label String and a click
 * callback, selected by variant. invoke unboxes and discards its second argument, then forwards
 * the stored style, label and onClick with the stored flags, low bit set, passed through
 * updateChangedFlags. The targets disagree on argument order, so each case arranges the fields for
 * its own callee.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelButtonContent implements Function2 {
    /**
     * 0 MyCodeCard, 1 ErrorState, 2 ErrorCard, any other value SupportHeader.
     */
    public final int variant;
    public final JoyThemeColors style;
    public final String label;
    public final Function0 onClick;
    public final int changedFlags;

    /**
     * General constructor: flags, variant, label, onClick, then style last.
     */
    public LabelButtonContent(int changedFlags, int variant, String label, Function0 onClick, JoyThemeColors style) {
        this.variant = variant;
        this.style = style;
        this.label = label;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    /**
     * Shortcut constructor that always yields variant 1, the ErrorState path.
     */
    public LabelButtonContent(String label, JoyThemeColors style, Function0 onClick, int changedFlags) {
        this.variant = 1;
        this.label = label;
        this.style = style;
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
                InviteFriendsScreensKt.MyCodeCard(this.style, this.label, onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                // ErrorState is the only target that takes the label before the style.
                LeaderboardScreenKt.ErrorState(this.label, this.style, onClick, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
            case 2:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.ErrorCard(this.style, this.label, onClick, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.SupportHeader(this.style, this.label, onClick, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
