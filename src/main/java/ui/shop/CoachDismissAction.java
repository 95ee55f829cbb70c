/*
 * Click handler that writes persisted flags through SaveManager and hides a UI element by setting
 * a shared MutableState to false, with the effect chosen by variant. Every branch returns Unit;
 * each leaves the state false, and variant 2 writes nothing at all when the state is already
 * false.
 */
package ui.shop;

import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.SaveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CoachDismissAction implements Function0<Unit> {
    /**
     * 0 and 1 mark the coach done at version 2, 2 marks the tutorial seen, 3 records when a rating
     * prompt was shown, and any other value records the rating as declined.
     */
    public final int variant;
    public final SaveManager saveManager;
    public final MutableState state;

    public CoachDismissAction(SaveManager saveManager, MutableState state, int variant) {
        this.variant = variant;
        this.saveManager = saveManager;
        this.state = state;
    }
    @Override
        public final Unit invoke() {
        switch (variant) {
            case 0:
                SaveManager saveManager = this.saveManager;
                saveManager.setCoachDone(true);
                saveManager.setCoachSeenVersion(2);
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                SaveManager saveManager1 = this.saveManager;
                saveManager1.setCoachDone(true);
                saveManager1.setCoachSeenVersion(2);
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                MutableState state = this.state;
                // The guard makes repeat calls no-ops: the tutorial is marked seen only on the
                // change from true to false.
                if (((Boolean) state.getValue()).booleanValue()) {
                    state.setValue(Boolean.FALSE);
                    this.saveManager.setTutorialSeen(true);
                }
                return Unit.INSTANCE;
            case 3:
                // Wall-clock milliseconds since the epoch, stored as-is, so any later comparison
                // depends on the device clock.
                long currentTimeMillis = System.currentTimeMillis();
                SaveManager saveManager2 = this.saveManager;
                saveManager2.setRateLastAskedAt(currentTimeMillis);
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.saveManager.setRateDeclined(true);
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
