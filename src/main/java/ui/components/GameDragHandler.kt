package ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import ir.cyvinex.blockboom.domain.GameEngine

class GameDragHandler(private val engine: GameEngine) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // dragAmount is the offset since the previous drag event, not since the drag began.
        detectDragGestures { _, dragAmount -> engine.moveBlockBy(dragAmount) }
    }
}
