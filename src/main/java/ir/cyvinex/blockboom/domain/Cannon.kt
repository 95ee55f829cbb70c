/*
 * Holds cannon position, firing stats, recoil and pulse. targetX is kept in Compose state, so
 * composition that reads it recomposes when moveTo shifts it.
 */
package ir.cyvinex.blockboom.domain

import androidx.compose.runtime.mutableFloatStateOf

class Cannon {
    var x = 0f
    var baseY = 0f
    var radius = 0f
    var recoil = 0f
    var damage = 1
    var fireRate = 2f
    var bulletSpeed = 0f
    var multiBall = 1
    var pierce = 0
    var magnetRadius = 0f
    var pulseTime = 0f

    private val targetXState = mutableFloatStateOf(0f)
    var targetX: Float
        get() = targetXState.floatValue
        set(v) {
            targetXState.floatValue = v
        }

    val centerX: Float get() = x
    /**
     * The center sits 0.55 radius above baseY: baseY 800 and radius 40 give 778.
     */
    val centerY: Float get() = baseY - radius * 0.55f

    fun moveTo(dx: Float) {
        targetX += dx
    }
}
