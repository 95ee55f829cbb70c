package game.viewmodel

/** No submit for this run yet, or the run's mode is not ranked. */
data object IdleOutcome : SettingsState()
