/*
 * Builds a lookup from Lifecycle.Event ordinals to case numbers: ON_PAUSE gives 1, ON_RESUME gives
 * 2, ON_STOP gives 3, and every other event gives 0.
 */
package app.navigation;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to the case indices used by switch statements on them.
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] map = new int[Lifecycle.Event.values().length];
        // Each store sits in its own try, so a constant absent from the runtime enum leaves its
        // slot at 0 instead of failing class initialization.
        try {
            map[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
