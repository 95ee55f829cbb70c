/*
 * Handles a click on a skin: an owned skin's id goes to onSelect, and an unowned skin's id goes to
 * onPurchase.
 */
package ui.shop;

import ir.cyvinex.blockboom.data.Skin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SkinSelectLambda implements Function0 {
    public final boolean owned;
    public final Function1 onSelect;
    public final Skin skin;
    public final Function1 onPurchase;

    public SkinSelectLambda(boolean owned, Function1 onSelect, Skin skin, Function1 onPurchase) {
        this.owned = owned;
        this.onSelect = onSelect;
        this.skin = skin;
        this.onPurchase = onPurchase;
    }

    @Override
    public final Object invoke() {
        Function1 function1;
        Object id;
        // owned is fixed at construction, so a skin bought after this object was made still goes
        // to onPurchase until a new one is built.
        if (this.owned) {
            function1 = this.onSelect;
            id = this.skin.getId();
        } else {
            function1 = this.onPurchase;
            id = this.skin.getId();
        }
        function1.invoke(id);
        return Unit.INSTANCE;
    }
}
