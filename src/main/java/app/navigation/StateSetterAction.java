/*
 * Writes into a single Compose MutableState as a zero-argument callback, with the value chosen by
 * a variant number fixed at construction. A few variants also call shared singletons: the app
 * config repository, the player sync manager, or an onboarding helper that stores a step number.
 * The variant decides both the value and its type, so the state passed in must suit that variant.
 */
package app.navigation;

import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.AppConfigRepository;
import ir.cyvinex.blockboom.data.PlayerSyncManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ui.components.TextStateUpdater;

import ui.shop.OnboardingScreenKt;

public final class StateSetterAction implements Function0 {
    public final int variant;
    public final MutableState state;

    /**
     * Values outside 0 to 18 fall through to the default branch, which stores true.
     */
    public StateSetterAction(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Reset runs before the state becomes true, so the state is set only if reset
                // returns without throwing.
                AppConfigRepository.INSTANCE.reset();
                Boolean bool = Boolean.TRUE;
                this.state.setValue(bool);
                return Unit.INSTANCE;
            case 1:
                // The order is reversed from variant 0: the state is cleared first, then
                // check(true) runs, so a failing check still leaves the state false.
                Boolean bool2 = Boolean.FALSE;
                this.state.setValue(bool2);
                AppConfigRepository.INSTANCE.check(true);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                // Variants 9 to 13 store step numbers through OnboardingScreenKt.setStateValue: 9
                // and 13 pass 1, 10 and 11 pass 2, and 12 passes 3.
                OnboardingScreenKt.setStateValue(this.state, 1);
                return Unit.INSTANCE;
            case 10:
                OnboardingScreenKt.setStateValue(this.state, 2);
                return Unit.INSTANCE;
            case 11:
                OnboardingScreenKt.setStateValue(this.state, 2);
                return Unit.INSTANCE;
            case 12:
                OnboardingScreenKt.setStateValue(this.state, 3);
                return Unit.INSTANCE;
            case 13:
                OnboardingScreenKt.setStateValue(this.state, 1);
                return Unit.INSTANCE;
            case 14:
                // The state is not written here directly; it is wrapped in a TextStateUpdater with
                // variant 4, which rotateRecoveryCode receives as its argument.
                PlayerSyncManager.INSTANCE.rotateRecoveryCode(new TextStateUpdater(this.state, 4));
                return Unit.INSTANCE;
            case 15:
                // Variants 15 to 17 store the Integer values 0, 1 and 2, so a state used with them
                // holds numbers, unlike the Boolean variants.
                this.state.setValue(0);
                return Unit.INSTANCE;
            case 16:
                this.state.setValue(1);
                return Unit.INSTANCE;
            case 17:
                this.state.setValue(2);
                return Unit.INSTANCE;
            case 18:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
