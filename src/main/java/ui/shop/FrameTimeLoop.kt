package ui.shop

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class FrameTimeLoop(private val frameTimeState: MutableFloatState) {
    // Updates the frame time state on every frame while the scope is active.
    suspend fun loop(scope: CoroutineScope) {
        // Runs once per frame and ends only when the scope is cancelled; each pass waits for the
        // next frame.
        while (scope.isActive) {
            val callback = { nanos: Long -> frameTimeState.floatValue = nanos / 1E9f }
            withFrameNanos(callback)
        }
    }
}
