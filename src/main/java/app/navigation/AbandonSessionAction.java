/*
 * Ends a game run as a zero-argument callback. It flushes the engine's coins, abandons the run
 * through the shared RunSessionManager, then calls the caller's completion callback.
 */
package app.navigation;

import ir.cyvinex.blockboom.data.RunSessionManager;

import game.viewmodel.GameViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AbandonSessionAction implements Function0<Unit> {
    public final int variant;
    public final GameViewModel session;
    public final Function0 onDone;

    public AbandonSessionAction(GameViewModel gameViewModel, Function0 function0, int i) {
        this.variant = i;
        this.session = gameViewModel;
        this.onDone = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        // Every variant runs the same three steps, so the variant value does not change the
        // outcome.
        switch (this.variant) {
            case 0:
                // Order is flush, abandon, then onDone, so onDone runs only after both earlier
                // calls return without throwing.
                this.session.engine.flushCoins();
                RunSessionManager.INSTANCE.abandon();
                this.onDone.invoke();
                return Unit.INSTANCE;
            case 1:
                this.session.engine.flushCoins();
                RunSessionManager.INSTANCE.abandon();
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                this.session.engine.flushCoins();
                RunSessionManager.INSTANCE.abandon();
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
