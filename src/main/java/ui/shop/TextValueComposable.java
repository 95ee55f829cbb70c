/*
 * Redraws an onboarding step that takes a text value, a change callback and two plain callbacks.
 * Kind 0 shows OnboardingScreenKt.NameStep and any other kind shows LanguageStep, with the same
 * four values and flag handling. The fields use wildcard generics, so invoke casts them to raw
 * function types to match the calls.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextValueComposable implements Function2 {
    public final int changed;
    public final int kind;
    public final Function0<?> onCancel;
    public final Function0<?> onStart;
    public final Function1<?, ?> onValueChange;
    /**
     * Current value shown by the step: a name for kind 0, otherwise whatever LanguageStep takes as
     * its text.
     */
    public final String text;

    public TextValueComposable(String text, Function1<?, ?> onValueChange, Function0<?> onStart, Function0<?> onCancel, int changed, int kind) {
        super();
        this.kind = kind;
        this.text = text;
        this.onValueChange = onValueChange;
        this.onStart = onStart;
        this.onCancel = onCancel;
        this.changed = changed;
    }

    public Object invoke(Object composer, Object $changed) {
        switch (kind) {
            case 0: {
                Composer composer2 = (Composer)composer;
                ((Integer)$changed).intValue();
                // Bit 0 is set on the captured flags; the incoming value was only unboxed.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                OnboardingScreenKt.NameStep(text, (Function1) onValueChange, (Function0) onStart, (Function0) onCancel, composer2, newChanged);
                return Unit.INSTANCE;
            }
        }
        Composer composer3 = (Composer)composer;
        ((Integer)$changed).intValue();
        // Same flag handling as the kind 0 branch, for every other kind.
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        OnboardingScreenKt.LanguageStep(text, (Function1) onValueChange, (Function0) onStart, (Function0) onCancel, composer3, newChanged);
        return Unit.INSTANCE;
    }
}
