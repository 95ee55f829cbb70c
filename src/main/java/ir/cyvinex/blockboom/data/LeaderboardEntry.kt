/*
 * Holds one leaderboard row; crown defaults to a crown emoji when isPremium is true, otherwise to
 * an empty string.
 */
package ir.cyvinex.blockboom.data

data class LeaderboardEntry(
    val name: String,
    val level: Int,
    val score: Long,
    val isPremium: Boolean,
    val crown: String = if (isPremium) "👑" else "",
    val updatedAt: String = "",
    val rank: Int = 0
)
