/*
 * Re-invokes a composable that needs only a JoyThemeColors palette: SkeletonList for variant 0,
 * ClosedBanner for any other. The first invoke argument is the Composer, the second is unboxed and
 * discarded, and the stored flags with the low bit set go through updateChangedFlags before the
 * call.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaletteContent implements Function2 {
    public final int variant;
    public final JoyThemeColors palette;
    public final int changedFlags;

    /**
     * Order is palette, flags, variant; both ints are plain, so swapping them compiles but changes
     * which composable runs.
     */
    public PaletteContent(JoyThemeColors palette, int changedFlags, int variant) {
        this.variant = variant;
        this.palette = palette;
        this.changedFlags = changedFlags;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LeaderboardScreenKt.SkeletonList(palette, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                SupportScreenKt.ClosedBanner(palette, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
        }
    }
}
