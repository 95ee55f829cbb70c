package android.support.v4.media.session

/** The shrunk name under which screens call [NumberFormatter]. */
object b_2 {
    @JvmStatic
    fun r(value: Number): String = NumberFormatter.formatNumber(value)
}
