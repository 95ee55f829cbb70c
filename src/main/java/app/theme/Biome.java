/*
 * Enumerates six biome kinds; getEntries returns a list built once from values(), in declaration
 * order.
 */
package app.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Biome {
    TREES,
    DUNES,
    BLOSSOM,
    SNOW,
    ROCK,
    COAST;

    private static final EnumEntries<Biome> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Biome> getEntries() {
        return $ENTRIES;
    }

}
