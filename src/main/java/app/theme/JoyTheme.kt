/*
 * Defines fixed colour and gradient values for a light and a dark palette, bundles each into a
 * JoyThemeColors instance, and hands one of them to composables through a static composition
 * local. provideJoyThemeColors picks the palette from a Boolean and wraps content in a
 * CompositionLocalProvider. joyThemeColors() and the JoyTheme getters then read that same local,
 * and get the light palette when no provider sits above them. JoyTheme also exposes lightColors, a
 * JoyColorsImpl built from the dark values, as darkColors. It also holds a set of named colours
 * that stay the same whichever palette is chosen.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import ir.cyvinex.blockboom.data.JoyColorsImpl

// Accent colors
val JoyGreen = Color(0xFF22C55E)
/**
 * These accent values are public, so other code can use them directly; JoyTheme below also
 * re-exports several of them under other names.
 */
val JoyTeal = Color(0xFF2DD4BF)
val JoyCoral = Color(0xFFFB7185)
val JoyPurple = Color(0xFFA855F7)
val JoyYellow = Color(0xFFFDE047)

// Forest palette
private val ForestNight = Color(0xFF051A13)
private val ForestDeep = Color(0xFF0A3324)
private val ForestMid = Color(0xFF0E4230)
val ForestLight = Color(0xFF145239)
private val ForestBright = Color(0xFF1A5C3F)
private val ForestPanel = Color(0xFF143D2E)
private val GlassWhite = Color(0x1AFFFFFF)
private val ForestScrim = Color(0xCC051A13)
val MintCream = Color(0xFFF0FDF4)
private val MintMuted = Color(0xFFC8E8D4)
private val SageText = Color(0xFF86C7A5)
private val SageMuted = Color(0xFF5FA88A)
val JoyRed = Color(0xFFFF5A5F)
private val JoyOrange = Color(0xFFFF8A3D)
private val SuccessGreen = Color(0xFF22C55E)
private val AmberDeep = Color(0xFFF59E0B)
private val SkyBlue = Color(0xFF66B1D6)
private val Indigo = Color(0xFF5E66D8)
private val Violet = Color(0xFF9C56D9)
private val Magenta = Color(0xFFDB4DC8)
private val Raspberry = Color(0xFFDC456D)
private val Tangerine = Color(0xFFDE723C)
private val Lemon = Color(0xFFE1D533)
private val Lime = Color(0xFF80E32A)
private val Emerald = Color(0xFF20E53B)
private val Aqua = Color(0xFF17E8B0)

// Sixteen-step rainbow sequence
val PlayButton = listOf(
    Color(0xFFFF3B30),
    Color(0xFFFF7A00),
    Color(0xFFFFB300),
    Color(0xFFFFD400),
    Color(0xFFA8E10C),
    Color(0xFF3ED400),
    Color(0xFF00D98F),
    Color(0xFF00D6C2),
    Color(0xFF00C2FF),
    Color(0xFF2E9BFF),
    Color(0xFF5B6BFF),
    Color(0xFF8B5CF6),
    Color(0xFFC13BFF),
    Color(0xFFF03BE0),
    Color(0xFFFF3B9E),
    Color(0xFFFF3B6B)
)

/**
 * Reached from other code as JoyTheme.pinkLight as well as by this name.
 */
val JoyPink = Color(0xFFFF4D8D)
private val GoldAccent = Color(0xFFFFB800)
private val LimeAccent = Color(0xFFA3E635)
private val EmeraldAccent = Color(0xFF10B981)
private val SkyAccent = Color(0xFF38BDF8)

/**
 * A linear gradient built without start or end runs from the top-left to the bottom-right of the
 * drawn area, with the colours spaced evenly; here the three stops sit at 0, 0.5 and 1.
 */
private val GreenButtonBrush = Brush.linearGradient(
    colors = listOf(Color(0xFF22C55E), Color(0xFF16A34A), Color(0xFF15803D))
)
/**
 * Radial fade from the green at 45% alpha in the centre to fully transparent at the edge, so only
 * the middle of the area is tinted.
 */
private val GreenGlowBrush = Brush.radialGradient(
    colors = listOf(Color(0xFF22C55E).copy(alpha = 0.45f), Color.Transparent)
)
private val SunBrush = Brush.linearGradient(
    colors = listOf(Color(0xFFFDE047), Color(0xFFF59E0B), Color(0xFFEA580C))
)
private val TealBrush = Brush.linearGradient(
    colors = listOf(Color(0xFF2DD4BF), Color(0xFF0D9488))
)
private val CoralBrush = Brush.linearGradient(
    colors = listOf(Color(0xFFFB7185), Color(0xFFE11D48))
)
/**
 * Both stops are lowered to 96% alpha, so a panel painted with this brush lets a little of what
 * lies beneath show through.
 */
private val ForestPanelBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFF143D2E).copy(alpha = 0.96f), Color(0xFF0E2E22).copy(alpha = 0.96f))
)
private val ForestHeaderBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFF1E3A12), Color(0xFF145239))
)
/**
 * Vertical gradients span the full height; with five stops they fall at 0, 0.25, 0.5, 0.75 and 1,
 * so the same colour at both ends treats the top and bottom edges alike.
 */
private val ForestBackgroundBrush = Brush.verticalGradient(
    colors = listOf(
        Color(0xFF051A13),
        Color(0xFF0A2E1F),
        Color(0xFF0E4230),
        Color(0xFF0A3324),
        Color(0xFF051A13)
    )
)
private val MintBackgroundBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFFF1FBF5), Color(0xFFE0F2E9), Color(0xFFC8E8D4))
)
private val GreenVerticalBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFF22C55E), Color(0xFF16A34A))
)
private val GoldVerticalBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))
)

private val ForestInk = Color(0xFF052E16)
/**
 * Shadow tints are the accent colours with only the alpha changed through copy; the colour
 * channels stay as they are.
 */
private val GreenShadow = Color(0xFF22C55E).copy(alpha = 0.28f)
private val TealShadow = Color(0xFF2DD4BF).copy(alpha = 0.24f)
private val YellowShadow = Color(0xFFFDE047).copy(alpha = 0.3f)

// Light theme palette
private val LightBgTop = Color(0xFFFDFCF8)
private val LightBgMid = Color(0xFFF6F4ED)
private val LightBgBottom = Color(0xFFEFEDE4)
private val LightMint = Color(0xFFB7F0DA)
private val LightMintStrong = Color(0xFF34D399)
val LightPrimary = Color(0xFF047857)
private val LightTeal = Color(0xFF0F766E)
private val LightSky = Color(0xFF0369A1)
private val LightRose = Color(0xFFBE123C)
private val LightRoseSoft = Color(0xFFF2637A)
private val LightAmber = Color(0xFFB45309)
val LightGold = Color(0xFFFCD34D)
private val LightCard = Color(0xFFFFFEFA)
private val LightPanel = Color(0xFFF8F7F2)
private val LightBorder = Color(0x1F0F172A)
private val LightShadow = Color(0x140F172A)
private val LightTextPrimary = Color(0xFF16211C)
private val LightTextSecondary = Color(0xFF2F4438)
private val LightTextMuted = Color(0xFF5B6B62)
private val LightChip = Color(0xFFF0FDF4)

/**
 * Built from the named light background values, so changing one of those colours also changes this
 * gradient.
 */
private val LightBgBrush = Brush.verticalGradient(
    colors = listOf(LightBgTop, LightBgMid, LightBgBottom)
)
private val LightCardBrush = Brush.verticalGradient(
    colors = listOf(Color.White, Color(0xFFF0FDF4))
)
private val LightPanelBrush = Brush.verticalGradient(
    colors = listOf(Color.White, Color(0xFFECFDF5))
)
private val LightEmeraldBrush = Brush.linearGradient(
    colors = listOf(Color(0xFF10B981), Color(0xFF059669))
)
private val LightTealBrush = Brush.linearGradient(
    colors = listOf(Color(0xFF14B8A6), Color(0xFF0D9488))
)
private val LightSkyBrush = Brush.linearGradient(
    colors = listOf(Color(0xFF38BDF8), Color(0xFF0EA5E9))
)
private val LightRoseBrush = Brush.linearGradient(
    colors = listOf(Color(0xFFFB7185), Color(0xFFF43F5E))
)
private val LightGoldBrush = Brush.linearGradient(
    colors = listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))
)
private val LightCreamBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFFFFFBEB), Color(0xFFFEF3C7))
)
private val LightSunsetBrush = Brush.linearGradient(
    colors = listOf(Color(0xFFFDE68A), Color(0xFFFB923C), Color(0xFFFB7185))
)

// Dark theme palette
private val DarkBgTop = Color(0xFF061A12)
private val DarkBgMid = Color(0xFF0B2D1E)
private val DarkBgBottom = Color(0xFF0E3A23)
private val DarkMint = Color(0xFF064E3B)
private val DarkMintStrong = Color(0xFF059669)
private val DarkPrimary = Color(0xFF34D399)
private val DarkTeal = Color(0xFF2DD4BF)
private val DarkSky = Color(0xFF38BDF8)
private val DarkRose = Color(0xFFF87171)
private val DarkRoseSoft = Color(0xFFF87171)
private val DarkAmber = Color(0xFFFBBF24)
private val DarkGold = Color(0xFFFDE68A)
private val DarkCard = Color(0xFF1E3A32)
private val DarkPanel = Color(0xFF143D2E)
private val DarkBorder = Color(0x4D10B981)
private val DarkShadow = Color(0x66000000)
private val DarkTextPrimary = Color(0xFFECFDF5)
private val DarkTextSecondary = Color(0xFFA7F3D0)
private val DarkTextMuted = Color(0xFF9CA3AF)
private val DarkChip = Color(0xFF061A12)

/**
 * Four stops placed at 0, 1/3, 2/3 and 1, with DarkMint placed between the middle and bottom
 * background colours.
 */
private val DarkBgBrush = Brush.verticalGradient(
    colors = listOf(DarkBgTop, DarkBgMid, DarkMint, DarkBgBottom)
)
private val DarkCardBrush = Brush.verticalGradient(
    colors = listOf(DarkCard, DarkPanel)
)
private val DarkPanelBrush = Brush.verticalGradient(
    colors = listOf(DarkCard, Color(0xFF234A3E))
)
private val DarkEmeraldBrush = Brush.linearGradient(
    colors = listOf(DarkPrimary, DarkTeal)
)
private val DarkTealBrush = Brush.linearGradient(
    colors = listOf(DarkTeal, Color(0xFF0D9488))
)
private val DarkSkyBrush = Brush.linearGradient(
    colors = listOf(DarkSky, Color(0xFF0EA5E9))
)
private val DarkRoseBrush = Brush.linearGradient(
    colors = listOf(DarkRose, Color(0xFFE11D48))
)
private val DarkGoldBrush = Brush.linearGradient(
    colors = listOf(DarkGold, DarkAmber)
)
/**
 * Uses the same two values as DarkCard and DarkPanel, but written as literals, so editing those
 * names does not change this brush.
 */
private val DarkCreamBrush = Brush.verticalGradient(
    colors = listOf(Color(0xFF1E3A32), Color(0xFF143D2E))
)
private val DarkSunsetBrush = Brush.linearGradient(
    colors = listOf(DarkGold, Color(0xFFFB923C), DarkRose)
)

/**
 * Arguments are positional, so each value lands in the constructor parameter at the same place;
 * inserting or reordering one shifts every value after it. Apart from one literal, only
 * dark-palette values are passed.
 */
val lightColors = JoyColorsImpl(
    DarkBgTop,
    DarkBgMid,
    DarkBgBottom,
    DarkCard,
    DarkPanel,
    DarkCard,
    DarkTextPrimary,
    DarkTextSecondary,
    DarkTextMuted,
    DarkBorder,
    DarkShadow,
    DarkPrimary,
    DarkMintStrong,
    DarkSky,
    DarkAmber,
    DarkRose,
    Color(0xFF04211A),
    DarkTextPrimary,
    DarkBorder,
    DarkBgTop,
    DarkBgTop
)

/**
 * Filled by position: the leading false, then the colours, one float, then ten brushes. The dark
 * instance below uses the same order, so a new field must be added to both at the same place.
 */
val LightJoyThemeColors = JoyThemeColors(
    false,
    LightBgTop,
    LightBgMid,
    LightBgBottom,
    LightMint,
    LightMintStrong,
    LightPrimary,
    LightTeal,
    LightSky,
    LightRose,
    LightRoseSoft,
    LightAmber,
    LightGold,
    LightCard,
    LightPanel,
    LightBorder,
    LightShadow,
    LightTextPrimary,
    LightTextSecondary,
    LightTextMuted,
    LightChip,
    Color(0xFFECFDF5),
    LightBorder,
    Color(0xFFF3F4F6),
    Color(0xFFE5E7EB),
    Color(0xFF78350F),
    Color(0xFF04211A),
    0.18f,
    LightBgBrush,
    LightCardBrush,
    LightPanelBrush,
    LightEmeraldBrush,
    LightTealBrush,
    LightSkyBrush,
    LightRoseBrush,
    LightGoldBrush,
    LightCreamBrush,
    LightSunsetBrush
)

/**
 * Matches the light instance slot for slot, with true first and 0.1f in place of 0.18f, and the
 * Dark* brushes in the same order.
 */
val DarkJoyThemeColors = JoyThemeColors(
    true,
    DarkBgTop,
    DarkBgMid,
    DarkBgBottom,
    DarkMint,
    DarkMintStrong,
    DarkPrimary,
    DarkTeal,
    DarkSky,
    DarkRose,
    DarkRoseSoft,
    DarkAmber,
    DarkGold,
    DarkCard,
    DarkPanel,
    DarkBorder,
    DarkShadow,
    DarkTextPrimary,
    DarkTextSecondary,
    DarkTextMuted,
    DarkChip,
    Color(0xFF0E3A2C),
    DarkBorder,
    Color(0xFF16332B),
    Color(0xFF2A4B40),
    Color(0xFF3F2A06),
    Color(0xFF04211A),
    0.1f,
    DarkBgBrush,
    DarkCardBrush,
    DarkPanelBrush,
    DarkEmeraldBrush,
    DarkTealBrush,
    DarkSkyBrush,
    DarkRoseBrush,
    DarkGoldBrush,
    DarkCreamBrush,
    DarkSunsetBrush
)

/**
 * A static local does not track each read, so providing a different palette recomposes all the
 * content under the provider. Code with no provider above it gets LightJoyThemeColors.
 */
val JoyThemeColorsLocal: ProvidableCompositionLocal<JoyThemeColors> =
    staticCompositionLocalOf { LightJoyThemeColors }

@Composable
fun joyThemeColors(): JoyThemeColors {
    // Returns whatever the nearest enclosing provider supplied, or the light default.
    return JoyThemeColorsLocal.current
}

@Composable
fun provideJoyThemeColors (
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    // Only these two fixed instances can be chosen; no caller can pass in a palette of its own.
    val colors = if (darkTheme) DarkJoyThemeColors else LightJoyThemeColors
    // Only composables inside content see the chosen palette; code outside this call still reads
    // the nearest outer value or the default.
    CompositionLocalProvider( JoyThemeColorsLocal provides colors , content = content)
}

/** The theme as its callers read it: the palette in use and the named colours of the palettes above. */
object JoyTheme {
    /**
     * These three properties and the two functions below all return the same composition-local
     * value, so any of them may be used. They differ only in how callers write the read, and each
     * must run inside a composable.
     */
    val joyThemeColors: JoyThemeColors
        @Composable get() = JoyThemeColorsLocal.current
    val colors: JoyThemeColors
        @Composable get() = JoyThemeColorsLocal.current
    val current: JoyThemeColors
        @Composable get() = JoyThemeColorsLocal.current

    @Composable
    fun joyThemeColors(): JoyThemeColors = JoyThemeColorsLocal.current

    @Composable
    fun colors(): JoyThemeColors = JoyThemeColorsLocal.current

    /** For the compiled content lambdas (ThemeWrapper, ThemedContent), whose content is a ComposableLambda. */
    @JvmStatic
    @Composable
    @Suppress("UNCHECKED_CAST")
    fun provideJoyThemeColors(darkTheme: Boolean, content: (Composer, Int) -> Any?) =
        app.theme.provideJoyThemeColors(darkTheme, content as @Composable () -> Unit)

    // lightColors above is built from the Dark* palette: it is the dark scheme BlockBoomTheme reads.
    val darkColors = lightColors

    // Named colours, taken from the palettes above.
    val peach = GoldAccent
    /**
     * From here on, the named colours are fixed constants, not read from the composition local, so
     * they stay the same in the light and dark themes.
     */
    val brightBlue = JoyTeal
    val accent = JoyGreen
    /**
     * Both accent and Accent would compile to a JVM getter named getAccent; the JvmName gives this
     * one its own name so the two can coexist.
     */
    @get:JvmName("getAccentColor")
    val Accent = accent
    val accentEnd = Color(0xFF16A34A)
    val coral = JoyCoral
    val deepBlue = EmeraldAccent
    val lavender = JoyPurple
    val pinkLight = JoyPink
    val mint = MintCream
    val highlight = JoyYellow
    /**
     * Highlight and highlight would clash in the same way as Accent and accent, and the JvmName
     * avoids it the same way.
     */
    @get:JvmName("getHighlightColor")
    val Highlight = highlight
    val sunYellow = JoyYellow
    val darkTeal = ForestLight
    val sky = SkyAccent
    val lime = LimeAccent
    val gold = LightGold
    val amber = AmberDeep
    val softLilac = Violet
    val rose = JoyRed
    val paleBlue = JoyOrange
    val darkSurface = LightPrimary
    val azure = SkyBlue
    val maxBadgeColor = GoldAccent
    val Neutral = SageMuted
    /**
     * Ten colours in the listed order, taken from the private values SkyBlue through Aqua near the
     * top of the file.
     */
    val gradientPalette = listOf(SkyBlue, Indigo, Violet, Magenta, Raspberry, Tangerine, Lemon, Lime, Emerald, Aqua)

    // The getter form that some screens call.
    @JvmName("peachColor")
    fun getPeach() = peach
    /**
     * A Kotlin function named getBrightBlue has the same JVM signature as the getter of
     * brightBlue, just as getPeach does with peach; each JvmName renames the function so both it
     * and the property getter compile.
     */
    @JvmName("brightBlueColor")
    fun getBrightBlue() = brightBlue
}
