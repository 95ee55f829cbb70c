/*
 * Applies one settings change, chosen by index, to both the screen state and SaveManager; each
 * branch casts the argument, so it must match the index's type.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.ThemeMode

private class SettingsChangeHandler(private val save: SaveManager, private val value: MutableState<Any>, private val index: Int) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (index) {
            0 -> {
                // Index 0 only checks that the argument is an Int and otherwise ignores it.
                p1 as Int
                save.rateLastAskedAt = System.currentTimeMillis()
                save.rateLeftForStore = true
                value.value = false
            }

            1 -> (p1 as GameMode).also {
                value.value = it
                save.preferredGameMode = it
            }

            2 -> (p1 as String).also {
                value.value = it
                // A blank name still updates the field but is not saved, so the stored name keeps
                // its last non-blank value.
                if (it.isNotBlank()) {
                    save.playerName = it
                }
            }

            3 -> (p1 as ThemeMode).also {
                value.value = it
                save.setThemeMode(it)
            }

            4 -> (p1 as Boolean).also {
                value.value = it
                save.soundEnabled = it
            }

            else -> (p1 as Boolean).also {
                value.value = it
                save.vibrationEnabled = it
            }
        }
    }
}
