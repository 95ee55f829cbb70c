package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import ir.cyvinex.blockboom.domain.SoundEvent

/**
 * Handles status transitions: RUNNING clears [reviveState]; GAME_OVER plays
 * the sound and triggers [onGameOver]; GAME_OVER_REVIVE ends the game in
 * record mode, otherwise sets [adState] when a rewarded revive is possible
 * (not premium, no revive used this level, rewarded ad loaded) or calls
 * [onRevive].
 */
class GameOverHandler(
    private val engine: GameEngine,
    private val soundManager: SoundManager,
    private val onGameOver: () -> Unit,
    private val saveManager: SaveManager,
    private val onRevive: () -> Unit,
    private val reviveState: MutableState<Boolean>,
    private val adState: MutableState<Boolean>,
) {

    fun handle() {
        when (engine.status) {
            GameStatus.RUNNING -> {
                reviveState.value = false
            }
            // Record mode is checked first, so it never offers a revive, not even a free one.
            GameStatus.GAME_OVER_REVIVE -> {
                if (engine.mode == GameMode.RECORD) {
                    soundManager.play(SoundEvent.GAME_OVER)
                    // Same ending as GAME_OVER: sound first, then the callback.
                    onGameOver()
                } else if (!saveManager.isPremium &&
                    !engine.reviveUsedThisLevel &&
                    AdManager.isRewardedLoaded()
                ) {
                    // Shows the rewarded-ad offer; the revive itself is left to whatever reacts to
                    // adState.
                    adState.value = true
                } else {
                    // Premium players, a second death in the level, or no loaded ad lead straight
                    // to the revive.
                    onRevive()
                }
            }
            GameStatus.GAME_OVER -> {
                soundManager.play(SoundEvent.GAME_OVER)
                onGameOver()
            }
            else -> Unit
        }
    }
}
