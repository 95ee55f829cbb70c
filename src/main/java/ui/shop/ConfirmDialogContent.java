/*
 * Re-invokes a two-callback composable, PauseOverlay for variant 0 or SettingsScreen for any other
 * variant, passing the stored onConfirm and onDismiss in that order. The first invoke argument is
 * the Composer; the second is unboxed and ignored, and the stored flags with the low bit set go
 * through updateChangedFlags.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfirmDialogContent implements Function2 {
    public final int variant;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final int changedFlags;

    /**
     * Order is flags, variant, confirm, dismiss; the callbacks are forwarded by position, so
     * swapping them swaps which one each composable receives first.
     */
    public ConfirmDialogContent(int changedFlags, int variant, Function0 onConfirm, Function0 onDismiss) {
        this.variant = variant;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }


    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                GameScreenKt.PauseOverlay(onConfirm, onDismiss, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SettingsScreenKt.SettingsScreen(onConfirm, onDismiss, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
        }
    }
}
