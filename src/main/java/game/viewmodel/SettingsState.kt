package game.viewmodel

/** Where a run's score submit stands: idle, loading, Done or Failed. */
sealed class SettingsState

/** The game-over screen's names for the two ends of a submit. */
typealias SubmitSuccess = Done
typealias SubmitFailure = Failed
