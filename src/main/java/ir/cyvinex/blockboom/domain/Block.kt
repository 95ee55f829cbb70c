/*
 * Holds a block's rectangle, hit points, armor, role and shape flags, and hit-feedback timers.
 * applyHit starts the flash, shake and puff timers, and updateShake counts them down each frame by
 * dt.
 */
package ir.cyvinex.blockboom.domain

class Block {
    var x = 0f
    var y = 0f
    var w = 0f
    var h = 0f
    var hp = 0
    var maxHp = 0
    var vx = 0f
    var vy = 0f
    var isHoming = false
    var isLucky = false
    var hasArmor = false
    var armorHp = 0
    var armorMaxHp = 0
    var isMother = false
    var isSatellite = false
    var isFragment = false
    var isBoss = false
    var bossType: BossType = BossType.NONE
    var shapeType: BlockShape = BlockShape.SQUARE
    var bounceCount = 0
    var isIce = false
    var isBoulder = false
    var hitFlash = 0f
    var luckyPuff = 0f
    var colorSeed = 0f
    var colorIndex = 0
    var scoreValue = 0
    var isCharging = false
    var chargeElapsed = 0f
    var chargeDir = 0f
    var lastStandTimer = 0f
    var shakePhase = 0f
    var shakeTime = 0f

    val centerX: Float get() = x + w * 0.5f
    val centerY: Float get() = y + h * 0.5f
    val bottom: Float get() = y + h
    /**
     * radius is the mean of half-width and half-height: for example w 40 and h 20 give 15.
     */
    val radius: Float get() = (w + h) * 0.25f

    val isPuffing: Boolean get() = luckyPuff > 0f

    fun applyHit() {
        hitFlash = 1f
        shakeTime = 0.18f
        luckyPuff = 1f
    }

    fun updateShake(dt: Float) {
        if (shakeTime > 0f) shakeTime -= dt
        // hitFlash and luckyPuff fall at 3 per second, so from 1 they last about a third of a
        // second. Only luckyPuff is clamped at zero; the other two timers can end slightly
        // negative.
        if (hitFlash > 0f) hitFlash -= dt * 3f
        if (luckyPuff > 0f) luckyPuff = (luckyPuff - dt * 3f).coerceAtLeast(0f)
    }
}
