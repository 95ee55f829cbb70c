/*
 * SettingsState for a failed score submission, holding the error's user message.
 */
package game.viewmodel

data class Failed(val message: String) : SettingsState()
