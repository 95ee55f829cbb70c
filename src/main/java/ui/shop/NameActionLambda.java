/*
 * Handles two button actions on the same pair of states. Kind 0 sends the trimmed text to
 * PlayerSyncManager.recover, which reports through resultState; any other kind clears textState
 * and sets resultState to true.
 */
package ui.shop;

import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.PlayerSyncManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import ui.components.TextStateUpdater;

public final class NameActionLambda implements Function0<Unit> {
    public final int kind;
    public final MutableState textState;
    public final MutableState resultState;

    public NameActionLambda(MutableState textState, MutableState resultState, int kind) {
        this.kind = kind;
        this.textState = textState;
        this.resultState = resultState;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                String text = StringsKt.trim((String) this.textState.getValue()).toString();
                // Trimming first means whitespace-only input such as "   " becomes empty and no
                // recover call is made, while " ab " is sent as "ab".
                if (!StringsKt.isBlank(text)) {
                    PlayerSyncManager.INSTANCE.recover(text, new TextStateUpdater(this.resultState, 5));
                }
                return Unit.INSTANCE;
            default:
                this.textState.setValue((Object) null);
                this.resultState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
