/*
 * Packs four separate actions into one no-argument callback. The mode in interstitialCount picks
 * the action, and five untyped slots are cast back to concrete types by that mode. The secondary
 * constructors fix the mode and slot order: the SaveManager-first form builds mode 2, the
 * BooleanRef form builds mode 0, and the general form accepts any mode, so it is the only route to
 * mode 1 and to modes 3 and up. Mode 0 writes two BooleanRef flags that ResumeGameAction mode 0
 * later reads to undo the pause.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.LivesManager
import ir.cyvinex.blockboom.data.PlayerSyncManager
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.data.ThemeMode
import ir.cyvinex.blockboom.data.TicketManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class GameActionCallback private constructor(
    private val interstitialCount: Int,
    private val primary: Any,
    private val isRewardAdShownLambda: Any,
    private val zombieRatioState: Any,
    private val onGameOverState: Any,
    private val isGameOverLambda: Any,
) : () -> Unit {
    /**
     * Arguments go into the slots in the same order the chosen mode casts them. A value of the
     * wrong type fails with ClassCastException only when invoke runs, not at construction.
     */
    constructor(
        primary: Any,
        isRewardAdShownLambda: Any,
        zombieRatioState: Any,
        onGameOverState: MutableState<*>,
        isGameOverLambda: MutableState<*>,
        interstitialCount: Int,
    ) : this(interstitialCount, primary, isRewardAdShownLambda, zombieRatioState, onGameOverState, isGameOverLambda)

    constructor(
        saveManager: SaveManager,
        onDone: () -> Unit,
        playerName: MutableState<String>,
        language: MutableState<String>,
        themeMode: MutableState<ThemeMode>,
    ) : this(2, onDone, playerName, language, saveManager, themeMode)

    /**
     * Slot mapping: wasPlaying goes to primary, musicWasOn to isRewardAdShownLambda, engine to
     * zombieRatioState, saveManager to onGameOverState and soundManager to isGameOverLambda.
     */
    constructor(
        wasPlaying: Ref.BooleanRef,
        engine: GameEngine,
        musicWasOn: Ref.BooleanRef,
        saveManager: SaveManager,
        soundManager: SoundManager,
    ) : this(0, wasPlaying, musicWasOn, engine, saveManager, soundManager)

    override fun invoke() {
        when (this.interstitialCount) {
            0 -> {
                // Pause the game and the music, remembering what was running
                val engine = this.zombieRatioState as GameEngine
                // Both flags are written even when false, so a stale true from an earlier pause
                // cannot make resume act wrongly.
                val playing = engine.status == GameStatus.Playing
                (this.primary as Ref.BooleanRef).element = playing
                if (playing) engine.pauseIfPlaying()
                // The flag records the musicEnabled setting rather than whether music is audible
                // right now. Resume uses it to decide whether to call resumeMusic.
                val musicEnabled = (this.onGameOverState as SaveManager).musicEnabled
                (this.isRewardAdShownLambda as Ref.BooleanRef).element = musicEnabled
                if (musicEnabled) (this.isGameOverLambda as SoundManager).pauseMusic()
            }
            // Mode 1 runs the primary callback first and then tries to consume a life. On success,
            // the GameMode callback is called with the mode currently in state. Otherwise the
            // Boolean state is set to true.
            1 -> {
                (this.primary as () -> Unit)()
                if ((this.isRewardAdShownLambda as LivesManager).tryConsumeLife()) {
                    val mode = (this.onGameOverState as MutableState<GameMode>).value
                    (this.zombieRatioState as (GameMode) -> Unit)(mode)
                } else (this.isGameOverLambda as MutableState<Boolean>).value = true
            }
            2 -> {
                val nameState = this.isRewardAdShownLambda as MutableState<String>
                // Example: "  A " trims to "A", which has length 1, so the stored name is kept.
                // "Al" would be saved in its trimmed form.
                val length = nameState.value.trim().length
                val saveManager = this.onGameOverState as SaveManager
                if (length >= 2) {
                    saveManager.playerName = nameState.value.trim()
                }
                // Language, theme and the onboarding flag are saved whether or not the name passed
                // the length check.
                saveManager.language = (this.zombieRatioState as MutableState<String>).value
                saveManager.setThemeMode((this.isGameOverLambda as MutableState<ThemeMode>).value)
                saveManager.onboardingCompleted = true
                // The sync call comes after every setting is written, and onDone only after the
                // sync call returns, so onDone observes the saved values.
                PlayerSyncManager.syncNow(true)
                (this.primary as () -> Unit)()
            }
            else -> {
                (this.primary as MutableState<Any?>).value = null
                // Modes 3 and up clear the first state before the ticket list loads again.
                refreshTickets(
                    this.isRewardAdShownLambda as CoroutineScope,
                    this.zombieRatioState as Context,
                    this.onGameOverState as MutableState<List<TicketManager.Ticket>?>,
                    this.isGameOverLambda as MutableState<String?>,
                )
            }
        }
    }
}
