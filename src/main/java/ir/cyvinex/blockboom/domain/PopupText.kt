package ir.cyvinex.blockboom.domain

import androidx.compose.ui.graphics.Color

/** Floating text popup that fades out over its life. */
class PopupText {
    var x = 0f
    var y = 0f
    var text = ""
    var color = Color.White
    var age = 0f
    var life = 0.8f
    var big = false
    /**
     * Linear fade clamped to 0..1: age 0.4 of life 0.8 gives alpha 0.5.
     */
    val alpha: Float get() = (1f - age / life).coerceIn(0f, 1f)
    fun reset() {
        x = 0f; y = 0f; text = ""; color = Color.White
        age = 0f; life = 0.8f; big = false
    }
}
