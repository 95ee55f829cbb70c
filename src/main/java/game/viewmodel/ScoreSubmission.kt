package game.viewmodel

import kotlinx.coroutines.CoroutineScope

/** The coroutine that RunFinishAction launches to submit a record run's score. */
class ScoreSubmission(
    private val viewModel: GameViewModel,
    private val playerName: String,
    private val level: Int,
    private val score: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.submitRecord(playerName, level, score)
}
