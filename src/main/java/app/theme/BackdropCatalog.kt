/*
 * Defines a fixed, in-memory catalogue of game backdrops: each GameBackdrop entry is a bundle of
 * colours for a three-stop sky, an orb and its glow, three terrain layers, clouds, a vignette and
 * an accent, plus a SkyTheme style, a Biome motif and a star density. The data class carries no
 * behaviour, so the way each field is drawn depends entirely on whoever reads it. Callers pass a
 * stored or chosen id string to findBackdrop and always get a usable entry back. The list is built
 * once, when the object is first touched, and nothing here changes it afterwards.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The backdrop catalogue, each with its own palette, sky [SkyTheme] and [Biome] motif.
 * A backdrop is resolved by id via [findBackdrop]; unknown ids fall back to the first entry.
 */
object BackdropCatalog {

    /**
     * List order matters. findBackdrop returns the earliest entry whose id matches, and it falls
     * back to index zero, so bg_default has to stay first for its role as the quiet default to
     * hold. All eighteen ids here are distinct. If a later entry reused an id, that entry could
     * never be found. Every sky list has exactly three stops. starDensity stays within the 0–1
     * range noted on the field: daylight entries mostly use 0, sunset and volcano add a few stars
     * at 0.08 and 0.1, and cosmic and midnight use the full 1.
     */
    val backdrops: List<GameBackdrop> = listOf(
        // ── quiet default ─────────────────────────────────────────────────────
        GameBackdrop(
            id = "bg_default", name = "دشت سبز", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF5CBAFF), Color(0xFF9ADFFF), Color(0xFFDFF4FF)),
            orb = Color(0xFFFFF3C4), orbGlow = Color(0xFFFFD166),
            farTerrain = Color(0xFFA8E6C0), midTerrain = Color(0xFF7FD4A6), nearTerrain = Color(0xFF5CBE8C),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.9f, starDensity = 0f,
            vignette = Color(0xFF4FA37A), accent = Color(0xFFFFF3C4), motif = Biome.TREES,
        ),
        // ── warm / sunset family ──────────────────────────────────────────────
        GameBackdrop(
            id = "sunrise", name = "طلوع", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFFBFE3FF), Color(0xFFFFD9C2), Color(0xFFFFE9D6)),
            orb = Color(0xFFFFF6D8), orbGlow = Color(0xFFFFB27A),
            farTerrain = Color(0xFFFFCBA8), midTerrain = Color(0xFFFFAE86), nearTerrain = Color(0xFFF0906E),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.8f, starDensity = 0f,
            vignette = Color(0xFFD98F6A), accent = Color(0xFFFFF0D0), motif = Biome.DUNES,
        ),
        GameBackdrop(
            id = "sunset", name = "غروب", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF7B5BB5), Color(0xFFD97BA8), Color(0xFFFFC48A)),
            orb = Color(0xFFFFF7D6), orbGlow = Color(0xFFFFA96E),
            farTerrain = Color(0xFFC79AC4), midTerrain = Color(0xFFA97BA8), nearTerrain = Color(0xFF8E6490),
            cloud = Color(0xFFFFE0C4), cloudAlpha = 0.6f, starDensity = 0.08f,       // a faint first star
            vignette = Color(0xFF9A6E96), accent = Color(0xFFFFE2B0), motif = Biome.DUNES,
        ),
        // ── night ─────────────────────────────────────────────────────────────
        GameBackdrop(
            id = "cosmic", name = "کهکشان", style = SkyTheme.NEBULA,
            sky = listOf(Color(0xFF241A4D), Color(0xFF3E2A73), Color(0xFF6A46A8)),
            orb = Color(0xFFE4D4FF), orbGlow = Color(0xFFA97BFF),
            farTerrain = Color(0xFF6B4BA8), midTerrain = Color(0xFF52378A), nearTerrain = Color(0xFF412C70),
            cloud = Color(0xFFD8C4FF), cloudAlpha = 0.28f, starDensity = 1f,
            vignette = Color(0xFF2E2159), accent = Color(0xFFC4A3FF), motif = Biome.ROCK,
        ),
        GameBackdrop(
            id = "neon_city", name = "شهر نئونی", style = SkyTheme.SKYLINE,
            sky = listOf(Color(0xFF3B2A6B), Color(0xFF6B4A9E), Color(0xFFA87FC4)),
            orb = Color(0xFFFFF6E0), orbGlow = Color(0xFFC9B8FF),
            farTerrain = Color(0xFF8A6BB8), midTerrain = Color(0xFF6B5095), nearTerrain = Color(0xFF553E7A),
            cloud = Color(0xFFE0C8F0), cloudAlpha = 0.32f, starDensity = 0.35f,
            vignette = Color(0xFF5E4790), accent = Color(0xFFFF8FE8), motif = Biome.ROCK,
        ),
        GameBackdrop(
            id = "aurora", name = "شفق قطبی", style = SkyTheme.AURORA,
            sky = listOf(Color(0xFF16394F), Color(0xFF1F5566), Color(0xFF2E7A80)),
            orb = Color(0xFFF0FBFF), orbGlow = Color(0xFFA8E8F0),
            farTerrain = Color(0xFF4E9AA6), midTerrain = Color(0xFF3A7E8C), nearTerrain = Color(0xFF2E6878),
            cloud = Color(0xFFDDF6FA), cloudAlpha = 0.24f, starDensity = 0.55f,
            vignette = Color(0xFF357F8C), accent = Color(0xFF7CFAD0), motif = Biome.SNOW,
        ),
        // ── daylight landscapes ───────────────────────────────────────────────
        GameBackdrop(
            id = "forest", name = "جنگل", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF3E8FD0), Color(0xFF8FCBE8), Color(0xFFD9F0DC)),
            orb = Color(0xFFFFF0C0), orbGlow = Color(0xFFFFD98A),
            farTerrain = Color(0xFF8FC4A0), midTerrain = Color(0xFF5FA87C), nearTerrain = Color(0xFF3F7D5C),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.55f, starDensity = 0f,
            vignette = Color(0xFF3A7057), accent = Color(0xFFE8FFD9), motif = Biome.TREES,
        ),
        GameBackdrop(
            id = "alps", name = "کوهستان", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF2E7BC4), Color(0xFF8FC4E8), Color(0xFFEAF6FF)),
            orb = Color(0xFFFFFDF2), orbGlow = Color(0xFFDCEEFF),
            farTerrain = Color(0xFFB9CBD8), midTerrain = Color(0xFF8FA6B8), nearTerrain = Color(0xFF6D8598),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.75f, starDensity = 0f,
            vignette = Color(0xFF7590A5), accent = Color(0xFFF4FBFF), motif = Biome.SNOW,
        ),
        GameBackdrop(
            id = "beach", name = "ساحل", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF1E9BD8), Color(0xFF7FD0F0), Color(0xFFF5E9C8)),
            orb = Color(0xFFFFF6C4), orbGlow = Color(0xFFFFC978),
            farTerrain = Color(0xFFE8D7A8), midTerrain = Color(0xFFD9C08A), nearTerrain = Color(0xFFC9A96E),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.7f, starDensity = 0f,
            vignette = Color(0xFFB99863), accent = Color(0xFFFFF8E2), motif = Biome.COAST,
        ),
        GameBackdrop(
            id = "volcano", name = "آتشفشان", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF7A1F2B), Color(0xFFC4502F), Color(0xFFFFA23C)),
            orb = Color(0xFFFFE08A), orbGlow = Color(0xFFFF6B35),
            farTerrain = Color(0xFF5E2020), midTerrain = Color(0xFF3E1414), nearTerrain = Color(0xFF2A0C0C),
            cloud = Color(0xFFFF9A6A), cloudAlpha = 0.42f, starDensity = 0.1f,
            vignette = Color(0xFF3A1212), accent = Color(0xFFFFB25E), motif = Biome.ROCK,
        ),
        GameBackdrop(
            id = "desert", name = "کویر", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF2E9BD6), Color(0xFF8FD3EE), Color(0xFFF6E3C0)),
            orb = Color(0xFFFFF3D0), orbGlow = Color(0xFFFFB865),
            farTerrain = Color(0xFFE7C79B), midTerrain = Color(0xFFD9AE79), nearTerrain = Color(0xFFC08F5D),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.45f, starDensity = 0f,
            vignette = Color(0xFFA9764A), accent = Color(0xFFFFE9C4), motif = Biome.DUNES,
        ),
        GameBackdrop(
            id = "sakura", name = "بهار", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF7FB6E8), Color(0xFFBFD9F2), Color(0xFFFBE3EC)),
            orb = Color(0xFFFFF7E8), orbGlow = Color(0xFFFFC9D8),
            farTerrain = Color(0xFFF2C6D4), midTerrain = Color(0xFFE3A6BC), nearTerrain = Color(0xFFC98AA3),
            cloud = Color(0xFFFFF0F5), cloudAlpha = 0.85f, starDensity = 0f,
            vignette = Color(0xFFB07E96), accent = Color(0xFFFFEAF2), motif = Biome.BLOSSOM,
        ),
        GameBackdrop(
            id = "lagoon", name = "خلیج", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF1B9DD1), Color(0xFF63CFE8), Color(0xFFD8F4F2)),
            orb = Color(0xFFFFF8DC), orbGlow = Color(0xFFFFC46B),
            farTerrain = Color(0xFF59C6D8), midTerrain = Color(0xFF3FA8BE), nearTerrain = Color(0xFFEBD9A8),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.8f, starDensity = 0f,
            vignette = Color(0xFF2E8C9E), accent = Color(0xFFFFF6DE), motif = Biome.COAST,
        ),
        GameBackdrop(
            id = "canyon", name = "دره", style = SkyTheme.DAYLIGHT,
            sky = listOf(Color(0xFF3C86C4), Color(0xFF9EC9E8), Color(0xFFF0D3AE)),
            orb = Color(0xFFFFF2C8), orbGlow = Color(0xFFFFB067),
            farTerrain = Color(0xFFCE7B4E), midTerrain = Color(0xFFB05F39), nearTerrain = Color(0xFF8A4526),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.5f, starDensity = 0f,
            vignette = Color(0xFF7A3D22), accent = Color(0xFFFFD9A8), motif = Biome.DUNES,
        ),
        // ── water / weather ───────────────────────────────────────────────────
        GameBackdrop(
            id = "ocean", name = "اقیانوس", style = SkyTheme.OCEAN,
            sky = listOf(Color(0xFF0E5E86), Color(0xFF073A5C), Color(0xFF041E33)),
            orb = Color(0xFFD9F4FF), orbGlow = Color(0xFF7DD3FC),
            farTerrain = Color(0xFF0D4A66), midTerrain = Color(0xFF093350), nearTerrain = Color(0xFF052033),
            cloud = Color(0xFF9ADFFF), cloudAlpha = 0.15f, starDensity = 0f,
            vignette = Color(0xFF02121F), accent = Color(0xFF67E8F9), motif = Biome.ROCK,
        ),
        GameBackdrop(
            id = "storm", name = "طوفان", style = SkyTheme.STORM,
            sky = listOf(Color(0xFF1A2233), Color(0xFF2A3448), Color(0xFF3D4A63)),
            orb = Color(0xFFE8EEF7), orbGlow = Color(0xFF8FA3C0),
            farTerrain = Color(0xFF3A4456), midTerrain = Color(0xFF2A3242), nearTerrain = Color(0xFF1C2230),
            cloud = Color(0xFF5A6A84), cloudAlpha = 0.5f, starDensity = 0f,
            vignette = Color(0xFF10141F), accent = Color(0xFFBFD0E8), motif = Biome.ROCK,
        ),
        GameBackdrop(
            id = "fog", name = "مه", style = SkyTheme.FOG,
            sky = listOf(Color(0xFF5A6B7A), Color(0xFF7A8A96), Color(0xFF9AA8B0)),
            orb = Color(0xFFF2F6F8), orbGlow = Color(0xFFD5DEE4),
            farTerrain = Color(0xFF8B99A4), midTerrain = Color(0xFF6E7C8A), nearTerrain = Color(0xFF55606C),
            cloud = Color(0xFFFFFFFF), cloudAlpha = 0.6f, starDensity = 0f,
            vignette = Color(0xFF4A5560), accent = Color(0xFFE8EEF2), motif = Biome.TREES,
        ),
        GameBackdrop(
            id = "midnight", name = "نیمه\u200cشب", style = SkyTheme.NEBULA,
            sky = listOf(Color(0xFF0E0A24), Color(0xFF1A1440), Color(0xFF2E2159)),
            orb = Color(0xFFE4D4FF), orbGlow = Color(0xFFA97BFF),
            farTerrain = Color(0xFF4A3786), midTerrain = Color(0xFF3A2A6E), nearTerrain = Color(0xFF2A1E54),
            cloud = Color(0xFFD8C4FF), cloudAlpha = 0.22f, starDensity = 1f,
            vignette = Color(0xFF1A1440), accent = Color(0xFFC4A3FF), motif = Biome.ROCK,
        ),
    )

    /**
     * The lookup is a linear scan with exact, case-sensitive string equality, and the first match
     * wins. A null id never equals any entry's id, so a null argument falls through to the
     * fallback just as an unknown id does. For example, findBackdrop("storm") returns the storm
     * entry. findBackdrop("Storm"), findBackdrop("") and findBackdrop(null) all return the
     * bg_default entry. Because of this fallback, a stale id saved by an older build still
     * resolves to a backdrop instead of failing.
     */
    fun findBackdrop(id: String?): GameBackdrop = backdrops.firstOrNull { it.id == id } ?: backdrops.first()
}
