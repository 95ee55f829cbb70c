package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Visual personality for a cannon preset.
 */
data class CannonVisual(
    val body: Color,
    val trim: Color,
    val glow: Color,
) {
    /** Body color moved 40% of the way toward white. */
    val bodyHighlight: Color
        get() = Color(
            red = body.red + (1f - body.red) * 0.4f,
            green = body.green + (1f - body.green) * 0.4f,
            blue = body.blue + (1f - body.blue) * 0.4f,
            alpha = body.alpha,
        )
}
