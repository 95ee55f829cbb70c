/*
 * Writes an incoming value into a shared mutable state, and the kind chosen at construction
 * decides the cast and any trimming. Kind 0 stores a size's width. Kinds 4 and 5 unwrap a Result
 * and keep the old value on failure or blank text. Unknown kinds cap strings at 2000 characters.
 */
package ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.Result

class TextStateUpdater(private val target: MutableState<Any>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
        // A value of the wrong type throws ClassCastException here, and no kind catches it.
        0 -> { target.value = (value as IntSize).width ; return }
        1 -> {
            val raw = value as String
            target.value = raw
            return
        }
        2 -> {
        // keep only letters and digits, upper-cased, at most 8 characters
        target.value = (value as String).uppercase().filter { it.isLetterOrDigit() }.take(8)
            return
        }
        3 -> {
        val tick = value as String
       target.value = tick
            return
        }
        4 -> {
        // A failed Result turns into an empty string, so the blank check below skips the write.
        val tick = (value as Result<String?>).getOrNull() ?: ""
        if (tick.isNotBlank()) target.value = tick
            return
        }
        5 -> {
        val tick = (value as Result<String?>).getOrNull() ?: ""
        if (tick.isNotBlank()) target.value = tick
            return
        }
        6 -> { target.value = value as String ; return }
        7 -> { target.value = value as String ; return }
        8 -> { target.value = value as String ; return }
        9 -> { target.value = value as String ; return }
        10 -> { target.value = value as String ; return }
        // Kind 11 keeps at most the first 160 characters.
        11 -> { target.value = (value as String).take(160) ; return }
        else -> { target.value = (value as String).take(2000) ; return }
    }
    }
}
