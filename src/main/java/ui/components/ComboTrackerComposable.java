/*
 * Wraps a ComboMeter call so Compose can run it again later. The constructor captures the tracker,
 * modifier and change flags, and each invoke with a Composer redraws ComboMeter with those same
 * captured values.
 */
package ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import ir.cyvinex.blockboom.domain.ComboTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComboTrackerComposable implements Function2 {
    public final int variant;
    public final ComboTracker comboTracker;
    public final Modifier modifier;
    public final int changed;

    public ComboTrackerComposable(ComboTracker comboTracker, Modifier modifier, int changed, int variant) {
        this.variant = variant;
        this.comboTracker = comboTracker;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every variant value ends in the same ComboMeter call, so the variant passed to the
        // constructor does not change what is drawn.
        switch (variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Compose reads the lowest flag bit as a force flag, so OR-ing in 1 makes the
                // re-run recompose rather than skip. The flags handed on come from the captured
                // field, not from the incoming Integer.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ComboMeterKt.ComboMeter(this.comboTracker, modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ComboMeterKt.ComboMeter(comboTracker, modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
