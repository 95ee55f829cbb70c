/*
 * Shows the game-over screen, reading the finished run from the GameEngine and saved stats from
 * the app's SaveManager and lives manager. When it first enters composition, three effects start:
 * one submits the score once, one fades the heart in and then loops its float and scale, and one
 * fades in the recap panel after a delay. In record mode the panel shows the submit result from
 * submitState, and the name dialog shows while the run is eligible and not yet submitted
 * successfully. A shared doubling flag hides the level-coin line and the doubling button together.
 * The retry button goes through the lives check and opens the out-of-lives dialog when no life is
 * available.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.domain.GameEngine
import app.lives.dialogs.showNameDialog
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import game.viewmodel.AchievementUnlock
import game.viewmodel.IdleOutcome
import game.viewmodel.LoadingState
import game.viewmodel.SettingsState
import game.viewmodel.SubmitFailure
import game.viewmodel.SubmitSuccess
import ui.components.ButtonSize
import ui.components.IconKind
import ui.components.neonButton
import android.support.v4.media.session.NumberFormatter
import androidx.compose.ui.window.Dialog
import app.lives.dialogs.NoLivesContent
import app.navigation.ActionCallback
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The loss screen: run recap, record-mode submit state, name entry,
 *  retry (with the lives dialog), coin doubling, home and share actions. */
@Composable
fun gameOverScreen(
    engine: GameEngine,
    totalCoins: Long,
    submitState: SettingsState,
    onSubmitScore: () -> Unit,
    nameEligible: Boolean,
    achievements: List<AchievementUnlock>,
    onAchievementsShown: () -> Unit,
    onNameSubmit: (String) -> Any?,
    onTryAgain: () -> Unit,
    onHome: () -> Unit,
    onWatchAd: () -> Unit
) {
    // The application context is cast to the app class to reach the save and lives managers; every
    // saved stat shown below is read from them, not from the parameters.
    val context = LocalContext.current
    val app = context.applicationContext as BlockBoomApp
    val saveManager = app.saveManager
    val livesManager = app.livesManager
    val colors = JoyTheme.joyThemeColors()

    // Only record mode runs are ranked; stage mode is not.
    val isRecordRun = engine.mode == GameMode.RECORD
    // Score of the run that just ended; it feeds the new-record feedback and the large number in
    // the recap panel.
    val runScore = engine.runScore
    // The best score is tracked separately per mode.
    val previousBest = if (isRecordRun) saveManager.recordBestScore else saveManager.statBestRunScore

    // Milestone progress shown on the game-over screen.
    val recordMilestoneLabel = saveManager.nextRecordMilestoneLevel()
    // A value of 0 selects the "box ready" text in the stage-mode milestone label; any other value
    // is shown as a count.
    val pointsToRecord = saveManager.levelsUntilMilestone()

    // Whether the earned coins of this level were already doubled.
    val usedDoublingState = remember { mutableStateOf(false) }
    var usedDoubling by usedDoublingState
    // Set by the retry button when no life is available; it controls the Dialog after the Box.
    var showLivesDialog by remember { mutableStateOf(false) }

    // Heart animation values: alpha goes from 0 to 1, vertical offset from 0 to 10 pixels, and
    // scale from 1 to 1.05.
    val iconReveal = remember { Animatable(0f) }
    val iconFloat = remember { Animatable(0f) }
    val iconScale = remember { Animatable(1f) }

    // Alpha of the recap panel, which stays transparent until its own delayed effect runs.
    val panelReveal = remember { Animatable(0f) }
    // Keeps the heart box out of the layout until the entrance effect starts, so it never appears
    // before its reveal.
    var showIcons by remember { mutableStateOf(false) }

    // One-shot guard so the score is submitted only once, from an effect rather than from composition.
    val didSubmitRef = remember { mutableStateOf(false) }
    // The submit guard is keyed on Unit, so it runs again only if this screen leaves composition
    // and comes back.
    LaunchedEffect(Unit) { if (!didSubmitRef.value) { didSubmitRef.value = true; onSubmitScore() } }

    // Heart icon entrance and idle animation
    LaunchedEffect(Unit) {
        // showIcons is set first so the heart is composed with alpha 0 before the 450 ms reveal
        // begins.
        showIcons = true
        iconReveal.animateTo(1f, tween(450, easing = FastOutSlowInEasing))
        // coroutineScope waits for both infinite loops, so this effect never finishes and is
        // cancelled only when the screen leaves composition. Both loops reverse every 1400 ms in
        // parallel, but only the float uses FastOutSlowInEasing.
        coroutineScope {
            launch { iconFloat.animateTo(10f, infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing), RepeatMode.Reverse)) }
            launch { iconScale.animateTo(1.05f, infiniteRepeatable(tween(1400), RepeatMode.Reverse)) }
        }
    }
    LaunchedEffect(Unit) {
        // The 750 ms delay lets the 450 ms heart reveal finish before the panel starts; the panel
        // is fully visible at about 1270 ms.
        delay(750)
        panelReveal.animateTo(1f, tween(520, easing = FastOutSlowInEasing))
    }

    Box(Modifier.fillMaxSize().background(colors.gradientBackground)) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (showIcons) {
                // The animated values are read inside the graphicsLayer block, so each frame
                // updates only the layer and does not recompose this Column. translationY is in
                // pixels, so the float is 10 px on every screen density.
                Box(Modifier.graphicsLayer { alpha = iconReveal.value; translationY = iconFloat.value; scaleX = iconScale.value; scaleY = iconScale.value }.size(112.dp)) {
                    drawHeart(Modifier.fillMaxSize(), JoyTheme.coral)
                }
                Spacer(Modifier.height(12.dp))
            }

            Text(stringResource(R.string.game_over), color = JoyTheme.coral, style = MaterialTheme.typography.displayMedium, textAlign = TextAlign.Center)
            Spacer(Modifier.height(6.dp))
            // Record mode shows the best level, or the no-best text while recordBestLevel is 0;
            // stage mode shows the current level.
            val currentLabel = if (isRecordRun) {
                if (saveManager.recordBestLevel > 0) stringResource(R.string.record_best_level, saveManager.recordBestLevel) else stringResource(R.string.record_no_best)
            } else stringResource(R.string.my_level, saveManager.currentLevel)
            Text(currentLabel, color = colors.textSecondary, style = MaterialTheme.typography.titleMedium)

            Spacer(Modifier.height(4.dp))
            Text(if (isRecordRun) "🏁 حالت رکوردی" else "🎯 حالت مرحله‌ای",
                color = if (isRecordRun) colors.sky else colors.emerald,
                style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Black
            )

            // Feedback appears only for a positive score. A tie counts as a new record; otherwise
            // the gap is shown, for example a best of 1200 and a run of 950 gives 250.
            if (runScore > 0) {
                Spacer(Modifier.height(8.dp))
                val runFeedback = if (runScore >= previousBest) {
                    "🏆 رکورد جدید!"
                } else {
                    "🎯 فقط ${NumberFormatter.formatInt(previousBest - runScore)} امتیاز تا رکورد"
                }
                Text(runFeedback, color = if (runScore >= previousBest) colors.emerald else colors.amber, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
            }

            Spacer(Modifier.height(4.dp))
            // The record mode label shows the next milestone level; the stage mode label depends
            // only on pointsToRecord.
            val milestoneLabel = if (isRecordRun) {
                "🎁 صندوق بعدی رکورد: مرحله $recordMilestoneLabel"
            } else if (pointsToRecord == 0) {
                "🎁 صندوق جایزه آماده است — همین مرحله را پاک کن"
            } else {
                "🎁 $pointsToRecord مرحله تا صندوق بعدی"
            }
            Text(milestoneLabel, color = colors.textMuted, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)

            Spacer(Modifier.height(16.dp))

            // Run recap panel.
            Box(
                Modifier
                    .widthIn(max = 320.dp)
                    .fillMaxWidth()
                    .graphicsLayer { alpha = panelReveal.value }
                    .clip(RoundedCornerShape(24.dp))
                    .background(colors.gradientCard)
                    .border(1.2.dp, colors.cardBorder, RoundedCornerShape(24.dp))
                    .shadow(12.dp, RoundedCornerShape(24.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
                    .padding(horizontal = 24.dp, vertical = 20.dp)
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.run_score), color = colors.textMuted, style = MaterialTheme.typography.bodyMedium)
                    Text(
                        text = NumberFormatter.formatInt(runScore),
                        color = colors.textPrimary, style = MaterialTheme.typography.displaySmall, fontWeight = FontWeight.Black
                    )

                    Spacer(Modifier.height(12.dp))
                    Text(stringResource(R.string.coins), color = colors.textMuted, style = MaterialTheme.typography.bodyMedium)
                    Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                        // The coin total comes from the totalCoins parameter, not from
                        // saveManager, so it shows whatever the caller passes in.
                        Text(NumberFormatter.formatLong(totalCoins), color = colors.textPrimary, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    }

                    // The per-level coin gain is hidden when it is zero or after doubling, and it
                    // uses the same condition as the doubling button further down.
                    if (engine.coinsInLevel > 0 && !usedDoubling) {
                        Spacer(Modifier.height(4.dp))
                        Text(stringResource(R.string.level_earned_coins), color = colors.textMuted, style = MaterialTheme.typography.labelSmall)
                        Text(stringResource(R.string.coins_plus, NumberFormatter.formatLong(engine.coinsInLevel.toLong())), color = colors.amber, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }

                    // A best combo of 1 or less is not shown.
                    if (engine.combo.best >= 2) {
                        Spacer(Modifier.height(12.dp))
                        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            Text("🔥", fontSize = 16.sp)
                            Spacer(Modifier.width(6.dp))
                            Text("بهترین کمبو: ${engine.combo.best}", color = colors.amber, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Black)
                        }
                    }
                    // Achievements unlocked during this run, with their coin rewards.
                    if (achievements.isNotEmpty()) {
                        Spacer(Modifier.height(12.dp))
                        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
                            achievements.forEach { achievement ->
                                Row(
                                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.gradientGoldSoft)
                                        .border(1.dp, colors.amber.copy(alpha = 0.5f), RoundedCornerShape(14.dp))
                                        .padding(horizontal = 12.dp, vertical = 10.dp),
                                    horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(achievement.emoji, fontSize = 18.sp)
                                    Spacer(Modifier.width(8.dp))
                                    Text(
                                        stringResource(R.string.ach_unlocked, achievement.title, NumberFormatter.formatLong(achievement.coins)),
                                        color = colors.onGold, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Black, textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                        // This is keyed on the list, so onAchievementsShown runs once for each
                        // distinct list. Because it sits inside the non-empty branch, an empty
                        // list never triggers it.
                        LaunchedEffect(achievements) { onAchievementsShown() }
                    }

                    // Only record mode is ranked; stage mode never submits to any leaderboard.
                    if (!isRecordRun) {
                        Spacer(Modifier.height(12.dp))
                        Text(stringResource(R.string.stage_not_ranked), color = colors.textMuted, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.Center)
                    } else {
                        // IdleOutcome adds nothing, so in record mode the panel ends right after
                        // the achievements until a submit begins.
                        when (submitState) {
                            is SubmitSuccess -> {
                                Spacer(Modifier.height(12.dp))
                                submitBadge(submitState.message, isError = false, colors = colors)
                            }
                            is SubmitFailure -> {
                                Spacer(Modifier.height(12.dp))
                                submitBadge(submitState.message, isError = true, colors = colors)
                            }
                            is LoadingState -> {
                                Spacer(Modifier.height(12.dp))
                                Text("در حال ثبت رکورد…", color = colors.textMuted, style = MaterialTheme.typography.labelMedium)
                            }
                            IdleOutcome -> Unit
                        }
                    }
                }
            }

            // Name entry for eligible ranked runs that were not submitted successfully yet.
            if (isRecordRun && nameEligible && submitState !is SubmitSuccess) {
                Spacer(Modifier.height(16.dp))
                // Confirming passes the name and then calls onSubmitScore again, so the run is
                // submitted a second time after the one-shot effect; dismissing passes an empty
                // string. The dialog leaves once submitState becomes SubmitSuccess.
                showNameDialog("", onConfirm = { name -> onNameSubmit(name); onSubmitScore() }, onDismiss = { onNameSubmit("") })
            }

            Spacer(Modifier.height(24.dp))

            // Retry, coin doubling, home and share actions.
            Column(Modifier.widthIn(max = 320.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.retry_one_more), color = colors.coral, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                neonButton(
                    stringResource(R.string.try_again),
                    { if (livesManager.canStart()) onTryAgain() else showLivesDialog = true },
                    Modifier.fillMaxWidth(), color = JoyTheme.coral, borderColor = Color.White,
                    fontSize = ButtonSize.XLarge,
                )

                // Coin doubling by a rewarded ad, offered once.
                if (!usedDoubling && engine.coinsInLevel > 0) {
                    Spacer(Modifier.height(12.dp))
                    neonButton(
                        stringResource(R.string.double_coins),
                        remember(saveManager, engine) { RewardClickAction(saveManager, engine, usedDoublingState) },
                        Modifier.fillMaxWidth(), color = colors.surface, textColor = colors.textPrimary,
                        borderColor = colors.cardBorder, fontSize = ButtonSize.Large,
                    )

                    // This trailing spacer belongs to the doubling block, so the gap before the
                    // home button exists only while the offer is shown.
                    Spacer(Modifier.height(12.dp))
                }

                neonButton(
                    stringResource(R.string.home),
                    onHome,
                    Modifier.fillMaxWidth(), color = colors.surface, textColor = colors.textPrimary,
                    borderColor = colors.cardBorder, fontSize = ButtonSize.Large,
                )

                Spacer(Modifier.height(12.dp))

                // Share button, shown only when there is a result worth sharing.
                buildShareBadgeText(saveManager)?.let { (bigText, label) ->
                    neonButton(
                        stringResource(R.string.share_result),
                        { ActionCallback(context, 1, saveManager, bigText to label)() },
                        Modifier.fillMaxWidth(), color = colors.surfaceSoft, textColor = colors.textPrimary,
                        borderColor = colors.cardBorder, fontSize = ButtonSize.Medium, icon = IconKind.SHARE,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
        }
    }
    // The dialog is composed outside the Box, so it overlays the whole screen instead of scrolling
    // with the Column.
    if (showLivesDialog) {
        // The out-of-lives dialog: lives won by its ad retry at once, premium opens the shop.
        Dialog(onDismissRequest = { showLivesDialog = false }) {
            NoLivesContent(
                livesManager, context,
                onWatchAd = { showLivesDialog = false; if (livesManager.canStart()) onTryAgain() },
                onBuyPremium = { showLivesDialog = false; onWatchAd() },
                onClose = { showLivesDialog = false },
                errorMessage = remember { mutableStateOf<String?>(null) },
            )()
        }
    }
}

@Composable
@JvmName("statLabel")
fun submitBadge(text: String, isError: Boolean, colors: JoyThemeColors) {
    // The same tint colors the text and, at 12% alpha, the background, coral for errors and
    // emerald otherwise.
    val tint = if (isError) colors.coral else colors.emerald
    Box(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(tint.copy(alpha = 0.12f)).padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(text, modifier = Modifier.fillMaxWidth(), color = tint, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/** Heart icon drawn on a canvas in the given color. */
@Composable
@JvmName("scoreBadge")
fun drawHeart(modifier: Modifier, color: Color) {
    // Every coordinate is a fraction of the canvas size, so the heart scales with the modifier,
    // here a 112 dp box.
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // The path starts at the bottom tip (50%, 90%) and climbs the left lobe to the top notch
        // (50%, 30%). The right lobe mirrors it back to the tip, with x replaced by width minus x.
        val heart = Path().apply {
            moveTo(w / 2f, h * 0.9f)
            cubicTo(w * 0.1f, h * 0.6f, 0f, h * 0.3f, w * 0.25f, h * 0.15f)
            cubicTo(w * 0.4f, h * 0.05f, w / 2f, h * 0.2f, w / 2f, h * 0.3f)
            cubicTo(w / 2f, h * 0.2f, w * 0.6f, h * 0.05f, w * 0.75f, h * 0.15f)
            cubicTo(w, h * 0.3f, w * 0.9f, h * 0.6f, w / 2f, h * 0.9f)
            close()
        }
        drawPath(heart, color)
    }
}

/**
 * What the player achieved, when it is worth sharing: best combo first,
 * deepest level second. Null means nothing to share, so the button is hidden.
 */
fun buildShareBadgeText(saveManager: SaveManager): Pair<String, String>? {
    // The combo is checked first, so a player with a best combo of 12 and a deepest level of 25
    // shares the combo. Below 10 combo and 20 depth, nothing is shared.
    if (saveManager.statBestCombo >= 10) return "×${saveManager.statBestCombo}" to "بزرگ‌ترین کمبوی من"
    if (saveManager.statDeepestLevel >= 20) return "${saveManager.statDeepestLevel}" to "عمیق‌ترین مرحلهٔ من"
    return null
}
