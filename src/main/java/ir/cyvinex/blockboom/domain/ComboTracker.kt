@file:JvmName("ComboTrackerKt")
package ir.cyvinex.blockboom.domain

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * Kill-streak state holder backed by Compose snapshot state.
 *
 * [onBlockDestroyed] increments the streak when the new kill lands inside
 * [windowSeconds] of the previous one, else restarts at 1.
 *
 * [tick] ends the streak once the window has closed (returns 0 the frame it
 * expires) and exposes [fractionRemaining] for a shrinking-bar UI hint.
 */
class ComboTracker(
    private val windowSeconds: Float = COMBO_WINDOW_SECONDS,
) {
    var count by mutableIntStateOf(0)
        private set
    var fractionRemaining by mutableFloatStateOf(0f)
        private set
    var best by mutableIntStateOf(0)
        private set

    /**
     * Far in the past, so the first kill after construction or reset starts a streak of 1, as long
     * as the window is under 100 s plus that kill's timestamp.
     */
    private var lastKillTime = -100f

    /** Registers a block kill at [now]. Returns the new streak size. */
    fun onBlockDestroyed(now: Float): Int {
        // The window is inclusive. With a 1 s window, a kill at 3.0 after one at 2.0 still extends
        // the streak.
        val newCount = if (now - lastKillTime <= windowSeconds) count + 1 else 1
        count = newCount
        lastKillTime = now
        fractionRemaining = 1f
        if (newCount > best) best = newCount
        return newCount
    }

    /**
     * best is deliberately kept, so the record survives resets.
     */
    fun reset() {
        count = 0
        fractionRemaining = 0f
        lastKillTime = -100f
    }

    /**
     * Advance the idle window. Returns count for UI display if still active,
     * or 0 once the streak has expired.
     */
    fun tick(now: Float): Int {
        // An idle streak returns early and leaves fractionRemaining at 0.
        if (count == 0) return 0
        val remaining = windowSeconds - (now - lastKillTime)
        if (remaining <= 0f) {
            count = 0
            fractionRemaining = 0f
            return 0
        }
        // Example with a 1 s window: 0.25 s after the last kill, remaining is 0.75 and the bar
        // shows 0.75. The clamp caps it at 1 if now is earlier than the last kill.
        fractionRemaining = (remaining / windowSeconds).coerceIn(0f, 1f)
        return count
    }
}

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
