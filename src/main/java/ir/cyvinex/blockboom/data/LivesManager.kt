package ir.cyvinex.blockboom.data

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue

class LivesManager(private val save: SaveManager) {
    companion object {
        const val MAX_LIVES = 25
        const val LIVES_PER_REGEN = 5
        // 90 minutes
        const val REGEN_INTERVAL_MILLIS: Long = 90L * 60L * 1000L
    }

    // Observable states. Initialized immediately and refresh()d in init so
    // they are correct on first composition.
    var lives by mutableIntStateOf(MAX_LIVES)
        private set
    var millisToNextReset by mutableLongStateOf(0L)
        private set

    init {
        refresh()
    }

    /**
     * Advance the regeneration clock and update observable state.
     * Clock-rollback safe: anchors to a MONOTONIC clock (SystemClock.elapsedRealtime)
     * rather than trusting the user-settable wall clock, so lives cannot be farmed by
     * setting the system date backwards. Device-local by design (no network/server).
     */
    fun refresh() {
        // Wall time feeds the rollback guard and elapsedWall; elapsedRealtime restarts at boot and
        // cannot be set by the user.
        val now = System.currentTimeMillis()
        val nowElapsed = SystemClock.elapsedRealtime()
        // Premium pins lives at the max and moves every anchor to now on each refresh, so nothing
        // accrues to regenerate from.
        if (save.isPremium) {
            if (save.lives < MAX_LIVES || save.lastLifeReset != now) {
                save.lives = MAX_LIVES
                save.lastLifeReset = now
                save.lastElapsedRealtime = nowElapsed
                save.lastWallCheckMillis = now
            }
            lives = MAX_LIVES
            millisToNextReset = 0L
            return
        }
        // Rolled the date back? Re-anchor to wall+elapsed and just display current
        // lives; the monotonic clock owns the regen math from here.
        if (save.lastWallCheckMillis != 0L && now < save.lastWallCheckMillis - 60_000L) {
            save.lastWallCheckMillis = now
            save.lastElapsedRealtime = nowElapsed
            lives = save.lives.coerceIn(0, MAX_LIVES)
            millisToNextReset =
                if (lives >= MAX_LIVES) 0L
                else if (save.lastElapsedRealtime != 0L && nowElapsed >= save.lastElapsedRealtime)
                    (REGEN_INTERVAL_MILLIS - (nowElapsed - save.lastElapsedRealtime)).coerceAtLeast(0L)
                else (REGEN_INTERVAL_MILLIS - (now - save.lastLifeReset).coerceAtLeast(0L))
                    .coerceAtLeast(0L)
            return
        }
        save.lastWallCheckMillis = now
        // Clamped at zero so a wall clock behind lastLifeReset yields no regen rather than a
        // negative count.
        val elapsedWall = (now - save.lastLifeReset).coerceAtLeast(0L)
        val lastElapsed = save.lastElapsedRealtime
        // Capped elapsed so neither a backward wall-clock nor a large forward jump
        // can skip the 90-minute window when the monotonic reading is sane.
        val elapsedEffective =
            if (lastElapsed == 0L) {
                save.lastElapsedRealtime = nowElapsed
                elapsedWall
            } else if (nowElapsed >= lastElapsed)
                // The smaller of wall and monotonic elapsed counts, e.g. the date moved 5 h ahead
                // while 30 min really passed gives 30 min and no regen.
                minOf(elapsedWall, nowElapsed - lastElapsed)
            else {
                // Phone rebooted (monotonic clock reset): re-anchor stored anchors to
                // the current reading so regen keeps working deterministically after a
                // restart. We clamp elapsedEffective to elapsedWall instead of synthetic
                // time, so the user cannot game the system "stopped time" hack because
                // they cannot increase their lives, only recover legitimately (bounded,
                // farm-capped by the 90-min wall-clock window).
                save.lastElapsedRealtime = nowElapsed
                elapsedWall
            }
        // Whole intervals only, e.g. 200 min elapsed gives 2 intervals, 10 lives, capped by
        // canAddFull.
        val regenAmount = elapsedEffective / REGEN_INTERVAL_MILLIS
        if (regenAmount > 0L && save.lives < MAX_LIVES) {
            val canAddFull = MAX_LIVES - save.lives
            val actualRegen = (regenAmount * LIVES_PER_REGEN).toInt().coerceAtMost(canAddFull)
            if (actualRegen > 0) {
                save.lives = (save.lives + actualRegen).coerceAtMost(MAX_LIVES)
                // Both anchors advance by whole intervals only, so the remainder carries over: 200
                // min moves them 180 min, leaving 20 min. Intervals are consumed even when the cap
                // cut the lives added.
                val regenMillisToConsume = regenAmount * REGEN_INTERVAL_MILLIS
                save.lastLifeReset += regenMillisToConsume
                save.lastElapsedRealtime += regenMillisToConsume
            }
        }
        lives = save.lives.coerceIn(0, MAX_LIVES)
        // remaining time until the next regen; 0 when at max
        val displayElapsed =
            if (lastElapsed != 0L && nowElapsed >= lastElapsed)
                minOf(elapsedWall, nowElapsed - lastElapsed)
            else elapsedWall
        millisToNextReset =
            if (lives >= MAX_LIVES) 0L
            else {
                val timeInCurrentInterval = displayElapsed % REGEN_INTERVAL_MILLIS
                val remaining = REGEN_INTERVAL_MILLIS - timeInCurrentInterval
                remaining.coerceAtLeast(0L)
            }
    }

    fun canStart(): Boolean {
        refresh()
        if (save.isPremium) return true
        return lives > 0
    }

    // Decrement one life. Returns true if consumed
    fun decrementLife(): Boolean {
        refresh()
        if (save.isPremium) return true
        if (lives <= 0) return false
        // lives was just refreshed, so the stored count drops from the up-to-date value.
        save.lives = lives - 1
        lives = save.lives
        return true
    }

    // Grant lives (ad reward / shop). If lives reach the max, restart the countdown from now.
    fun grantLives(count: Int = 1) {
        refresh()
        val now = System.currentTimeMillis()
        val nowElapsed = SystemClock.elapsedRealtime()
        // Only the upper bound is enforced here.
        save.lives = (save.lives + count).coerceAtMost(MAX_LIVES)
        // Reaching the max restarts both anchors, so the next interval counts from now rather than
        // from old accrued time.
        if (save.lives >= MAX_LIVES) {
            save.lastLifeReset = now
            save.lastElapsedRealtime = nowElapsed
        }
        lives = save.lives
        if (lives >= MAX_LIVES) millisToNextReset = 0L
        // Keep the rollback guard in step with the wall clock too.
        save.lastWallCheckMillis = now
    }

    fun tryConsumeLife(): Boolean {
        refresh()
        return decrementLife()
    }
}
