/*
 * Pairs a page of LeaderboardEntry rows with pagination; userRank and userEntry default to null,
 * and period defaults to "all".
 */
package ir.cyvinex.blockboom.data

data class LeaderboardResponse(
    val data: List<LeaderboardEntry>,
    val pagination: PaginationInfo,
    val userRank: Int? = null,
    val userEntry: LeaderboardEntry? = null,
    val period: String = "all"
)
