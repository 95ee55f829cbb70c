/*
 * Redraws HomeScreenKt.announcementStack from the list and callback captured at construction,
 * using the stored flags with bit 0 set. kind picks a branch, but kind 0 and every other value
 * make the same call.
 */
package ui.shop;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListRecomposeAction implements Function2 {
    public final int changed;
    public final Function0 callback;
    public final int kind;
    public final List list;

    public ListRecomposeAction(List list, Function0 callback, int changed, int kind) {
        super();
        this.kind = kind;
        this.list = list;
        this.callback = callback;
        this.changed = changed;
    }

    public @Override Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer composer = (Composer)p1;
        ((Integer)p2).intValue();
        switch (kind) {
            case 0: {
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                HomeScreenKt.announcementStack(list, callback, composer, newChanged);
                return Unit.INSTANCE;
            }
        }
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        HomeScreenKt.announcementStack(list, callback, composer, newChanged);
        return Unit.INSTANCE;
    }
}
