/*
 * SettingsState for a successful score submission, holding a nullable rank and a message.
 */
package game.viewmodel

data class Done(val rank: Int?, val message: String) : SettingsState()
