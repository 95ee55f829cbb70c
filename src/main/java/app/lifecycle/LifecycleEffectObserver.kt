package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine

/**
 * Lifecycle observer of the screens' effects; [kind] says what [target] is: 2 the SoundManager,
 * whose music pauses on ON_STOP and resumes on ON_START, anything else a GameEngine that pauses
 * on ON_STOP.
 */
class LifecycleEffectObserver(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            2 -> when (event) {
                Lifecycle.Event.ON_STOP -> (target as SoundManager).pauseMusic()
                Lifecycle.Event.ON_START -> (target as SoundManager).resumeMusic()
                else -> Unit
            }
            else -> if (event == Lifecycle.Event.ON_STOP) (target as GameEngine).pauseIfPlaying()
        }
    }
}
