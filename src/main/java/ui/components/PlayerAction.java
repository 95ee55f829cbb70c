/*
 * Lists six player actions in a fixed order; getEntries returns one EnumEntries list, built from
 * values() once when the class loads.
 */
package ui.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayerAction {
    Move,
    Shoot,
    Break,
    Danger,
    Chain,
    Done;

    private static final EnumEntries<PlayerAction> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PlayerAction> getEntries() {
        return ENTRIES;
    }
}
