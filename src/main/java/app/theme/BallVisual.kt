package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Visual personality for a ball preset.
 */
data class BallVisual(
    val form: BallType,
    val primary: Color,
    val secondary: Color,
    val glow: Color,
    val trail: TrailType,
) {
    /** For the Java skin table ([BallSkins]), which passes each colour packed in a long. */
    constructor(form: BallType, primary: Long?, secondary: Long?, glow: Long?, trail: TrailType) :
        this(form, Color(primary!!.toULong()), Color(secondary!!.toULong()), Color(glow!!.toULong()), trail)

    /** Primary color moved 42% of the way toward white. */
    val primaryHighlight: Color
        get() = Color(
            red = primary.red + (1f - primary.red) * 0.42f,
            green = primary.green + (1f - primary.green) * 0.42f,
            blue = primary.blue + (1f - primary.blue) * 0.42f,
            alpha = primary.alpha,
        )

    /** Secondary color darkened to 70% of its channels. */
    val secondaryShadow: Color
        get() = Color(
            red = secondary.red * 0.7f,
            green = secondary.green * 0.7f,
            blue = secondary.blue * 0.7f,
            alpha = secondary.alpha,
        )
}
