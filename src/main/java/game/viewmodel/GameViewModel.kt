package game.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.Achievements
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.LeaderboardManager
import ir.cyvinex.blockboom.data.RunSessionManager
import ir.cyvinex.blockboom.domain.GameEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// ============================================================
// ViewModel
// ============================================================

class GameViewModel(application: Application) : AndroidViewModel(application) {

    internal val app = application as BlockBoomApp
    @JvmField val engine = GameEngine(app.progress)

    var isRunActive = false

    /** Reset when a new run starts and when a score submission fails. */
    var canSubmitScore = false

    /**
     * Starts as IdleOutcome, and startRun returns to it for every new run.
     */
    private val _state = MutableStateFlow<SettingsState>(IdleOutcome)
    val state: StateFlow<SettingsState> = _state.asStateFlow()
    internal val mutableState get() = _state

    internal val mutableBusy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = mutableBusy.asStateFlow()

    /** Achievements that just completed. */
    private val _achievementUnlocks = MutableStateFlow<List<AchievementUnlock>>(emptyList())
    val achievementUnlocks: StateFlow<List<AchievementUnlock>> = _achievementUnlocks.asStateFlow()
    /** The names the game-over route reads and RunFinishAction writes. */
    val achievementList get() = achievementUnlocks
    internal val mutableAchievements get() = _achievementUnlocks

    internal val achievements = Achievements(app.progress)

    init {
        engine.onGameStart = {
            app.sound.startGameMusic()
        }
        engine.onGameComplete = {
            app.sound.duckMusic(true)
            app.dailies.refreshMissions()
            // Bumping dailiesTick gives observers a new value after refreshMissions reloads the dailies.
            app.dailiesTick.value++
        }
        // Every score gain is chained into the run's session, which the submit sends.
        engine.onScoreGained = { RunSessionManager.active()?.onScore(it, System.currentTimeMillis()) }
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    fun startRun(mode: GameMode) {
        // Remember the player's last-picked mode.
        app.progress.preferredGameMode = mode
        engine.beginRun(mode)
        // Clears the flags and any Done or Failed outcome left by a previous run before the first
        // level starts.
        isRunActive = false
        canSubmitScore = false
        mutableBusy.value = false
        _state.value = IdleOutcome
        // STAGE mode resumes the saved currentLevel; every other mode always starts at level 1.
        val level = if (mode == GameMode.STAGE) app.progress.currentLevel else 1
        engine.startLevel(level)
        // Start the run session with the engine's level and the mode's name.
        val runLevel = engine.level
        // The mode name is lowercased for the session, e.g. GameMode.STAGE becomes "stage". The
        // level is read back from the engine after startLevel rather than reusing the local value.
        RunSessionManager.start(getApplication<Application>(), runLevel, mode.name.lowercase()) { }
    }

    /**
     * Submits [score] for [playerName] at [level] to the leaderboard as a "record"
     * entry and publishes the outcome to [state].
     */
    fun submitRecord(playerName: String, level: Int, score: Int) {
        viewModelScope.launch {
            val result = LeaderboardManager.submitScore(
                getApplication<Application>(), playerName, level, score.toLong(),
                app.progress.isPremium, "record"
            )
            when (result) {
                is LeaderboardManager.SubmitResult.Success -> {
                    mutableBusy.value = false
                    val rank = result.rank
                    _state.value = Done(
                        rank,
                        if (rank != null && rank > 0) {
                            "\u0631\u06a9\u0648\u0631\u062f\u062a \u062b\u0628\u062a \u0634\u062f \u2014 \u0631\u062a\u0628\u0647\u0654 " + rank
                        } else if (result.improved) {
                            "\u0631\u06a9\u0648\u0631\u062f\u062a \u062b\u0628\u062a \u0634\u062f"
                        } else {
                            "\u0631\u06a9\u0648\u0631\u062f \u0642\u0628\u0644\u06cc\u062a \u0628\u0647\u062a\u0631\u0647"
                        }
                    )
                }
                is LeaderboardManager.SubmitResult.Failed -> {
                    // A failed submission clears canSubmitScore and publishes the error's
                    // userMessage.
                    canSubmitScore = false
                    // busy is the game-over screen's nameEligible: a run whose submit failed offers
                    // the name dialog, whose confirm stores the name and submits again.
                    mutableBusy.value = true
                    _state.value = Failed(result.error.userMessage)
                }
            }
        }
    }

    override fun onCleared() {
        // Flushes the engine's coins before the ViewModel goes away.
        engine.flushCoins()
    }

}
