/*
 * Re-invokes StatsScreenKt.StatRow with three captured strings, a boolean and an int, passing the
 * stored flags, low bit set, through updateChangedFlags. The Composer comes from the first invoke
 * argument; the second is unboxed and discarded.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OptionRowContent implements Function2 {
    public final String label;
    public final String subtitle;
    public final String hint;
    public final boolean selected;
    public final int changedFlags;
    /**
     * Passed as the last StatRow argument, after the updated flags, and kept separate from the
     * change mask.
     */
    public final int index;

    /**
     * Constructor order is label, flags, index, subtitle, selected, hint, which differs from both
     * the field order and the StatRow call order.
     */
    public OptionRowContent(String label, int changedFlags, int index, String subtitle, boolean selected, String hint) {
        this.label = label;
        this.subtitle = subtitle;
        this.hint = hint;
        this.selected = selected;
        this.changedFlags = changedFlags;
        this.index = index;
    }
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        StatsScreenKt.StatRow(this.label, this.subtitle, this.hint, this.selected, composer, updateChangedFlags, this.index);
        return Unit.INSTANCE;
    }
}
