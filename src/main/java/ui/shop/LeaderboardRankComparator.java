/*
 * Orders LeaderboardEntry objects by ascending rank through Kotlin compareValues, which places a
 * null before any value. Both variant branches compare identically, so the variant has no effect
 * on the order.
 */
package ui.shop;

import ir.cyvinex.blockboom.data.LeaderboardEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class LeaderboardRankComparator implements Comparator {
    public final int variant;

    public LeaderboardRankComparator(int variant) {
        this.variant = variant;
    }

    @Override
    public final int compare(Object t, Object t2) {
        switch (variant) {
            case 0:
                // The casts throw ClassCastException for anything that is not a LeaderboardEntry.
                return ComparisonsKt.compareValues(((LeaderboardEntry) t).getRank(), ((LeaderboardEntry) t2).getRank());
            default:
                return ComparisonsKt.compareValues(((LeaderboardEntry) t).getRank(), ((LeaderboardEntry) t2).getRank());
        }
    }
}
