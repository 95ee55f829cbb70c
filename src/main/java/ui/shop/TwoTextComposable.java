/*
 * Redraws HomeScreenKt.missionRow from the captured text, label and two ints, feeding back the
 * stored flags with bit 0 set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TwoTextComposable implements Function2 {
    public final int changed;
    public final int first;
    public final String label;
    public final int second;
    public final String text;

    public TwoTextComposable(String text, int first, int second, int changed, String label) {
        super();
        this.text = text;
        this.label = label;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        Composer composer1 = (Composer) composer;
        ((Integer) $changed).getClass();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        // missionRow takes label second and the two ints after it, unlike the constructor order of
        // text, first, second, changed and label.
        HomeScreenKt.missionRow(text, label, first, second, composer1, newChanged);
        return Unit.INSTANCE;
    }
}
