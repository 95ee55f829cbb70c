/*
 * Moves a PlayerAction state forward by at most one step per call, in the order opening, Shoot,
 * Break, Danger, Chain, Done. The current phase selects an engine readiness check, a pause and the
 * next phase. The function polls the check every 100 ms, waits the pause and then writes the next
 * phase. Once the phase is Done, the call only invokes onFinished.
 */
package ui.components

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.domain.GameEngine
import kotlinx.coroutines.delay

// Waits until the engine is ready for the current phase, pauses, then moves on to the next phase.
suspend fun GameSequence(phase: MutableState<PlayerAction>, gameEngine: GameEngine, onFinished: () -> Unit) {
    val readyCheck: (() -> Boolean)?
    val nextPhase: PlayerAction
    val pauseMillis: Long

    when (phase.value) {
        PlayerAction.Shoot -> {
            readyCheck = EngineReadyCheck(gameEngine, 1)
            nextPhase = PlayerAction.Break
            pauseMillis = 700L
        }

        PlayerAction.Break -> {
            readyCheck = EngineReadyCheck(gameEngine, 2)
            nextPhase = PlayerAction.Danger
            pauseMillis = 900L
        }

        PlayerAction.Danger -> {
            // Danger and Chain have no check and wait on time alone.
            readyCheck = null
            nextPhase = PlayerAction.Chain
            pauseMillis = 5000L
        }

        PlayerAction.Chain -> {
            readyCheck = null
            nextPhase = PlayerAction.Done
            pauseMillis = 3200L
        }

        PlayerAction.Done -> {
            readyCheck = null
            nextPhase = PlayerAction.Done
            pauseMillis = 0L
        }

        // the opening phase
        else -> {
            readyCheck = EngineReadyCheck(gameEngine, 0)
            nextPhase = PlayerAction.Shoot
            pauseMillis = 500L
        }
    }

    // Checked after the when, so Done's values go unused; onFinished runs on every call made while
    // the phase is Done.
    if (phase.value == PlayerAction.Done) {
        onFinished()
        return
    }

    if (readyCheck != null) {
        // This loop has no timeout, so if the engine never reports ready, the call stays suspended
        // until its coroutine is cancelled.
        while (!readyCheck()) {
            delay(100)
        }
    }
    delay(pauseMillis)
    // Written only after both waits, so a cancellation during either one leaves the phase
    // unchanged.
    phase.value = nextPhase
}

/** Waits on the engine counter that [EngineCheck] tests for [variant] (0 to 2). */
private fun EngineReadyCheck(engine: GameEngine, variant: Int): () -> Boolean {
    val check = EngineCheck(engine, variant)
    // Each call casts the check's result, and any result that is not a Boolean throws.
    return { check.invoke() as Boolean }
}
