/*
 * Bundles two actions behind one no-argument callback, chosen by interstitialCount. Mode 0 creates
 * a pair of BooleanRef flags shared by a GameActionCallback that pauses game and music and a
 * ResumeGameAction that restores them. It hands those, plus reward and failure callbacks, to
 * AdManager.showRewarded. Mode 1 restarts the current level, spending a life unless the player is
 * premium, or ends the game. Both modes set winFromGem to true, and mode 1 also uses it as a
 * guard.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import app.navigation.ActionCallback
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.LivesManager
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.SoundEvent
import kotlin.jvm.internal.Ref

internal class GameOverAction private constructor(
    private val winFromGem: MutableState<Boolean>,
    private val isRewarded: GameEngine,
    // A MutableState in mode 0, the LivesManager in mode 1
    private val remainingLives: Any,
    private val onGameOverState: () -> Unit,
    private val saveManager: SaveManager,
    private val soundManager: SoundManager,
    private val interstitialCount: Int,
) : () -> Unit {
    constructor(
        winFromGem: MutableState<Boolean>,
        engine: GameEngine,
        remainingLives: MutableState<*>,
        onGameOver: () -> Unit,
        saveManager: SaveManager,
        soundManager: SoundManager,
    ) : this(winFromGem, engine, remainingLives, onGameOver, saveManager, soundManager, 0)

    constructor(
        saveManager: SaveManager,
        engine: GameEngine,
        lives: LivesManager,
        soundManager: SoundManager,
        onGameOver: () -> Unit,
        winFromGem: MutableState<Boolean>,
    ) : this(winFromGem, engine, lives, onGameOver, saveManager, soundManager, 1)

    override fun invoke() {
        when (this.interstitialCount) {
            0 -> {
                // Watch a rewarded ad to continue; the game is paused while the ad is shown
                winFromGem.value = true
                // The flags are fresh on every call, so the pause and resume callbacks of one ad
                // share state only with each other.
                val wasPlaying = Ref.BooleanRef()
                val musicWasOn = Ref.BooleanRef()
                // The reward and failure callbacks are ActionCallback modes 2 and 3, and both
                // receive the same winFromGem and remainingLives states.
                val onRewarded: () -> Unit = { ActionCallback(isRewarded, winFromGem, remainingLives as MutableState<*>, 2)() }
                val onFailed: () -> Unit = { ActionCallback(onGameOverState, winFromGem, remainingLives as MutableState<*>, 3)() }
                AdManager.showRewarded(
                    onRewarded,
                    onFailed,
                    GameActionCallback(wasPlaying, isRewarded, musicWasOn, saveManager, soundManager),
                    ResumeGameAction(wasPlaying, isRewarded, musicWasOn, soundManager),
                )
            }
            else -> {
                // Once winFromGem is true, further calls do nothing until other code sets it back
                // to false, so repeated calls cannot spend more than one life.
                if (winFromGem.value) return
                winFromGem.value = true
                // Premium players restart the current level without touching lives.
                if (saveManager.isPremium) {
                    isRewarded.startLevel(isRewarded.level)
                } else {
                    val lives = remainingLives as LivesManager
                    // Example: if decrementLife returns true and lives then reads 2, the level
                    // restarts. If it reads 0, or decrementLife returns false, the game-over sound
                    // plays and onGameOver runs.
                    if (lives.decrementLife()) {
                        if (lives.lives > 0) isRewarded.startLevel(isRewarded.level) else {
                            soundManager.play(SoundEvent.GAME_OVER)
                            onGameOverState()
                        }
                    } else {
                        soundManager.play(SoundEvent.GAME_OVER)
                        onGameOverState()
                    }
                }
            }
        }
    }
}
