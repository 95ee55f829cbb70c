package game.viewmodel

/** A submit is on its way to the leaderboard. */
data object LoadingState : SettingsState()
