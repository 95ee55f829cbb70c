/*
 * Lifecycle observer that hands every state change, together with the entry, back-stack list and
 * visible flag captured at construction, to DialogHostKt.c.
 */
package androidx.navigation.compose;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavBackStackEntry;

import java.util.List;

public final class c_2 implements LifecycleEventObserver {
    public final boolean a;
    public final List b;
    public final NavBackStackEntry c;

    /**
     * Parameters land in a, b and c in reverse order, which is the order DialogHostKt.c receives
     * them.
     */
    public c_2(NavBackStackEntry entry, List backStack, boolean visible) {
        this.a = visible;
        this.b = backStack;
        this.c = entry;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        DialogHostKt.c(this.a, this.b, this.c, source, event);
    }
}
