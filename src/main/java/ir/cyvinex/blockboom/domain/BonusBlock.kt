/*
 * Holds a square power-up pickup's motion, size, type, spin and age; center and bottom come from
 * x, y and size.
 */
package ir.cyvinex.blockboom.domain

class BonusBlock {
    var x = 0f
    var y = 0f
    var vx = 0f
    var vy = 0f
    var size = 0f
    var type: PowerUpType = PowerUpType.FREEZE
    val centerX get() = x + size * 0.5f
    val centerY get() = y + size * 0.5f
    val bottom get() = y + size

    // Rotation and spin speed
    var rotation: Float = 0f
    var spin: Float = 0f

    var age: Float = 0f
}
