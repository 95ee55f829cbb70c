/*
 * Provides a no-argument callback with four untyped slots that each mode casts back to concrete
 * types. In the shown code, GameOverAction passes a mode 0 instance to AdManager.showRewarded next
 * to the matching pause callback.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.data.TicketManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Mode 0 undoes GameActionCallback mode 0 using the same two flags. Mode 1 calls refreshTickets.
 */
internal class ResumeGameAction private constructor(
    private val mode: Int,
    private val primary: Any,
    private val isRewarded: Any,
    private val onGameOver: Any,
    private val interstitialCount: Any,
) : () -> Unit {
    constructor(
        wasPlaying: Ref.BooleanRef,
        engine: GameEngine,
        musicWasOn: Ref.BooleanRef,
        soundManager: SoundManager,
    ) : this(0, wasPlaying, engine, musicWasOn, soundManager)

    /**
     * Slots are stored as scope, first, context, second, so invoke reads the ticket list state
     * from isRewarded and the Context from onGameOver.
     */
    constructor(
        scope: CoroutineScope,
        context: Context,
        first: MutableState<*>,
        second: MutableState<*>,
    ) : this(1, scope, first, context, second)

    override fun invoke() {
        when (this.mode) {
            0 -> {
                // Resume only what was running before the pause
                val wasPlaying = this.primary as Ref.BooleanRef
                if (wasPlaying.element) {
                    val engine = this.isRewarded as GameEngine
                    // The engine is toggled only while it is still Paused. If it left that state
                    // during the ad, togglePause is skipped so it cannot be paused again.
                    if (engine.status == GameStatus.Paused) engine.togglePause()
                }
                // Both flags are cleared after use, so calling the same instance a second time
                // changes nothing.
                wasPlaying.element = false
                val musicWasOn = this.onGameOver as Ref.BooleanRef
                if (musicWasOn.element) (this.interstitialCount as SoundManager).resumeMusic()
                musicWasOn.element = false
            }
            else -> {
                refreshTickets(
                    this.primary as CoroutineScope,
                    this.onGameOver as Context,
                    this.isRewarded as MutableState<List<TicketManager.Ticket>?>,
                    this.interstitialCount as MutableState<String?>,
                )
            }
        }
    }
}
