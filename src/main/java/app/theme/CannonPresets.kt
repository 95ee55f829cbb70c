/*
 * Holds the cannon skins keyed by id and turns a requested id into a CannonVisual, falling back to
 * the default entry for unknown or null ids.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * For example, findPreset("default") maps the alias to "cannon_default", while
 * findPreset("missing") or findPreset(null) finds no entry and takes the same default.
 */
object CannonPresets {
    /**
     * This must stay a key in presets, because findPreset reads it with getValue, which throws if
     * it is absent.
     */
    const val defaultName = "cannon_default"

    /**
     * The LinkedHashMap keeps insertion order, so iterating lists the skins in the order written
     * here, with the default first.
     */
    val presets: LinkedHashMap<String, CannonVisual> = linkedMapOf(
        "cannon_default" to CannonVisual(body = Color(0xFF22D3EE), trim = Color(0xFF0E7490), glow = Color(0xFF67E8F9)),
        "steel_cannon" to CannonVisual(body = Color(0xFFB0BEC5), trim = Color(0xFF37474F), glow = Color(0xFFCFD8DC)),
        "chrome_cannon" to CannonVisual(body = Color(0xFFE2E8F0), trim = Color(0xFF475569), glow = Color(0xFFF8FAFC)),
        "dragon_cannon" to CannonVisual(body = Color(0xFFF59E0B), trim = Color(0xFF7F1D1D), glow = Color(0xFFFBBF24)),
        "laser_cannon" to CannonVisual(body = Color(0xFFA855F7), trim = Color(0xFF2E1065), glow = Color(0xFFE879F9)),
        "emerald_cannon" to CannonVisual(body = Color(0xFF10B981), trim = Color(0xFF064E3B), glow = Color(0xFF6EE7B7)),
        "frost_cannon" to CannonVisual(body = Color(0xFF38BDF8), trim = Color(0xFFE0F2FE), glow = Color(0xFFBAE6FD)),
        "void_cannon" to CannonVisual(body = Color(0xFF1A1A2E), trim = Color(0xFF7C3AED), glow = Color(0xFF4C1D95)),
    )

    /** Resolves the "default" alias and falls back to the default preset for unknown ids. */
    fun findPreset(name: String?): CannonVisual =
        presets[if (name == "default") defaultName else name] ?: presets.getValue(defaultName)
}
