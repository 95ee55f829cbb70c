package ir.cyvinex.blockboom.data

import ir.cyvinex.blockboom.R

/**
 * The achievements [Achievements] unlocks. An entry with a [lifetimeMetric] is met once that
 * lifetime total reaches [threshold]; the others are judged on the finished run.
 */
enum class Achievement(
    val id: String,
    val coins: Long,
    val threshold: Long,
    val emoji: String,
    val titleRes: Int,
    val lifetimeMetric: StatMetric? = null,
) {
    FIRST_RUN("first_run", 50, 1, "🎮", R.string.ach_first_run),
    COMBO_10("combo_10", 150, 10, "🔥", R.string.ach_combo_10),
    COMBO_25("combo_25", 400, 25, "⚡", R.string.ach_combo_25),
    LEVEL_10("level_10", 200, 10, "🚩", R.string.ach_level_10),
    LEVEL_50("level_50", 600, 50, "🏔️", R.string.ach_level_50),
    LEVEL_100("level_100", 1500, 100, "👑", R.string.ach_level_100),
    RUN_SCORE_5K("run_score_5k", 300, 5_000, "⭐", R.string.ach_run_score_5k);

    /** A lifetime total of [SaveManager] that an achievement can count. */
    enum class StatMetric { RUNS, LEVELS, BLOCKS, SHOTS, BEST_COMBO, COINS }
}
