package ir.cyvinex.blockboom.domain

/** Background star with a twinkle phase. */
data class Star(
    val x: Float,
    val y: Float,
    val radius: Float,
    val twinklePhase: Float,
)
