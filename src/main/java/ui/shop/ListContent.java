/*
 * Re-invokes LeaderboardScreenKt.Podium with a captured list and palette; both variant branches
 * make the same call, so the variant does not change the outcome. The Composer comes from the
 * first invoke argument, the second is unboxed and ignored, and the stored flags with the low bit
 * set pass through updateChangedFlags.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.theme.JoyThemeColors;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListContent implements Function2 {
    public final int variant;
    public final List items;
    public final JoyThemeColors palette;
    public final int changedFlags;

    /**
     * Order is list, palette, flags, variant; the field keeps the given list reference, so changes
     * made to that list show up on the next invoke.
     */
    public ListContent(List items, JoyThemeColors palette, int changedFlags, int variant) {
        this.variant = variant;
        this.items = items;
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
                LeaderboardScreenKt.Podium(items, palette, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer1 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                LeaderboardScreenKt.Podium(items, palette, composer1, updateChangedFlags1);
                return Unit.INSTANCE;
            }
    }
}
