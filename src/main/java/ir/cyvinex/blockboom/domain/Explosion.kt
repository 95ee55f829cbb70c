/*
 * Models one expanding ring. Its progress, alpha and radius are recomputed from age over life on
 * every read.
 */
package ir.cyvinex.blockboom.domain

import androidx.compose.ui.graphics.Color
import kotlin.math.pow

/** A short-lived expanding ring effect. */
class Explosion {
    var x = 0f; var y = 0f; var age = 0f
    var life = 0.45f
    var startRadius = 12f
    var endRadius = 90f
    var color: Color = Color.White

    /**
     * Clamped, so once age reaches life, progress is 1, alpha is 0 and radius equals endRadius.
     */
    val progress: Float get() = (age / life).coerceIn(0f, 1f)
    val alpha: Float get() = (1f - progress).coerceIn(0f, 1f)

    // Eases out from startRadius towards endRadius.
    val radius: Float get() = (1f - (1f - progress).pow(2.2f)) * (endRadius - startRadius) + startRadius

    fun reset() { x = 0f; y = 0f; age = 0f; life = 0.45f; startRadius = 12f; endRadius = 90f; color = Color.White }
}
