/*
 * Re-invokes HomeScreenHelpers.drawNeonLogo with a captured boolean, using the first invoke
 * argument as the Composer and discarding the unboxed second. The stored flags, low bit set, go
 * through updateChangedFlags, so the call sees the mask captured at construction.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VisibilityContent implements Function2 {
    public final boolean visible;
    public final int changedFlags;

    public VisibilityContent(boolean visible, int changedFlags) {
        this.visible = visible;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        HomeScreenHelpers.drawNeonLogo(visible, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
