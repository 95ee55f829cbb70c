/*
 * Runs a settings action chosen by index: claiming missions, creating state seeded from one of
 * four stored toggles, or setting the theme mode.
 */
package ui.shop

import androidx.compose.runtime.mutableStateOf
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.ThemeMode

private class SettingsLambda(private val save: SaveManager, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> {
            save.claimMissions()
            // Syncing after the claim makes ProgressState reflect the claimed missions.
            ProgressState.sync(save)
            Unit
        }

        1 -> mutableStateOf(save.musicEnabled)
        2 -> mutableStateOf(save.soundEnabled)
        3 -> mutableStateOf(save.vibrationEnabled)
        4 -> mutableStateOf(save.notificationsEnabled)
        5 -> {
            save.setThemeMode(ThemeMode.LIGHT)
            Unit
        }

        6 -> {
            save.setThemeMode(ThemeMode.DARK)
            Unit
        }

        else -> {
            save.setThemeMode(ThemeMode.AUTO)
            Unit
        }
    }
}
