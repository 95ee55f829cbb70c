/*
 * Runs two callbacks in sequence, first then second, and returns Unit. Kinds 0 to 6 and the
 * default branch all run identical code, so the result is the same whatever kind holds.
 */
package ui.shop;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PairedAction implements Function0 {
    public final Function0<?> first;
    public final int kind;
    public final Function0<?> second;

    public PairedAction(Function0<?> function0, Function0<?> function01, int kind) {
        super();
        this.kind = kind;
        this.first = function0;
        this.second = function01;
    }

    public Object invoke() {
        switch (kind) {
            case 0: {
                // If first throws, second never runs in any branch.
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 3: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 4: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 5: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
            case 6: {
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            }
        }
        // Reached for any kind outside 0 to 6, including negative values.
        first.invoke();
        second.invoke();
        return Unit.INSTANCE;
    }
}
