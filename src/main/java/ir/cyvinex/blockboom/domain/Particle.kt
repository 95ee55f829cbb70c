/*
 * One reusable particle. Its alpha and radius follow age over life, and reset restores every
 * default so a pool can hand it out again.
 */
package ir.cyvinex.blockboom.domain

import androidx.compose.ui.graphics.Color
import kotlin.math.pow

class Particle {
    var x = 0f; var y = 0f; var vx = 0f; var vy = 0f
    var age = 0f; var life = 0.5f
    var startSize = 6f
    var size: Float
        get() = startSize
        set(value) { startSize = value }

    var color: Color = Color.White
    var spark = false

    val progress: Float get() = (age / life).coerceIn(0f, 1f)
    val alpha: Float get() = (1f - progress).pow(1.6f).coerceIn(0f, 1f)

    val radius: Float get() {
        val t = progress
        // At progress 0.5 the factor is 1 - 0.125 × 0.78, about 0.90. At progress 1 it falls to
        // 0.22 of startSize.
        val shrink = 1f - t.pow(3f) * 0.78f
        return (shrink.coerceAtLeast(0.22f)) * startSize
    }

    fun reset() {
        x = 0f; y = 0f; vx = 0f; vy = 0f
        age = 0f; life = 0.5f; color = Color.White; spark = false
        size = 6f
    }
}
