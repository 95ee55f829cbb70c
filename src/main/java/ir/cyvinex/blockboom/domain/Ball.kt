package ir.cyvinex.blockboom.domain

class Ball {
    var x = 0f
    var y = 0f
    var vx = 0f
    var vy = 0f
    var radius = 0f
    var scale = 0.3f
    var damage = 1
    var pierce = 0
    var isSpectral = false
    var isFlaming = false
    var hits = 0
    val currentRadius get() = radius * scale
    var lastHitBlock: Block? = null
    var age: Float = 0f


    companion object {
        const val TRAIL_SIZE = 8
    }

    private val trailX = FloatArray(TRAIL_SIZE)
    private val trailY = FloatArray(TRAIL_SIZE)
    private var trailHead = 0
    private var trailCount = 0

    /**
     * Push a previous position into the ring buffer.
     */
    fun pushTrail(px: Float, py: Float) {
        // The head moves before writing, so trailHead always points at the newest point. The ninth
        // push overwrites the oldest.
        trailHead = (trailHead + 1) % TRAIL_SIZE
        trailX[trailHead] = px
        trailY[trailHead] = py
        if (trailCount < TRAIL_SIZE) trailCount++
    }

    /**
     * Alpha for a trail segment, where [fromNewest] 0 is newest.
     * Opacity: [1.0 → 0.0] (linear fade)
     */
    fun trailAlphaRatio(fromNewest: Int): Float {
        if (trailCount == 0) return 0f
        // With 4 points stored, index 0 gives 1.0 and index 2 gives 0.5. Valid indices never reach
        // 0.
        return 1f - (fromNewest.toFloat() / trailCount)
    }

    /**
     * Get trail point at [fromNewest]: 0 = newest, TRAIL_SIZE-1 = oldest.
     */
    fun trailPoint(fromNewest: Int): Pair<Float, Float>? {
        if (fromNewest < 0 || fromNewest >= trailCount) return null
        // Adding TRAIL_SIZE keeps the index non-negative. For example, head 1 and fromNewest 3
        // give (1 - 3 + 8) % 8 = 6.
        val idx = (trailHead - fromNewest + TRAIL_SIZE) % TRAIL_SIZE
        return trailX[idx] to trailY[idx]
    }
}
