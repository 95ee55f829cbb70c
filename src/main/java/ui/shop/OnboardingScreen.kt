/*
 * Renders a four-step first-run flow (welcome, name, theme, language) as composables that hold no
 * state and report through callbacks. OnboardingScreen owns all state in remembered variables and
 * switches on the step index to show one step at a time. The progress bar's width follows that
 * same index. Only the step callbacks touch SaveManager: Continue on the name step and every theme
 * tap write at once, and the rest is written in one pass on Finish, before a forced sync and the
 * completion callback.
 */
package ui.shop

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R as AppResources
import ir.cyvinex.blockboom.data.PlayerSyncManager
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.ThemeMode
import app.theme.JoyTheme
import ui.components.ButtonSize
import ui.components.appTextField
import ui.components.neonButton

/**
 * Four-step first-run flow. It keeps choices locally, persists the theme on each change and the
 * name on Continue, then writes all settings, syncs and calls onBack (the route's finish) on Finish.
 */
@Composable
fun OnboardingScreen(save: SaveManager, onBack: () -> Any?) {
    // The aliases only rename the parameters; every later write goes through saveManager and the
    // exit goes through onComplete.
    val saveManager = save
    val onComplete = onBack
    val context = LocalContext.current
    // Steps: 0 welcome, 1 name, 2 theme, 3 language
    var step by remember { mutableStateOf(0) }
    var name by remember { mutableStateOf("") }
    // The language starts from the saved value and changes only through LanguageStep's callback;
    // it is written back only on Finish.
    var lang by remember { mutableStateOf(saveManager.language) }
    // Read on every composition, but only the first value matters, because the remember below has
    // no keys and never recomputes.
    val systemDark = isSystemInDarkTheme()
    // AUTO is turned into a concrete mode once, since ThemeStep offers only LIGHT and DARK rows
    // and neither would appear selected for AUTO; e.g. a saved AUTO on a dark system preselects
    // DARK.
    var theme by remember {
        mutableStateOf(
            when (saveManager.themeMode) {
                ThemeMode.AUTO -> if (systemDark) ThemeMode.DARK else ThemeMode.LIGHT
                else -> saveManager.themeMode
            }
        )
    }

    val totalSteps = 4
    // Fraction of the bar to fill: step 0 gives 1/4 = 0.25 and step 3 gives 4/4 = 1.0, so the bar
    // is never empty and is full on the last step.
    val progress = (step + 1) / totalSteps.toFloat()

    // Children of a Box are stacked in order, so the gradient layer declared first is drawn behind
    // the content column.
    Box(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.fillMaxSize().background(JoyTheme.joyThemeColors().gradientBackground))
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Track of the progress bar, 6dp tall, with a 4dp fill inside it; the clip comes
            // before the background so the track's corners are rounded.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(JoyTheme.joyThemeColors().track)
                    .border(1.dp, JoyTheme.joyThemeColors().trackBorder, RoundedCornerShape(3.dp))
            ) {
                // fillMaxWidth(progress) takes the fraction of the track's width, so each step
                // change resizes the fill without animation.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    JoyTheme.peach,
                                    JoyTheme.brightBlue,
                                    JoyTheme.joyThemeColors().emerald
                                )
                            )
                        )
                )
            }

            // weight(1f) gives this area all the height left under the bar, and verticalScroll
            // lets a step taller than that area scroll instead of being cut off.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.Center
            ) {
                // Each branch moves only by assigning step; out-of-range values fall to the empty
                // else and show nothing under the bar.
                when (step) {
                    0 -> WelcomeStep(
                        onStart = { step = 1 }
                    )

                    // There is no way back from the name step; Skip and Continue both go forward
                    // to the theme step.
                    1 -> NameStep(
                        name = name,
                        onNameChange = { name = it },
                        onContinue = { saveManager.playerName = name.trim(); step = 2 },
                        onSkip = { step = 2 }
                    )

                    2 -> ThemeStep(
                        mode = theme,
                        onModeChange = { theme = it; saveManager.setThemeMode(it) },
                        onContinue = { step = 3 },
                        onBack = { step = 1 }
                    )

                    3 -> LanguageStep(
                        language = lang,
                        onLanguageSelected = { lang = it },
                        onFinish = {
                            // A trimmed name shorter than 2 characters keeps the previous name.
                            if (name.trim().length >= 2) saveManager.playerName = name.trim()
                            saveManager.onboardingCompleted = true
                            saveManager.setThemeMode(theme)
                            saveManager.language = lang
                            // Sync runs after all fields are written, and onComplete only after that.
                            PlayerSyncManager.syncNow(true)
                            onComplete()
                        },
                        onBack = { step = 2 }
                    )

                    else -> {}
                }
            }
        }
    }
}

/** Writes a step held in a state, as the step callbacks do. */
fun setStateValue(state: MutableState<Int>, value: Int) {
    // Assigning value notifies Compose, so composables reading this state recompose.
    state.value = value
}

/**
 * Welcome page with a bobbing icon; Start is its only way forward.
 */
@Composable
internal fun WelcomeStep(onStart: () -> Unit) {
    val c = JoyTheme.joyThemeColors()
    // One infinite transition drives a single value: -10 to 10 over 1200 ms, then back, so a full
    // bob takes 2400 ms.
    val infinite = rememberInfiniteTransition(label = "welcomeFloat")
    val floatY by infinite.animateFloat(
        initialValue = -10f,
        targetValue = 10f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200),
            repeatMode = RepeatMode.Reverse
        ),
        label = "floatY"
    )

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Box(
            modifier = Modifier
                .size(120.dp)
                .graphicsLayer { translationY = floatY }
        ) {
            // The circle's colours are fixed literals, so it looks the same in light and dark
            // themes, unlike the rest of the step.
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF10B981),
                                Color(0xFF059669)
                            )
                        )
                    )
                    .border(4.dp, Color.White.copy(alpha = 0.3f), CircleShape)
            ) {
                Text("🎮", modifier = Modifier.align(Alignment.Center), fontSize = 60.sp)
            }
        }

        Text(
            stringResource(AppResources.string.onboarding_welcome_title),
            style = MaterialTheme.typography.headlineLarge.copy(color = c.textPrimary, fontWeight = FontWeight.Black),
            textAlign = TextAlign.Center
        )
        Text(
            stringResource(AppResources.string.onboarding_welcome_desc),
            style = MaterialTheme.typography.bodyLarge.copy(color = c.textMuted),
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(24.dp))
        // Start only calls onStart; nothing is saved on this page.
        neonButton(
            text = stringResource(AppResources.string.onboarding_start),
            onClick = onStart,
            modifier = Modifier.fillMaxWidth().widthIn(max = 320.dp),
            containerColor = c.emerald,
            textColor = Color.White,
            borderColor = Color.White,
            size = ButtonSize.Large
        )
    }
}

/**
 * Name entry without its own state: the text comes in as name and each edit goes out through
 * onNameChange, so the field shows only what the caller stores.
 */
@Composable
internal fun NameStep(
    name: String,
    onNameChange: (String) -> Unit,
    onContinue: () -> Unit,
    onSkip: () -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            stringResource(AppResources.string.onboarding_name_title),
            style = MaterialTheme.typography.headlineLarge.copy(color = c.textPrimary, fontWeight = FontWeight.Black),
            textAlign = TextAlign.Center
        )
        Text(
            stringResource(AppResources.string.onboarding_name_desc),
            style = MaterialTheme.typography.bodyLarge.copy(color = c.textMuted),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // maxLength 16 is handed to appTextField; the checks in this file look only at the lower
        // bound of 2 trimmed characters.
        appTextField(
            value = name,
            onValueChange = onNameChange,
            placeholder = stringResource(AppResources.string.onboarding_name_hint),
            maxLength = 16,
            textStyle = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, fontWeight = FontWeight.Black),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Done
            )
        )
        Text(
            stringResource(AppResources.string.onboarding_name_rules),
            style = MaterialTheme.typography.bodySmall.copy(color = c.textMuted),
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Skip is always enabled, so an empty or one-character name never blocks the flow.
            neonButton(
                text = stringResource(AppResources.string.onboarding_skip),
                onClick = onSkip,
                modifier = Modifier.weight(1f),
                containerColor = c.chip,
                textColor = c.textMuted,
                borderColor = c.cardBorder,
                size = ButtonSize.Medium
            )
            neonButton(
                text = stringResource(AppResources.string.onboarding_continue),
                onClick = onContinue,
                modifier = Modifier.weight(1f),
                containerColor = c.emerald,
                textColor = Color.White,
                borderColor = Color.White,
                enabled = name.trim().length >= 2,
                size = ButtonSize.Medium
            )
        }
    }
}

/**
 * Theme picker with one row per concrete mode; a tap reports the mode through onModeChange, and
 * the row shows as selected only once the caller passes that mode back in.
 */
@Composable
private fun ThemeStep(
    mode: ThemeMode,
    onModeChange: (ThemeMode) -> Unit,
    onContinue: () -> Unit,
    onBack: () -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            stringResource(AppResources.string.onboarding_theme_title),
            style = MaterialTheme.typography.headlineLarge.copy(color = c.textPrimary, fontWeight = FontWeight.Black),
            textAlign = TextAlign.Center
        )
        Text(
            stringResource(AppResources.string.onboarding_theme_desc),
            style = MaterialTheme.typography.bodyLarge.copy(color = c.textMuted),
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(8.dp))
        // selected compares with the mode passed in, so at most one of the two rows is
        // highlighted.
        ThemeOptionRow(
            emoji = "☀️",
            title = stringResource(AppResources.string.theme_light),
            description = stringResource(AppResources.string.theme_light_desc),
            selected = mode == ThemeMode.LIGHT,
            onClick = { onModeChange(ThemeMode.LIGHT) }
        )
        ThemeOptionRow(
            emoji = "🌙",
            title = stringResource(AppResources.string.theme_dark),
            description = stringResource(AppResources.string.theme_dark_desc),
            selected = mode == ThemeMode.DARK,
            onClick = { onModeChange(ThemeMode.DARK) }
        )

        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            neonButton(
                text = stringResource(AppResources.string.back),
                onClick = onBack,
                modifier = Modifier.weight(1f),
                containerColor = c.chip,
                textColor = c.textMuted,
                borderColor = c.cardBorder,
                size = ButtonSize.Medium
            )
            neonButton(
                text = stringResource(AppResources.string.onboarding_continue),
                onClick = onContinue,
                modifier = Modifier.weight(1f),
                containerColor = c.emerald,
                textColor = Color.White,
                borderColor = Color.White,
                size = ButtonSize.Medium
            )
        }
    }
}

/**
 * One selectable card; selected changes the fill, the border width (2dp against 1dp) and colour,
 * and whether the check circle is filled and marked.
 */
@Composable
internal fun ThemeOptionRow(
    emoji: String,
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val c = JoyTheme.joyThemeColors()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) c.emerald.copy(alpha = 0.1f) else c.card)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) c.emerald else c.cardBorder,
                RoundedCornerShape(16.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(emoji, fontSize = 26.sp)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                style = MaterialTheme.typography.titleMedium.copy(color = c.textPrimary, fontWeight = FontWeight.Black)
            )
            Text(
                description,
                style = MaterialTheme.typography.bodySmall.copy(color = c.textMuted)
            )
        }
        // The indicator circle is always drawn; only its fill, border colour and check mark depend
        // on selected.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(if (selected) c.emerald else Color.Transparent)
                .border(2.dp, if (selected) c.emerald else c.cardBorder, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                Text("✓", color = c.onPrimary, fontSize = 13.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

/**
 * Last step; its option can only ever report "fa", and onFinish in OnboardingScreen does all the
 * saving.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun LanguageStep(
    language: String,
    onLanguageSelected: (String) -> Unit,
    onFinish: () -> Unit,
    onBack: () -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            stringResource(AppResources.string.onboarding_language_title),
            style = MaterialTheme.typography.headlineLarge.copy(color = c.textPrimary, fontWeight = FontWeight.Black),
            textAlign = TextAlign.Center
        )
        Text(
            stringResource(AppResources.string.onboarding_language_desc),
            style = MaterialTheme.typography.bodyLarge.copy(color = c.textMuted),
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(16.dp))
        // The only option calls onLanguageSelected with the fixed code "fa", so lang can only stay
        // as loaded or become "fa".
        LanguageOption(
            onClick = { onLanguageSelected("fa") },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            neonButton(
                text = stringResource(AppResources.string.back),
                onClick = onBack,
                modifier = Modifier.weight(1f),
                containerColor = c.chip,
                textColor = c.textMuted,
                borderColor = c.cardBorder,
                size = ButtonSize.Medium
            )
            // Finish only calls onFinish, which writes the name, completion flag, theme and
            // language, then syncs and exits.
            neonButton(
                text = stringResource(AppResources.string.onboarding_finish),
                onClick = onFinish,
                modifier = Modifier.weight(1f),
                containerColor = JoyTheme.peach,
                textColor = Color(0xFF78350F),
                borderColor = Color.White,
                size = ButtonSize.Medium
            )
        }
    }
}

/**
 * Drawn the same way every time: it takes no selection flag, and its check badge is always shown.
 */
@Composable
private fun LanguageOption(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val c = JoyTheme.joyThemeColors()
    Box(
        modifier = modifier
            .height(104.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Brush.verticalGradient(listOf(c.emerald, c.emerald)))
            .border(3.dp, JoyTheme.peach, RoundedCornerShape(20.dp))
            .shadow(12.dp, RoundedCornerShape(20.dp), ambientColor = JoyTheme.peach.copy(alpha = 0.3f), spotColor = JoyTheme.peach.copy(alpha = 0.2f))
            .clickable(onClick = onClick)
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("🇮🇷", fontSize = 28.sp)
            // The label colour depends on the theme: onPrimary on a dark theme and white on a
            // light one, against the emerald fill.
            Text(
                "فارسی",
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall.copy(color = if (c.isDark) c.onPrimary else Color.White, fontSize = 16.sp, fontWeight = FontWeight.Black)
            )
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(JoyTheme.peach, RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The Text's own align(Center) overrides the Box's TopStart content alignment, so
                // the check mark sits in the middle of the badge.
                Text("✓", modifier = Modifier.align(Alignment.Center), color = c.onGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}
