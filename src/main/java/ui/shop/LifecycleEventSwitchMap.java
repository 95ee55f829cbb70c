/*
 * Maps Lifecycle.Event ordinals to switch case numbers: ON_PAUSE 1, ON_STOP 2, every other event
 * 0, so a switch over this table sends those events to its default.
 */
package ui.shop;

import androidx.lifecycle.Lifecycle;

// Ordinal lookup table for switches over Lifecycle.Event.
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] ordinals = new int[Lifecycle.Event.values().length];
        try {
            // A missing constant raises NoSuchFieldError here; catching it keeps the slot at 0.
            ordinals[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = ordinals;
    }
}
