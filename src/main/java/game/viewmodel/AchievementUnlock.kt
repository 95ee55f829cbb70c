package game.viewmodel

/** An achievement that just completed, with the coins it rewards. */
data class AchievementUnlock(val emoji: String, val title: String, val coins: Long)
