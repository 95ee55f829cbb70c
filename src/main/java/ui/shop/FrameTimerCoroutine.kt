package ui.shop

import androidx.compose.runtime.withFrameNanos

import ir.cyvinex.blockboom.domain.GameEngine

import kotlin.jvm.internal.Ref

/**
 * Runs the engine's frame callback on every frame, sharing two timing values across frames.
 */
class FrameTimerCoroutine(val engine: GameEngine) {
    suspend operator fun invoke() {
        // Both refs start at zero and are created outside the loop, so the values carry over
        // between frames.
        val lastFrameNanos = Ref.LongRef()
        val accumulatedNanos = Ref.LongRef()
        // Loops until the coroutine is cancelled. withFrameNanos suspends until each frame.
        while (true) {
            withFrameNanos(androidx.navigation.CompositeLambda(engine, 5, lastFrameNanos, accumulatedNanos))
        }
    }
}
