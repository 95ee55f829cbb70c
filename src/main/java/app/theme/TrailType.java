/*
 * Enumerates the six trail kinds given to BallVisual entries in BallSkins; getEntries lists them
 * in declaration order.
 */
package app.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TrailType {
    DOT,
    SPARK,
    EMBER,
    GLINT,
    RIBBON,
    SMOKE;

    private static final EnumEntries<TrailType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TrailType> getEntries() {
        return $ENTRIES;
    }

}
