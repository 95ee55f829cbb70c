@file:JvmName("ComboTrackerKt")

package ir.cyvinex.blockboom.domain

/** Points per streak kill before the multiplier. */
const val COMBO_SCORE_PER_TIER = 5

/** Seconds the chain stays alive after the most recent kill. */
const val COMBO_WINDOW_SECONDS = 1.0f

/** Hit-count thresholds that step the score multiplier up. Index 0 = x1. */
private val COMBO_TIERS = intArrayOf(0, 5, 10, 20, 30)

/** Multiplier awarded *at* `COMBO_TIERS[i]`. Mirrors the array indices. */
private val COMBO_MULTIPLIERS = intArrayOf(1, 2, 3, 4, 5)

/**
 * Counts of zero or below always score x1.
 */
fun comboMultiplierFor(count: Int): Int {
    if (count <= 0) return 1
    var idx = 0
    // Tiers ascend, so the last match is the highest reached. A count of 12 gives index 2 and x3,
    // so the bonus is 5 * 12 * 3 = 180.
    for (i in COMBO_TIERS.indices) if (count >= COMBO_TIERS[i]) idx = i
    return COMBO_MULTIPLIERS[idx]
}

/**
 * Score awarded to a combo kill: `count * 5`, multiplied by the multiplier of
 * the highest tier reached (×2, ×3, ×4, ×5).
 *
 * The [count] passed in here is the streak size at the time this kill landed,
 * so the kill that brings the streak to 5 is already scored at ×2, and the
 * first kill that brings it to 10 jumps to ×3 for itself.
 */
fun comboBonusScore(count: Int): Int =
    COMBO_SCORE_PER_TIER * count * comboMultiplierFor(count)

/** Next tier threshold strictly above [count]. 0 if already at the top. */
fun nextComboTier(count: Int): Int {
    // Counts 0–4 give 5. From 30 up the result is 0, meaning there is no further tier.
    for (t in COMBO_TIERS) if (t > count) return t
    return 0
}
