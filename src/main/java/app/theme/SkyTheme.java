/*
 * Enumerates seven sky themes; getEntries returns a list built once from values(), keeping
 * declaration order.
 */
package app.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SkyTheme {
    DAYLIGHT,
    SKYLINE,
    NEBULA,
    AURORA,
    OCEAN,
    STORM,
    FOG;

    private static final EnumEntries<SkyTheme> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SkyTheme> getEntries() {
        return $ENTRIES;
    }

}
