package ir.cyvinex.blockboom.domain

/** Moving power-up drop. */
class PowerUpDrop {
    var x = 0f
    var y = 0f
    var vx = 0f
    var vy = 0f
    var size = 32f
    var type: PowerUpType = PowerUpType.FREEZE
    var rotation = 0f            // current rotation angle (degrees)
    var spin = 180f              // degrees/sec spin speed
    var age = 0f

    /**
     * Drop is a size-by-size square from x,y; size 32 puts its center 16 in.
     */
    val bottom: Float get() = y + size
    val centerX: Float get() = x + size * 0.5f
    val centerY: Float get() = y + size * 0.5f
}
