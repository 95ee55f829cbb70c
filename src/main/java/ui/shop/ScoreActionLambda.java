/*
 * Runs one of two actions against the save manager. Kind 0 claims the daily reward, stores its
 * result in valueState, syncs ProgressState and sets statusState to false. Any other kind saves
 * the player name typed into valueState and moves statusState to 2. For that kind, valueState must
 * hold a String, since it is cast.
 */
package ui.shop;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import ir.cyvinex.blockboom.data.PlayerSyncManager;
import ir.cyvinex.blockboom.data.ProgressState;
import ir.cyvinex.blockboom.data.SaveManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ScoreActionLambda implements Function0 {
    public final int kind;
    public final SaveManager saveManager;
    public final MutableState valueState;
    public final MutableState statusState;

    public ScoreActionLambda(SaveManager saveManager, MutableState valueState, MutableState statusState, int kind) {
        this.kind = kind;
        this.saveManager = saveManager;
        this.valueState = valueState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SaveManager saveManager = this.saveManager;
                this.valueState.setValue(saveManager.claimDailyReward());
                ProgressState.INSTANCE.sync(saveManager);
                this.statusState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                State state = this.valueState;
                // Names shorter than two characters are ignored.
                if (StringsKt.trim((String) state.getValue()).toString().length() >= 2) {
                    String rawName = (String) state.getValue();
                    String name = StringsKt.trim(rawName).toString();
                    SaveManager manager = this.saveManager;
                    manager.setPlayerName(name);
                    // The name is saved through the manager first, then syncNow(true) is called,
                    // and only then does the status move to 2.
                    PlayerSyncManager.INSTANCE.syncNow(true);
                    OnboardingScreenKt.setStateValue(this.statusState, 2);
                }
                return Unit.INSTANCE;
        }
    }
}
