package ir.cyvinex.blockboom.domain

import androidx.compose.ui.graphics.Color

/**
 * Power-ups carried by bonus blocks and lucky kills. GameEngine indexes its timer array by
 * ordinal, so the order is fixed. [duration] is in seconds; SHIELD and NUKE act at once and have
 * none.
 */
enum class PowerUpType(val color: Color, val duration: Float, val label: String, val icon: String) {
    FREEZE(Color(0xFF7DD3FC), 6f, "یخ", "❄️"),
    GHOST(Color(0xFFC4B5FD), 6f, "شبح", "👻"),
    SHIELD(Color(0xFF34D399), 0f, "سپر", "🛡️"),
    NUKE(Color(0xFFFF5A5F), 0f, "بمب", "💣"),
    DOUBLE_DAMAGE(Color(0xFFF59E0B), 9f, "قدرت", "💪"),
    RAPID_FIRE(Color(0xFFFF8A3D), 9f, "رگبار", "🔥"),
    COIN_RUSH(Color(0xFFFDE047), 10f, "سکه\u200cباران", "🪙"),
}
