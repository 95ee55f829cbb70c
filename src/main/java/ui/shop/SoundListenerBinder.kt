package ui.shop

import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine

/**
 * Routes the [GameEngine]'s sound events to the [SoundManager].
 */
class SoundListenerBinder(
    private val engine: GameEngine,
    private val soundManager: SoundManager,
) {
    fun bind() {
        // Assignment replaces any earlier onSound handler, so only the latest binding receives
        // events.
        engine.onSound = { event ->
            soundManager.play(event)
        }
    }
}
