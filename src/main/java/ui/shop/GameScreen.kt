/*
 * Builds the in-game screen in Compose around a GameEngine. It reads the save, lives and skin
 * managers from the application object and attaches the engine to the window, the lifecycle, a
 * frame loop, sound events and music through effects. It then stacks the header bars, play field
 * and overlays, choosing overlays by reading engine.status on each recomposition. A loss
 * (HitByBlock) either opens ReviveOffer or ends the run through finishRun, which consumes a life
 * and calls onGameOver at most once. The coach and revive flags are State objects that helper
 * actions receive and write, so those helpers can hide the coach or close the offer.
 */
package ui.shop

import android.support.v4.media.session.NumberFormatter
import android.view.WindowManager
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.rememberSoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import kotlinx.coroutines.delay
import ui.components.ButtonSize
import ui.components.ComboMeter
import ui.components.GameCoach
import ui.components.BackdropPainter.GameField
import ui.components.HeaderBar
import ui.components.IconKind
import ui.components.LevelProgressBar
import ui.components.NeonButton
import ui.components.PowerUpScreenOverlay
import ui.components.PowerUpTimer
import app.theme.JoyTheme
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Fixed height of the row that holds the power-up timer and the combo meter, just under the
 * progress bars.
 */
val topBarHeight = 40.dp

// ═════════ محیط اصلی بازی ═════════
@Composable
fun GameScreen(
    engine: GameEngine,
    coinsBase: Long,           // سکه‌های ذخیره‌شده قبل از شروع این مرحله
    onLevelContinue: () -> Unit,
    onGameOver: () -> Unit,    // پایان واقعی ران
    onExit: () -> Unit         // ← خروج صریح (منوی ⏸) بدون Game Over
) {
    // The cast throws ClassCastException unless the application class is BlockBoomApp. Every
    // manager this screen uses comes from that object.
    val app = LocalContext.current.applicationContext as BlockBoomApp
    val saveManager = app.saveManager()
    val livesManager = app.livesManager()

    // ── پس‌زمینه‌ی بازی بر اساس اسکین انتخاب‌شده؛ کلید remember = اسکین ──
    val skinManager  = app.skinManager
    // The selected background skin is read here so that it can key the remember below.
    val selectedBg   = skinManager.selectedBackgroundSkin
    // The backdrop is computed again only when the selected background skin changes. On other
    // recompositions the same backdrop object is reused for the sky color and the GameField.
    val bgBackdrop = remember(selectedBg) {
        skinManager.backdrop
    }

    // The sound manager is remembered with the save manager as its input. The sound-binding and
    // music effects below both use it.
    val soundManager = rememberSoundManager(saveManager)

    // ― آموزش مرحله‌ی اول ―
    val showCoachState = remember { mutableStateOf(saveManager.needsCoach()) }
    // Delegated access to the same State that showCoachState holds, so writes through either name
    // are the same write.
    var showCoach by showCoachState
    // The coach needs both the flag and Playing status, so it disappears while paused, on a loss
    // or on level complete. It comes back on return to Playing as long as it has not been
    // dismissed.
    val coachVisible = showCoach && engine.status == GameStatus.Playing

    // Lifecycle of the current owner, used by the observer below to catch the app going to the
    // background.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // LocalActivity may be null, for example in a preview, which is why the window calls below use
    // safe calls.
    val activity = LocalActivity.current

    // ── صفحه در طول بازی روشن می‌ماند ──
    DisposableEffect(activity) {
        // The flag is added when the screen enters composition and is keyed on the activity, so a
        // new activity gets it as well.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The flag is cleared when the screen leaves, so other screens follow the normal screen
        // timeout again.
        onDispose { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    // ── چرخه‌ی بازی: به بک‌گراند رفتن = مکث ──
    DisposableEffect(lifecycle) {
        // Only ON_STOP is handled. This observer never resumes the engine, so coming back to the
        // foreground leaves any pause in place until the player acts.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP  -> engine.pauseIfPlaying()
                else -> Unit
            }
        }
        // The observer is registered once per lifecycle instance, because the effect is keyed on
        // lifecycle.
        lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a stale observer from pausing this engine after
        // the screen is gone.
        onDispose { lifecycle.removeObserver(observer) }
    }

    // موتور از نمایش آموزش باخبر می‌شود
    LaunchedEffect(coachVisible) {
        // Keeps the engine's coach protection in step with what the screen shows.
        ApplyCoachStateCoroutine(engine, coachVisible)()
    }

    // Leaving the screen pauses the engine it was showing. Because the effect is keyed on engine,
    // swapping in a new engine also disposes the old effect, so the previous engine is paused.
    DisposableEffect(engine) { onDispose { engine.pauseIfPlaying() } }

    // حلقه‌ی فریم موتور
    LaunchedEffect(engine) {
        // Every frame steps the engine by the time since the last one while playing, and reports
        // the frame to its clock.
        FrameTimerCoroutine(engine)()
    }

    // اتصال رویدادهای صوتی موتور به soundManager
    LaunchedEffect(engine, soundManager) {
        // The binding restarts whenever the engine or the sound manager instance changes, because
        // both are keys of this effect.
        SoundListenerBinder(engine, soundManager).bind()
    }

    // ── موسیقی: بر حسب وضعیت موتور ──
    LaunchedEffect(engine.status) {
        // The music is ducked while a level stands complete and at full volume otherwise.
        MusicDucker(engine, soundManager).duck()
    }

    // A State for whether the revive offer is open. The State object is handed to GameOverAction
    // so that action can close the offer.
    val showReviveState = remember { mutableStateOf(false) }
    var showRevive by showReviveState
    // A State that is true while a rewarded ad is in progress. ReviveOffer uses it to disable its
    // buttons, and GameOverAction writes it.
    val reviveWatchingState = remember { mutableStateOf(false) }
    var reviveWatching by reviveWatchingState
    // Set once the run has ended. It stays true for the life of this composition, so the loss
    // handling never acts twice.
    var runFinished by remember { mutableStateOf(false) }

    // ── پایان ران: تنها یک‌بار اجرا می‌شود ──
    val finishRun: () -> Unit = remember {
        {
            // Because remember has no keys, this lambda keeps the livesManager and onGameOver from
            // the first composition. runFinished is read through its State, so the check always
            // sees the current value.
            if (!runFinished) {
                // The flag is set before the life is consumed and before onGameOver runs, so a
                // second call made during that work finds it true and returns.
                runFinished = true
                livesManager.tryConsumeLife()
                onGameOver()
            }
        }
    }

    // باخت: پیشنهاد ادامه، یا پایان ران
    LaunchedEffect(engine.status) {
        // This effect runs on every status change, but it acts only on HitByBlock while the run is
        // still going.
        if (engine.status == GameStatus.HitByBlock && !runFinished) {
            // With no revive available the run ends at once. Otherwise the offer is shown and the
            // run ends only if it is declined. The !runFinished check stops a later
            // HitByBlock from reopening the offer once the run has ended.
            if (!engine.reviveUsedThisLevel) showRevive = true else finishRun()
        }
    }

    // Record mode changes what the header shows, adds the chase bar and picks a different wave-end
    // overlay.
    val isRecordMode = engine.mode == GameMode.RECORD

    // sky.first() throws on an empty list, so every backdrop needs at least one sky color.
    Column(Modifier.fillMaxSize().background(bgBackdrop.sky.first())) {
        // The coin count shown is the stored total plus the coins earned in this level, for
        // example 500 + 30 shows 530. Outside record mode the header gets the level and a null
        // score; in record mode it gets a null level and the run score.
        HeaderBar(livesManager.lives, coinsBase + engine.coinsInLevel, if (isRecordMode) null else engine.level, if (isRecordMode) engine.runScore else null, ProgressState.isPremium.value)
        // Progress is blocks destroyed out of the total for the level. The record-mode flag is
        // passed so the bar can change its presentation.
        LevelProgressBar(engine.blocksDestroyed, engine.totalBlocksInLevel, engine.level, isRecordMode)

        // With a baseline of zero there is no record to chase yet, so the bar is left out.
        if (isRecordMode && engine.recordBaseline > 0) {
            RecordChaseBar(engine.runScore, engine.recordBaseline)
        }

        // ردیف بالا: تایمر قابلیت‌ها و نوار ترکیب
        Box(modifier = Modifier.fillMaxWidth().height(topBarHeight).padding(horizontal = 8.dp), contentAlignment = Alignment.CenterStart) {
            // Both children share the row, with 8dp between them, centred vertically within
            // topBarHeight.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // fill = false lets the timer take only the width it needs, up to its share.
                // ComboMeter fills whatever width is left.
                PowerUpTimer(engine, Modifier.weight(1f, fill = false))
                ComboMeter(engine.combo, Modifier.weight(1f))
            }
        }

        // بخش اصلی بازی
        Box(Modifier.weight(1f).fillMaxSize()) {
            // Children of this Box draw in order: the field first, then the power-up overlay, the
            // score chip, the pause button, and the coach, pause and level overlays on top.
            GameField(engine, skinManager, bgBackdrop, Modifier.fillMaxSize())
            PowerUpScreenOverlay(engine = engine, modifier = Modifier.fillMaxSize())

            // امتیاز در بالا-چپ
            Box(Modifier.align(Alignment.TopStart).padding(10.dp)) {
                // A translucent pill behind the score keeps the text readable over any backdrop.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(Color.Black.copy(alpha = 0.42f))
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    // Shows engine.score, which is separate from the runScore shown in the header
                    // in record mode.
                    Text(
                        "${stringResource(R.string.score)}: ${engine.score}",
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = Color.White, fontWeight = FontWeight.Black
                        )
                    )
                }
            }

            // ── دکمه‌ی مکث ⏸ ──
            Box(Modifier.align(Alignment.TopEnd).padding(10.dp)) {
                // An icon-only button with empty text. pauseIfPlaying is expected to act only
                // while playing, so taps in other states should leave the status alone.
                NeonButton("", { engine.pauseIfPlaying() },
                    color = JoyTheme.darkTeal,
                    borderColor = JoyTheme.brightBlue,
                    size = ButtonSize.Small,
                    icon = IconKind.PAUSE)
            }

            // ── محتوای شناور روی بازی (آموزش/مکث/تمام) ──
            if (coachVisible) {
                // Closing the coach and finishing it both mark it seen and hide it.
                GameCoach(engine, Modifier.align(Alignment.Center),
                    onDismiss = CoachDismissAction(saveManager, showCoachState, 0), onFinished = CoachDismissAction(saveManager, showCoachState, 1))
            }
            // Resume goes through togglePause. The overlay is shown only in Paused, so the toggle
            // goes back to play.
            if (engine.status == GameStatus.Paused)
                // Quitting calls onExit directly and never reaches finishRun, so no life is
                // consumed and onGameOver is not called.
                PauseOverlay(onResume = { engine.togglePause() }, onQuit = onExit)
            // The level-complete overlay is chosen by mode: record mode advances by itself, while
            // the other mode waits for a tap.
            if (engine.status == GameStatus.LevelComplete)
                if (engine.mode == GameMode.RECORD)
                    // RecordWaveOverlay calls onLevelContinue on its own after a short delay.
                    RecordWaveOverlay(engine, onLevelContinue)
                else
                    LevelCompleteOverlay(engine, onLevelContinue)
        }
    }

    // The offer is drawn outside the Column, so it covers the header bars as well as the field.
    if (showRevive) {
        // timeLeft receives the coin price of a revive at the current level. ReviveOffer compares
        // that price with the saved coin balance.
        ReviveOffer(
            watching = reviveWatching,
            timeLeft = engine.reviveCoinCost(engine.level),
            coins = saveManager.coins,
            // A rewarded ad revives; if it fails, the run ends.
            onWatch = GameOverAction(reviveWatchingState, engine, showReviveState, finishRun, saveManager, soundManager),
            onCoins = { cost ->
                if (saveManager.spendCoins(cost)) {
                    // The revive happens only when spendCoins reports success. If the spend fails,
                    // the offer stays open and nothing changes.
                    engine.revive()
                    // Closing the offer here leaves runFinished false, so a later HitByBlock can
                    // open the offer again if the engine still allows it.
                    showRevive = false
                }
            },
            onDecline = {
                showRevive = false
                finishRun()
            }
        )
    }
}

/**
 * Shown when a non-record level is complete. The player can continue by tapping the button or
 * anywhere on the dim background, but only after the intro animation.
 */
@Composable
fun LevelCompleteOverlay(engine: GameEngine, onContinue: () -> Unit) {
    val jc = JoyTheme.joyThemeColors
    // The badge scale starts at 0 and grows to 1, so on the first frame the badge is invisible.
    val titleScale = remember { Animatable(0f) }
    var enableButtons by remember { mutableStateOf(false) }

    // Keyed on Unit, so the intro runs once each time the overlay enters composition.
    LaunchedEffect(Unit) {
        // animateTo suspends until the bouncy spring settles, so the 150ms delay below starts only
        // after that.
        titleScale.animateTo(1f, animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy))
        delay(150)
        // Before this point, taps on the background do nothing and the continue button is hidden,
        // so a tap carried over from play cannot skip the screen.
        enableButtons = true
    }

    // The full-screen background is clickable with no ripple. It also takes taps away from the
    // field underneath.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color.Black.copy(alpha = 0.78f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                // The same enableButtons gate protects the background tap and the animated button.
                if (enableButtons) onContinue()
            },
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(24.dp).fillMaxWidth()
        ) {
            // ── نشان دایره‌ای وسط با بزرگ‌نمایی متحرک ──
            Box(
                modifier = Modifier
                    .size(210.dp)
                    .graphicsLayer { scaleX = titleScale.value; scaleY = titleScale.value }
                    .clip(CircleShape)
                    .background(
                        Brush.radialGradient(listOf(
                            JoyTheme.accent.copy(alpha = 0.38f),
                            JoyTheme.accent.copy(alpha = 0.16f),
                            Color.Transparent
                        ))
                    )
                    .border(4.dp, JoyTheme.accent.copy(alpha = 0.65f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("✦", color = JoyTheme.peach, fontSize = 40.sp)
                    Text(
                        stringResource(R.string.level_complete),
                        style = MaterialTheme.typography.headlineSmall,
                        color = JoyTheme.gold,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(4.dp))
                    // Shows engine.level as the engine reports it at level complete.
                    Text("${stringResource(R.string.level)} ${engine.level}", style = MaterialTheme.typography.titleMedium, color = JoyTheme.peach, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text("${stringResource(R.string.score)} ${engine.score}", style = MaterialTheme.typography.headlineMedium, color = JoyTheme.gold, fontWeight = FontWeight.Black)
                }
            }

            // ── جایزه‌های این سطح ──
            if (engine.lastMilestoneReward > 0 || engine.lastPerfectBonus > 0) {
                Spacer(Modifier.height(16.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                    if (engine.lastMilestoneReward > 0) {
                        // In a dark theme the milestone text uses peach instead of the theme gold.
                        val gold = if (jc.isDark) JoyTheme.peach else jc.gold
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier
                                .clip(RoundedCornerShape(14.dp))
                                .background(jc.gradientGoldSoft)
                                .border(1.dp, jc.highlight.copy(alpha = 0.55f), RoundedCornerShape(14.dp))
                                .padding(horizontal = 14.dp, vertical = 9.dp)
                        ) {
                            Text("🎁", fontSize = 18.sp)
                            Text("صندوق مرحله ${engine.lastMilestoneLevel}", color = gold, fontWeight = FontWeight.Black, style = MaterialTheme.typography.bodyMedium)
                            // The reward is converted to Long because formatNumber is called with
                            // Long values throughout this file.
                            Text("+${NumberFormatter.formatNumber(engine.lastMilestoneReward.toLong())} 🪙", color = gold, fontWeight = FontWeight.Black, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    if (engine.lastPerfectBonus > 0) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier
                                .clip(RoundedCornerShape(14.dp))
                                .background(JoyTheme.accent.copy(alpha = 0.16f))
                                .border(1.dp, JoyTheme.accent.copy(alpha = 0.5f), RoundedCornerShape(14.dp))
                                .padding(horizontal = 14.dp, vertical = 9.dp)
                        ) {
                            Text("✨", fontSize = 18.sp)
                            Text("کلیر بدون آسیب", color = JoyTheme.accent, fontWeight = FontWeight.Black, style = MaterialTheme.typography.bodyMedium)
                            // The perfect bonus uses the accent color, which separates it from the
                            // milestone row.
                            Text("+${NumberFormatter.formatNumber(engine.lastPerfectBonus.toLong())} 🪙", color = JoyTheme.accent, fontWeight = FontWeight.Black, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }

            // Fixed space between the rewards, or the badge if there are none, and the continue
            // button, which keeps the button's position steady before it appears.
            Spacer(Modifier.height(28.dp))

            // The button fades in and scales up from 90% over 220ms once enableButtons turns true.
            AnimatedVisibility(
                visible = enableButtons,
                enter = fadeIn(animationSpec = tween(220)) + scaleIn(initialScale = 0.9f, animationSpec = tween(220))
            ) {
                NeonButton(
                    text = stringResource(R.string.continuee) + "  ➜",
                    onClick = onContinue,
                    modifier = Modifier.width(220.dp),
                    color = JoyTheme.accent
                )
            }
        }
    }
}

/**
 * A full-screen dim layer with a centred card that offers resume and a return home. It draws no
 * state of its own and only forwards the two callbacks.
 */
@Composable
fun PauseOverlay(onResume: () -> Unit, onQuit: () -> Unit) {
    val jc = JoyTheme.joyThemeColors
    // The outer 32dp padding keeps the card away from the screen edges on narrow devices.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.62f)).padding(32.dp), contentAlignment = Alignment.Center) {
        Box(modifier = Modifier.clip(RoundedCornerShape(28.dp)).background(Brush.verticalGradient(listOf(jc.surface, jc.surfaceSoft))).border(1.2f.dp, jc.cardBorder, RoundedCornerShape(28.dp)).padding(28.dp, 32.dp), contentAlignment = Alignment.Center) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Brush.verticalGradient(listOf(JoyTheme.accent.copy(alpha = 0.28f), JoyTheme.accent.copy(alpha = 0.12f))))
                        .border(1.dp, JoyTheme.accent.copy(alpha = 0.35f), RoundedCornerShape(18.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text("", color = JoyTheme.accent, fontSize = 28.sp, fontWeight = FontWeight.Black)
                }
                Spacer(Modifier.height(16.dp))
                Text(stringResource(R.string.pause), style = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.Black), color = jc.textPrimary, fontSize = 32.sp)
                Text("نفس عمیق بکش ✨", style = MaterialTheme.typography.bodyMedium, color = jc.textSecondary)
                Spacer(Modifier.height(28.dp))
                // Resume is styled with the accent color and the quit button with dark teal, so
                // the two actions look different.
                NeonButton(text = stringResource(R.string.resume) + "  ▶", onClick = onResume, modifier = Modifier.fillMaxWidth(), color = JoyTheme.accent, borderColor = Color.White.copy(alpha = 0.45f))
                Spacer(Modifier.height(12.dp))
                NeonButton(
                    text = stringResource(R.string.home),
                    onClick = onQuit,
                    modifier = Modifier.fillMaxWidth(),
                    color = JoyTheme.darkTeal,
                    borderColor = Color.Transparent
                )
            }
        }
    }
}

// ── نوار تعقیب رکورد: امتیاز ران در برابر رکورد فعلی ──
// پُر که شد، «رکورد جدید!» روشن می‌شود.
@Composable
fun RecordChaseBar(runScore: Int, recordScore: Int) {
    // Theme colors change between normal progress and a new record.
    val jc = JoyTheme.joyThemeColors
    // Progress is runScore divided by recordScore, with the divisor at least 1, then clamped to
    // 0..1. For example, 1500 of 3000 gives 0.5, and 4000 of 3000 gives 1.
    val progress = (runScore.toFloat() / recordScore.coerceAtLeast(1)).coerceIn(0f, 1f)
    // An equal score already counts as a new record, so reaching the record exactly turns the bar
    // amber.
    val newRecord = runScore >= recordScore
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 2.dp)) {
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            // Shows the record itself, whichever branch the right-hand label takes.
            Text(
                "🏆 رکورد: ${NumberFormatter.formatNumber(recordScore.toLong())}",
                color = if (newRecord) jc.amber else jc.textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
            // Shows the "new record" label, or "score / record" until the record is reached.
            Text(
                if (newRecord) "رکورد جدید!"
                else "${NumberFormatter.formatNumber(runScore.toLong())} / ${NumberFormatter.formatNumber(recordScore.toLong())}",
                color = if (newRecord) jc.amber else jc.highlight,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black
            )
        }
        Spacer(Modifier.height(3.dp))
        // The track always spans the full width. The inner Box fills only the progress fraction of
        // it.
        Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(50.dp)).background(jc.surfaceSoft)) {
            Box(
                Modifier
                    .fillMaxWidth(progress)
                    .height(4.dp)
                    .clip(RoundedCornerShape(50.dp))
                    .background(if (newRecord) jc.amber else jc.highlight)
            )
        }
    }
}

// پایان موج در حالت رکورد: نمایش کوتاه، سپس رفتن به موج بعد.
@Composable
fun RecordWaveOverlay(engine: GameEngine, onContinue: () -> Unit) {
    // Overlay shown at the end of a wave in record mode. It has no buttons and never waits for
    // input.
    val jc = JoyTheme.joyThemeColors
    // Keyed on Unit, so the timer starts once each time the overlay enters composition. If the
    // status leaves LevelComplete first, the overlay is removed and the timer is cancelled before
    // onContinue is called.
    LaunchedEffect(Unit) {
        // The wave banner stays on screen for 1400ms before the game moves on.
        delay(1400)
        onContinue()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                "⚡ موج ${engine.level + 1}",
                style = MaterialTheme.typography.headlineMedium,
                color = Color.White,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(3.dp))
            // Shows runScore, the total for the whole run, not the score for this wave.
            Text(
                "${NumberFormatter.formatNumber(engine.runScore.toLong())} امتیاز",
                style = MaterialTheme.typography.titleSmall,
                color = jc.highlight,
                fontWeight = FontWeight.Black
            )
            // The line of reward parts appears only when at least one of the two rewards is
            // positive.
            if (engine.lastMilestoneReward > 0 || engine.lastPerfectBonus > 0) {
                Spacer(Modifier.height(3.dp))
                val bits = buildString {
                    if (engine.lastMilestoneReward > 0)
                        append("🎁 +${NumberFormatter.formatNumber(engine.lastMilestoneReward.toLong())}")
                    if (engine.lastPerfectBonus > 0) {
                        // The separator is added only when the milestone part came first, so a
                        // lone bonus has no leading dot.
                        if (isNotEmpty()) append("  ·  ")
                        append("✨ +${NumberFormatter.formatNumber(engine.lastPerfectBonus.toLong())}")
                    }
                }
                Text(
                    bits,
                    style = MaterialTheme.typography.labelSmall,
                    color = jc.highlight,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

// ═════════ پیشنهاد ادامه‌ی بازی ═════════

@Composable
fun ReviveOffer(
    watching: Boolean,
    timeLeft: Long,
    coins: Long,
    onWatch: () -> Unit,
    onCoins: (Long) -> Unit,
    onDecline: () -> Unit
) {
    // Theme colors for the buttons of the revive offer.
    val jc = JoyTheme.joyThemeColors
    // The coin button is enabled only when the balance covers the price. For example, 80 coins
    // against a price of 100 leaves it disabled.
    val canPayCoins = coins >= timeLeft
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("🛡️", fontSize = 44.sp)
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.revive_title),
                style = MaterialTheme.typography.titleLarge.copy(color = Color.White, fontWeight = FontWeight.Black),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.revive_body),
                style = MaterialTheme.typography.bodyMedium.copy(color = Color.White.copy(alpha = 0.82f)),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(18.dp))
            // The watch button shows a different label while an ad is in progress and is disabled
            // then.
            NeonButton(
                text = stringResource(
                    if (watching) R.string.revive_watching
                    else R.string.revive_watch
                ),
                onClick = { if (!watching) onWatch() },
                enabled = !watching,
                modifier = Modifier.fillMaxWidth(),
                color = jc.amber,
                textColor = Color.White,
                borderColor = Color.White,
                size = ButtonSize.Large,
                icon = IconKind.PLAY
            )
            Spacer(Modifier.height(10.dp))
            // The price appears as the button text with a coin icon.
            NeonButton(
                text = NumberFormatter.formatNumber(timeLeft),
                onClick = { if (!watching && canPayCoins) onCoins(timeLeft) },
                enabled = canPayCoins && !watching,
                modifier = Modifier.fillMaxWidth(),
                color = JoyTheme.peach,
                textColor = Color(0xFF3A2A00),
                borderColor = Color.White,
                size = ButtonSize.Large,
                icon = IconKind.COIN
            )
            Spacer(Modifier.height(10.dp))
            // Declining is disabled while watching, so the run cannot end while an ad is in
            // progress.
            NeonButton(
                text = stringResource(R.string.revive_decline),
                onClick = onDecline,
                modifier = Modifier.fillMaxWidth(),
                color = jc.surfaceSoft,
                borderColor = jc.cardBorder,
                enabled = !watching,
                size = ButtonSize.Medium
            )
            // A loading note appears under the buttons only while an ad is in progress.
            if (watching) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.revive_loading),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White.copy(alpha = 0.6f)
                )
            }
        }
    }
}
