/*
 * Tracks unlocked achievements as a set of ids, read once at construction from the comma-joined
 * string in SaveManager and then kept in memory. collect checks every achievement not yet unlocked
 * against a Snapshot, marks the ones that pass, credits their coins and writes the set back. The
 * query methods read the same in-memory set.
 */
package ir.cyvinex.blockboom.data

/**
 * Achievement unlock logic. Each unlock pays a one-time coin bonus and is
 * persisted in [SaveManager.unlockedAchievements].
 */
class Achievements(private val save: SaveManager) {

    /** State snapshot used to evaluate achievements. */
    data class Snapshot(
        val runStarted: Boolean = false,
        val runScore: Int = 0,
        val runBestCombo: Int = 0,
        val deepestLevel: Int = 0,
        // Lifetime totals
        val statRuns: Int = 0,
        val statLevelsCleared: Int = 0,
        val statBlocks: Int = 0,
        val statShots: Int = 0,
        val statBestCombo: Int = 0,
        val statCoinsEarned: Long = 0,
    )

    /**
     * Blank or whitespace-only pieces are dropped, so an empty saved string gives an empty set and
     * duplicate ids collapse into one.
     */
    private val unlocked: MutableSet<String> = save.unlockedAchievements
        .split(',')
        .mapNotNull { it.trim().takeIf(String::isNotEmpty) }
        .toMutableSet()

    /**
     * An achievement with a lifetime metric compares that total against its threshold. One without
     * a metric falls to the run checks, where any achievement not listed is never satisfied.
     */
    private fun isSatisfied(a: Achievement, s: Snapshot): Boolean = when (a.lifetimeMetric) {
        Achievement.StatMetric.RUNS -> s.statRuns.toLong() >= a.threshold
        Achievement.StatMetric.LEVELS -> s.statLevelsCleared.toLong() >= a.threshold
        Achievement.StatMetric.BLOCKS -> s.statBlocks.toLong() >= a.threshold
        Achievement.StatMetric.SHOTS -> s.statShots.toLong() >= a.threshold
        Achievement.StatMetric.BEST_COMBO -> s.statBestCombo.toLong() >= a.threshold
        Achievement.StatMetric.COINS -> s.statCoinsEarned >= a.threshold
        // Run-based achievements need a started run
        null -> if (!s.runStarted) false else when (a) {
            Achievement.FIRST_RUN -> true
            Achievement.COMBO_10 -> s.runBestCombo >= 10
            Achievement.COMBO_25 -> s.runBestCombo >= 25
            Achievement.LEVEL_10 -> s.deepestLevel >= 10
            Achievement.LEVEL_50 -> s.deepestLevel >= 50
            Achievement.LEVEL_100 -> s.deepestLevel >= 100
            Achievement.RUN_SCORE_5K -> s.runScore >= 5_000
            else -> false
        }
    }

    private fun persist() {
        // Sorting keeps the saved string the same whatever order the set holds its ids in.
        save.unlockedAchievements = unlocked.sorted().joinToString(",")
    }

    /**
     * Evaluate all achievements against [snap], persist any newly unlocked ones,
     * and return the list of newly unlocked achievements plus the total coin bonus.
     */
    fun collect(snap: Snapshot): Result {
        val newly = mutableListOf<Pair<Achievement, Long>>()
        for (a in Achievement.entries) {
            // Already unlocked ids are skipped, so each coin bonus is paid at most once.
            if (a.id in unlocked) continue
            if (isSatisfied(a, snap)) {
                unlocked += a.id
                newly += a to a.coins
            }
        }
        // Returning early skips the save write when nothing was unlocked.
        if (newly.isEmpty()) return Result(emptyList(), 0L)
        var bonus = 0L
        for ((a, coins) in newly) {
            save.addCoins(coins)
            bonus += coins
        }
        persist()
        return Result(newly.map { it.first }, bonus)
    }

    fun isUnlocked(a: Achievement): Boolean = a.id in unlocked

    fun total(): Int = Achievement.entries.size
    /**
     * Counts the stored ids, which may include ids loaded from the save that match no current
     * entry.
     */
    fun unlockedCount(): Int = unlocked.size

    data class Result(val unlocked: List<Achievement>, val coins: Long) {
        val isEmpty get() = unlocked.isEmpty()
    }
}
