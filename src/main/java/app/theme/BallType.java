/*
 * Lists the 19 body shapes a ball skin can take; getEntries returns a list made once from
 * values(), so it follows declaration order.
 */
package app.theme;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BallType {
    ORB,
    GEM,
    STAR,
    SPIKED,
    CANNONBALL,
    FLAME,
    CRYSTAL,
    HEART,
    DIAMOND,
    RINGED,
    SWIRL,
    BUBBLE,
    BOLT,
    COIN,
    SHIELD,
    SHURIKEN,
    ROCKET,
    SKULL,
    UFO;

    private static final EnumEntries<BallType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BallType> getEntries() {
        return $ENTRIES;
    }

}
