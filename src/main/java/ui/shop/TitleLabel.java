/*
 * Re-invokes ShopScreenKt.statusTag with a captured text and two long values, color and
 * background, passing the stored flags with the low bit set through updateChangedFlags. The first
 * invoke argument must be a Composer and the second a boxed Integer, which is unboxed and ignored.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitleLabel implements Function2 {
    public final String text;
    public final long color;
    public final long background;
    public final int changedFlags;

    public TitleLabel(String text, long color, long background, int changedFlags) {
        this.text = text;
        this.color = color;
        this.background = background;
        this.changedFlags = changedFlags;
    }
    @Override
        public final Object invoke(Object composerArg, Object changedArg) {
             Composer composer = (Composer) composerArg;
             ((Integer) changedArg).intValue();
             // Only the mask captured at construction reaches statusTag; the incoming int is
             // dropped.
             int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
             ShopScreenKt.statusTag(text, color, background, composer, updateChangedFlags);
            return Unit.INSTANCE;
        };
}
