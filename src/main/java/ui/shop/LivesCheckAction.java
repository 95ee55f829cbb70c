/*
 * Click handler that gates onStart on LivesManager.canStart. Kind 0 first hides the dialog by
 * writing false, then starts only if allowed. Any other kind starts if allowed and otherwise shows
 * the dialog by writing true.
 */
package ui.shop;

import androidx.compose.runtime.MutableState;

import ir.cyvinex.blockboom.data.LivesManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LivesCheckAction implements Function0 {
    public final int kind;
    public final LivesManager livesManager;
    public final Function0<?> onStart;
    public final MutableState<Object> showDialog;

    public LivesCheckAction(LivesManager livesManager, Function0<?> onStart, MutableState<Object> showDialog, int kind) {
        super();
        this.kind = kind;
        this.livesManager = livesManager;
        this.onStart = onStart;
        this.showDialog = showDialog;
    }

    public Object invoke() {
        switch (kind) {
            case 0: {
                // The dialog closes before the check, so it stays closed even when starting is
                // refused.
                showDialog.setValue(Boolean.FALSE);
                if (livesManager.canStart()) {
                    onStart.invoke();
                }
                return Unit.INSTANCE;
            }
        }
        if (livesManager.canStart()) {
            onStart.invoke();
        } else {
            showDialog.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
