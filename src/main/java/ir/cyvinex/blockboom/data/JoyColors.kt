/*
 * Defines the light joy palette as one fixed JoyColorsImpl value made only of constant colors.
 */
package ir.cyvinex.blockboom.data

import androidx.compose.ui.graphics.Color

/** The joy palette (light variant). */
object JoyColors {

    /**
     * The arguments are positional, so their order must match the JoyColorsImpl constructor.
     * Several colors repeat, for example 0xFFECFDF5 appears three times, and the hairline is the
     * accent green at 15% alpha.
     */
    val Light = JoyColorsImpl(
        Color(0xFFECFDF5),
        Color(0xFFA7F3D0),
        Color(0xFF86EFAC),
        Color.White,
        Color(0xFFF3F4F6),
        Color.White,
        Color(0xFF143D2E),
        Color(0xFF1A5C3F),
        Color(0xFF6B7280),
        Color(0xFFD1FAE5),
        // Translucent hairline of the accent green.
        Color(0xFF10B981).copy(alpha = 0.15f),
        Color(0xFF10B981),
        Color(0xFF059669),
        Color(0xFF0EA5E9),
        Color(0xFFF59E0B),
        Color(0xFFEF4444),
        Color.White,
        Color(0xFF143D2E),
        Color(0xFFD1FAE5),
        Color(0xFFECFDF5),
        Color(0xFFECFDF5),
    )
}
