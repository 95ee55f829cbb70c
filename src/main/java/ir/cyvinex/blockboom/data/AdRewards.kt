/*
 * Holds fixed daily ad limits and per-ad rewards, and computes a level's coin reward.
 */
package ir.cyvinex.blockboom.data

object AdRewards {
    const val FREE_UPGRADES_PER_DAY = 2
    const val MAX_ADS_PER_DAY = 5
    const val HEARTS_PER_AD = 3
    const val MAX_COINS_PER_AD = 2500L

    /**
     * Levels below 1 count as 1; level 5 gives 70 + 45 = 115 coins, and level 270 reaches the 2500
     * cap.
     */
    fun coinsForLevel(level: Int): Long =
        (70L + level.coerceAtLeast(1) * 9L).coerceAtMost(MAX_COINS_PER_AD)
}
