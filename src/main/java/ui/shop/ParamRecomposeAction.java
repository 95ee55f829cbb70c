/*
 * Redraws one of two composables from six captured values. Kind 0 calls
 * HomeScreenKt.ActionButtonRow with all six cast to Function0; any other kind calls
 * ShopScreenKt.skinSection with a String, a List, a String and three Function1 callbacks. The
 * untyped fields let one class hold either set.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParamRecomposeAction implements Function2 {
    public final Object arg0;
    public final Function callbackA;
    public final Function callbackB;
    public final Function callbackC;
    public final Object arg1;
    public final Object arg2;
    public final int kind;
    public final int flags;

    /**
     * Whatever the parameter names say, invoke casts name, tag and amount to Function0 for kind 0,
     * and to String, List and String otherwise. A mismatch throws ClassCastException at redraw,
     * not here.
     */
    public ParamRecomposeAction(Object name, Object tag, Object amount, Function onDone, Function onValueChange, Function onAction, int changedFlags, int kind) {
        super();
        this.kind = kind;
        this.arg0 = name;
        this.arg1 = tag;
        this.arg2 = amount;
        this.callbackA = onDone;
        this.callbackB = onValueChange;
        this.callbackC = onAction;
        this.flags = changedFlags;
    }

    public Object invoke(Object composer, Object $changed) {
        switch (kind) {
            case 0: {
                Composer composer1 = (Composer) composer;
                ((Integer) $changed).getClass();
                // flags is the changed value recorded at first composition; bit 0 is set before
                // updateChangedFlags.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                HomeScreenKt.ActionButtonRow((Function0) arg0, (Function0) arg1, (Function0) arg2, (Function0) callbackA, (Function0) callbackB, (Function0) callbackC, composer1, newChanged);
                return Unit.INSTANCE;
            }
        }
        Composer composer2 = (Composer)composer;
        ((Integer)$changed).intValue();
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        // Reached for any kind other than 0.
        ShopScreenKt.skinSection((String)arg0, (List)arg1, (String)arg2, (Function1)callbackA, (Function1)callbackB, (Function1)callbackC, composer2, newChanged);
        return Unit.INSTANCE;
    }
}
