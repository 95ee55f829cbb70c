package ir.tapsell.sdk

/** The game's own label helper under its shrunk class name (not the Tapsell SDK). */
object LayoutHelpers {
    /** [prefix] followed by the level, as the home screen's record card shows it. */
    fun formatLevel(level: Int, prefix: String): String = d_2.q(level, prefix)
}
