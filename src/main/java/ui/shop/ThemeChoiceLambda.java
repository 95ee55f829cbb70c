/*
 * Passes one fixed value to a callback, chosen by kind: an empty string, a GameMode, the string
 * "fa", a ThemeMode or a fixed user message. The callback is an untyped Function1, so whoever
 * builds this object must pair each kind with a callback that accepts that value's type.
 */
package ui.shop;

import ir.cyvinex.blockboom.data.GameMode;
import ir.cyvinex.blockboom.data.ThemeMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ThemeChoiceLambda implements Function0<Unit> {
    public final int kind;
    public final Function1 callback;

    public ThemeChoiceLambda(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(GameMode.STAGE);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(GameMode.RECORD);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke("fa");
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(ThemeMode.LIGHT);
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(ThemeMode.DARK);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke("👑 پریمیوم فعال شد!");
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke("تبلیغ آماده نبود؛ دوباره بزن");
                return Unit.INSTANCE;
            // Kinds 8 and 9 send the same message; the coin pack purchase passes 8 or 9 to
            // purchase depending on its own kind.
            case 8:
                this.callback.invoke("خرید انجام نشد");
                return Unit.INSTANCE;
            // Every kind above 8 lands here, not only 9.
            default:
                this.callback.invoke("خرید انجام نشد");
                return Unit.INSTANCE;
        }
    }
}
