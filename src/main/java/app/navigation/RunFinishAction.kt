/*
 * Ends a run or clears achievement popups for a GameViewModel, with kind picking which. For kind
 * 0, while isRunActive is false, the run's score, record and stats are saved through the save
 * manager, a sync is requested, and newly unlocked achievements are published. After that step, a
 * non-RECORD run sets the view model to idle. A RECORD run shows loading and launches a score
 * submission in the view model's scope, guarded by canSubmitScore.
 */
package app.navigation

import androidx.lifecycle.viewModelScope
import game.viewmodel.AchievementUnlock
import game.viewmodel.GameViewModel
import game.viewmodel.IdleOutcome
import game.viewmodel.LoadingState
import game.viewmodel.ScoreSubmission
import ir.cyvinex.blockboom.data.Achievements
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.PlayerSyncManager
import kotlinx.coroutines.launch

// Kind 0 finishes the current run; any other kind dismisses the unlocked achievements.
class RunFinishAction(
    val viewModel: GameViewModel,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Record the finished run only once.
                if (!viewModel.isRunActive) {
                    // The flag is set before any saving, so a second call skips this whole block.
                    // The flag is not cleared here.
                    viewModel.isRunActive = true
                    val eng = viewModel.engine
                    val finalScore = eng.runScore
                    val app = viewModel.app
                    // A run scoring 0 skips addScore and updateRecord but still reaches recordRun
                    // below.
                    if (finalScore > 0) app.saveManager().addScore(finalScore)
                    if (eng.mode == GameMode.RECORD && finalScore > 0) {
                        app.saveManager().updateRecord(eng.level, finalScore)
                    }
                    // Roll this run's activity into the persistent stats.
                    app.saveManager().recordRun(
                        eng.runBlocksDestroyed, eng.runShotsFired, eng.runCoinsEarned,
                        eng.runLevelsCleared, eng.runBestCombo, finalScore, eng.level,
                        eng.runSecondsTotal,
                    )
                    // An unforced sync: the throttle decides whether it goes out now.
                    PlayerSyncManager.syncNow()

                    // --- Persistent achievements ---
                    // Evaluate achievements against the lifetime stats (recordRun above
                    // already folded this run in) and the just-finished run.
                    // Newly unlocked ones are published to the view model.
                    run {
                        // The returned value offers isEmpty and an unlocked list, and both are
                        // used below. runStarted is always true in this snapshot.
                        val newly = viewModel.achievements.collect(
                            Achievements.Snapshot(
                                runStarted = true,
                                runScore = finalScore,
                                runBestCombo = eng.runBestCombo,
                                deepestLevel = eng.level,
                                statRuns = app.saveManager().statRuns,
                                statLevelsCleared = app.saveManager().statLevelsCleared,
                                statBlocks = app.saveManager().statBlocksDestroyed,
                                statShots = app.saveManager().statShotsFired,
                                statBestCombo = app.saveManager().statBestCombo,
                                statCoinsEarned = app.saveManager().statCoinsEarned,
                            )
                        )
                        if (!newly.isEmpty) {
                            // The new list replaces, not extends, any unlocks still shown. Each
                            // title is resolved through the app's string resources.
                            viewModel.mutableAchievements.value = newly.unlocked.map {
                                AchievementUnlock(
                                    emoji = it.emoji,
                                    title = app.getString(it.titleRes),
                                    coins = it.coins,
                                )
                            }
                        }
                    }
                }

                // This step runs on every kind 0 call, even when the recording block above was
                // skipped.
                if (viewModel.engine.mode != GameMode.RECORD) {
                    viewModel.mutableBusy.value = false
                    viewModel.mutableState.value = IdleOutcome
                } else {
                    val app = viewModel.app
                    var name = app.saveManager().playerName.trim()
                    // A blank or whitespace-only name is replaced with the default string and
                    // saved back, so later submissions reuse it.
                    if (name.isBlank()) {
                        name = "بازیکن"
                        app.saveManager().playerName = name
                    }
                    // canSubmitScore is set to true before the launch, so repeated calls do not
                    // start another submission while it stays true.
                    if (!viewModel.canSubmitScore) {
                        viewModel.canSubmitScore = true
                        // Score and level are read here and passed to ScoreSubmission, so the
                        // submission uses their values from this moment.
                        val score = viewModel.engine.runScore
                        val level = viewModel.engine.level
                        viewModel.mutableState.value = LoadingState
                        viewModel.viewModelScope.launch(
                            block = ScoreSubmission(viewModel, name, level, score)
                        )
                    }
                }
            }
            else -> {
                // Dismiss the unlocked achievements.
                viewModel.mutableAchievements.value = emptyList()
            }
        }
    }
}

/** The route wrappers' name for [RunFinishAction]. */
typealias StoreAction = RunFinishAction
