/*
 * Turns drag gestures into cannon movement: each drag event shifts the cannon's target x by the
 * horizontal drag delta and ignores vertical motion.
 */
package ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import ir.cyvinex.blockboom.domain.GameEngine

class GameDragHandler(private val engine: GameEngine) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectDragGestures { _, dragAmount -> engine.moveCannonTo(engine.cannon.targetX + dragAmount.x) }
    }
}
