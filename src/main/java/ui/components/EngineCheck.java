/*
 * Wraps one GameEngine query or action behind Function0, so a single class can serve as several
 * different callbacks.
 */
package ui.components;

import ir.cyvinex.blockboom.domain.GameEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Engine callback chosen by variant: 0-2 test counters, any other toggles pause. */
public final class EngineCheck implements Function0 {
    public final int variant;
    public final GameEngine engine;

    public EngineCheck(GameEngine engine, int variant) {
        this.variant = variant;
        this.engine = engine;
    }

    /**
     * The result type depends on variant: a boxed Boolean for 0 to 2 and Unit otherwise, so each
     * caller must expect the type that matches the variant it built. Variants 0 to 2 only read the
     * engine.
     */
    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return engine.getCannonMoves() > 0;
            case 1:
                return engine.getShotsFired() > 0;
            case 2:
                return engine.getScore() > 0;
            case 3:
                engine.togglePause();
                return Unit.INSTANCE;
            default:
                engine.togglePause();
                return Unit.INSTANCE;
        }
    }
}
