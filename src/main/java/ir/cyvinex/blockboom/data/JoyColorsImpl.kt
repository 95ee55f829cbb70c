package ir.cyvinex.blockboom.data

import androidx.compose.ui.graphics.Color

// Joy colors implementation
data class JoyColorsImpl(
    val backgroundTop: Color,
    val backgroundMid: Color,
    val backgroundBottom: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val cardBackground: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val cardBorder: Color,
    val cardShadow: Color,
    val primary: Color,
    val primaryVariant: Color,
    val secondary: Color,
    val accent: Color,
    val error: Color,
    val onPrimary: Color,
    val onSurface: Color,
    val divider: Color,
    val navigationBar: Color,
    val statusBar: Color
)
