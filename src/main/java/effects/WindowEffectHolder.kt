package effects

import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.DisposableEffectResult
import ir.cyvinex.blockboom.domain.GameEngine

/**
 * Undoes an effect when it leaves composition; [kind] says what [target] is: 3 a GameEngine to
 * pause, 4 a window (or null) to let sleep again, anything else a back callback to remove.
 */
class WindowEffectHolder(private val target: Any?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            3 -> (target as GameEngine).pauseIfPlaying()
            4 -> (target as Window?)?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else -> (target as OnBackPressedCallback).remove()
        }
    }
}
