/*
 * Builds the home route in Compose and the cards, buttons and dialogs it shows. HomeScreen gets
 * the save manager and lives manager from the BlockBoomApp instance and keeps local flags that
 * choose which dialog is open. It also starts effects that refresh progress, reminders, the coin
 * toast and lives. The scrolling column shows the mode selector, a preview card for the chosen
 * mode, Play, the daily missions card and the six action buttons, and each card reads SaveManager
 * directly while it composes. Claims (daily reward, missions) write through SaveManager first and
 * then call ProgressState.sync, and the header reads coins and premium from ProgressState.
 */
package ui.shop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import ir.cyvinex.blockboom.BlockBoomApp
import app.theme.JoyTheme
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.data.SaveManager
import ui.components.AppIconComponents
import ui.components.IconKind
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import dialogs.RateUsDialog
import ir.cyvinex.blockboom.data.AppConfigRepository
import ir.cyvinex.blockboom.data.GameMode
import kotlin.text.isBlank
import androidx.compose.animation.core.spring
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.ui.unit.Dp
import ui.components.AppIcon
import androidx.compose.foundation.layout.fillMaxSize
import ir.cyvinex.blockboom.data.RewardService
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.graphics.drawscope.Stroke
import app.theme.joyThemeColors
import android.support.v4.media.session.NumberFormatter
import ir.tapsell.sdk.LayoutHelpers
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import app.lives.dialogs.LivesRefreshLoop
import app.lives.dialogs.NoLivesContent
import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.ProgressState
import ui.components.ButtonSize
import ui.components.HeaderBar
import ui.components.PremiumActiveBanner
import ui.components.neonButton

// Daily reward dialog: reads the palette and the save manager, computes the reward for the
// next streak day, keeps two local flags and shows the reward content inside a dialog.
@Composable
fun DailyRewardDialog(streak: Int, onClaim: () -> Unit, onDismiss: () -> Unit) {
    val colors = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    // The cast requires the application object to be a BlockBoomApp; with any other application
    // class `as` throws ClassCastException. HomeScreen reaches the same save manager the same way.
    val saveManager = (context.applicationContext as BlockBoomApp).saveManager
    // The +1 asks for the reward of the day after the given streak: a streak of 2 shows the reward
    // for day 3. It is computed again on each recomposition of this dialog.
    val reward = saveManager.dailyRewardForStreak(streak + 1)
    // Both flags are remembered inside this composable. They keep their values across
    // recompositions but start at false each time HomeScreen opens the dialog again. They are
    // passed as MutableState so DailyRewardDialogContent can change them itself.
    val claimed = remember { mutableStateOf(false) }
    val showFreeze = remember { mutableStateOf(false) }

    // An outside tap or back calls onDismiss. In HomeScreen that only clears showDaily and does
    // not claim.
    Dialog(onDismissRequest = onDismiss) {
        DailyRewardDialogContent(
            colors = colors,
            onClaim = onClaim,
            saveManager = saveManager,
            reward = reward,
            onDismiss = onDismiss,
            streak = streak,
            claimed = claimed,
            showFreeze = showFreeze
        )
    }
}

/**
 * The home route: header, mode choice (stage / record) with its preview card, Play, daily
 * missions, the buttons to every other route, and the home dialogs (daily reward, out of lives,
 * rating) and announcements. Play takes a life or opens the out-of-lives dialog; back finishes
 * the activity through [onExit].
 */
@Composable
fun HomeScreen(
    onPlay: (GameMode) -> Any?,
    onShop: () -> Unit,
    onUpgrade: () -> Unit,
    onSettings: () -> Unit,
    onLeaderboard: () -> Unit,
    onStats: () -> Unit,
    onSupport: () -> Unit,
    onInvite: () -> Unit,
    onExit: () -> Any?,
) {
    val context = LocalContext.current
    // The same BlockBoomApp cast as in DailyRewardDialog. The app object also holds the
    // announcements flow that is collected below and cleared by the stack.
    val app = context.applicationContext as BlockBoomApp
    val saveManager = app.saveManager
    val livesManager = app.livesManager
    // The starting mode is read once from the saved preference. remember keeps later choices
    // across recompositions, and the ModeSelector callback writes every choice back, so the next
    // HomeScreen starts from the last mode picked.
    val mode = remember { mutableStateOf(saveManager.preferredGameMode) }
    // The three dialog flags are tested in an else-if chain at the end, in the order daily reward,
    // out of lives, rate. If several are true at once, only the first is shown and the next
    // appears after it closes.
    val showDaily = remember { mutableStateOf(false) }
    val showNoLives = remember { mutableStateOf(false) }
    // This is handed to NoLivesContent as errorMessage and reset to null by the dialog's close
    // lambda, so an old error does not carry over to the next opening made through that lambda.
    val noLivesMessage = remember { mutableStateOf<String?>(null) }
    val showRate = remember { mutableStateOf(false) }
    // Any value above zero shows the coin toast at the bottom. The effect keyed on this value sets
    // it back to zero after three seconds.
    val claimedCoins = remember { mutableStateOf(0) }
    // This works as a signal counter. It is passed to ProgressFlowCoroutine, and the effect below
    // treats any positive value as a request for one more progress refresh and then zeroes it.
    val progressBump = remember { mutableStateOf(0) }
    // collectAsState turns the app-wide flow into Compose state, so a new announcement list
    // recomposes the screen and brings up the stack.
    val announcements by app.announcements.collectAsState()
    // The permission result acts only on a grant: the reminder channel is ensured first and then
    // the reminder is synced. On a denial nothing happens.
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            DailyReminder.ensureChannel(context)
            DailyReminder.sync(context, saveManager)
        }
    }

    // Each LaunchedEffect(Unit) starts once when HomeScreen enters composition and is cancelled
    // when it leaves, so these jobs last as long as the home route. ProgressRefresh is given
    // showDaily, and no code in this file sets that flag to true.
    LaunchedEffect(Unit) { ProgressRefresh(saveManager, livesManager, showDaily) }
    // The reminder sync also runs once on entry, separately from the permission callback above,
    // with the same context and save manager.
    LaunchedEffect(Unit) { DailyReminderSync(context, saveManager) }
    // These helpers are built with their dependencies and then invoked with the effect's
    // CoroutineScope (this), so they run inside the effect and stop with it.
    LaunchedEffect(Unit) { RatingPromptCoroutine(saveManager, showRate)(this) }
    // The notification prompt gets the launcher, so a permission request it starts ends in the
    // callback defined above.
    LaunchedEffect(Unit) { NotificationPromptCoroutine(saveManager, context, notificationLauncher)(this) }
    // The coin flow gets claimedCoins, the state behind the bottom toast.
    LaunchedEffect(Unit) { CoinFlowCoroutine(app, claimedCoins)(this) }
    LaunchedEffect(Unit) { ProgressFlowCoroutine(app, progressBump)(this) }
    // The lives loop also runs in this effect's scope through run(this) and ends when the home
    // screen leaves composition.
    LaunchedEffect(Unit) { LivesRefreshLoop(livesManager).run(this) }
    // This effect is keyed on the counter's value, so every change restarts it. Zeroing the
    // counter restarts it once more, but the > 0 guard makes that run do nothing: a bump from 0 to
    // 1 gives one refresh and then one empty run.
    LaunchedEffect(progressBump.value) {
        if (progressBump.value > 0) {
            ProgressRefresh(saveManager, livesManager, showDaily)
            progressBump.value = 0
        }
    }
    // A different non-zero amount restarts this effect and with it the three-second wait. The
    // toast hides when the wait ends and the value returns to zero.
    LaunchedEffect(claimedCoins.value) {
        if (claimedCoins.value > 0) {
            delay(3000)
            claimedCoins.value = 0
        }
    }
    // While HomeScreen is composed, system back is intercepted here and only calls onExit. No
    // navigation back happens in this file.
    BackHandler { onExit() }

    // onPlay runs only when livesManager.tryConsumeLife() returns true, and it gets the mode
    // selected at tap time. A false result opens the out-of-lives dialog instead. The Play button
    // and onWatchAd share this lambda.
    val play: () -> Unit = {
        if (livesManager.tryConsumeLife()) onPlay(mode.value) else showNoLives.value = true
    }

    // The Box stacks its children in order: the background first, then the scrolling column, then
    // the announcement stack and the coin toast drawn over it.
    Box(Modifier.fillMaxSize()) {
        NeonBackground()
        // verticalScroll lets the cards run past the screen height on short displays. The
        // horizontal padding is applied after the scroll, so it insets the content rather than the
        // scroll area.
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Coins and the premium flag come from ProgressState, which the claim handlers refresh
            // through ProgressState.sync. Lives and level are read from the managers directly on
            // each recomposition.
            HeaderBar(
                lives = livesManager.lives,
                coins = ProgressState.coins.longValue,
                level = saveManager.currentLevel,
                unlimited = ProgressState.isPremium.value,
                onSettings = onSettings,
            )
            PremiumActiveBanner(saveManager, Modifier.fillMaxWidth())
            // The logo is in its active state only while at least one life remains.
            NeonLogo(active = livesManager.lives > 0)
            // A mode choice updates this screen's state and also writes
            // saveManager.preferredGameMode, the value the mode state is first read from.
            ModeSelector(mode.value) { mode.value = it; saveManager.preferredGameMode = it }
            // STAGE shows the boss-cycle card. Any other mode shows the record card.
            if (mode.value == GameMode.STAGE) LevelPreviewCard(saveManager) else RecordPreviewCard(saveManager)
            neonButton(
                text = "▶  بازی کن",
                onClick = play,
                modifier = Modifier.fillMaxWidth(),
                containerColor = JoyTheme.peach,
                textColor = Color(0xFF78350F),
                borderColor = Color.White,
                size = ButtonSize.XLarge,
            )
            DailyMissionsCard(saveManager)
            // onInvite reaches the button row under the name onReferral and is wired to the invite
            // button.
            ActionButtonRow(onShop, onUpgrade, onLeaderboard, onStats, onSupport, onInvite)
        }

        // The stack is composed only while the app-wide list is not empty. Its onFinished sets the
        // list to empty, which removes the stack.
        if (announcements.isNotEmpty()) {
            AnnouncementStack(announcements) { app.announcements.value = emptyList() }
        }
        // The toast comes after the column in the Box, so it is drawn over the cards, aligned to
        // the bottom centre. The amount is formatted by NumberFormatter.formatNumber.
        if (claimedCoins.value > 0) {
            Text(
                "+" + NumberFormatter.formatNumber(claimedCoins.value.toLong()) + " سکه گرفتی 🪙",
                modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp)
                    .background(JoyTheme.joyThemeColors().surface, RoundedCornerShape(50))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = JoyTheme.joyThemeColors().textPrimary,
                fontWeight = FontWeight.Black,
            )
        }
    }

    // checkDailyReward() is passed as the streak and is called again on each recomposition while
    // the dialog is open. onClaim calls claimDailyReward before ProgressState.sync, so the sync
    // runs after the claim is written. Claim and dismiss both hide the dialog.
    if (showDaily.value) {
        DailyRewardDialog(
            saveManager.checkDailyReward(),
            onClaim = {
                saveManager.claimDailyReward()
                ProgressState.sync(saveManager)
                showDaily.value = false
            },
            onDismiss = { showDaily.value = false },
        )
    } else if (showNoLives.value) {
        // One close lambda serves the outside tap, the close button and both actions, so each of
        // these ways out clears the flag and the error message together.
        val onClose = { showNoLives.value = false; noLivesMessage.value = null }
        Dialog(onDismissRequest = onClose) {
            // remember caches what NoLivesContent returns for this livesManager and context pair,
            // and the trailing () invokes that cached value on each recomposition. The lambdas
            // captured on the first composition are the ones kept.
            remember(livesManager, context) {
                // onWatchAd closes the dialog and then runs play again. That tries tryConsumeLife
                // once more and reopens this dialog if it still returns false.
                NoLivesContent(
                    livesManager, context,
                    onWatchAd = { onClose(); play() },
                    onBuyPremium = { onClose(); onShop() },
                    onClose = onClose,
                    errorMessage = noLivesMessage,
                )
            }()
        }
    } else if (showRate.value) {
        // The callbacks map to stored state. Opening the store stamps rateLastAskedAt and sets
        // rateLeftForStore, later only stamps rateLastAskedAt, and dismiss sets rateDeclined.
        // onAction only hides the prompt and leaves saveManager untouched.
        RateUsPrompt(
            onAction = { showRate.value = false },
            onOpenRate = {
                saveManager.rateLastAskedAt = System.currentTimeMillis()
                saveManager.rateLeftForStore = true
                showRate.value = false
            },
            onLater = { saveManager.rateLastAskedAt = System.currentTimeMillis(); showRate.value = false },
            onDismiss = { saveManager.rateDeclined = true; showRate.value = false },
        )
    }
}

// Card showing progress towards the next boss level, the stage track and the next milestone reward.
@Composable
@JvmName("levelPreviewCard")
fun LevelPreviewCard(saveManager: SaveManager) {
    val colors = JoyTheme.joyThemeColors()
    // Position inside a ten-level cycle, from 0 to 9. Level 1 gives 0, level 10 gives 9 and level
    // 11 wraps back to 0. Kotlin's mod stays non-negative for a positive divisor, so level 0 gives
    // 9 rather than -1.
    val levelInCycle = (saveManager.currentLevel - 1).mod(10)
    // Share of the cycle completed: level 4 gives levelInCycle 3 and 3 / 10 = 0.3. coerceIn keeps
    // the value in 0..1 for the fractional fill width.
    val targetProgress = (levelInCycle / 10f).coerceIn(0f, 1f)
    // Animating toward the target eases the fill over 500 ms when the level changes instead of
    // jumping to the new width.
    val animProgress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(500, easing = FastOutSlowInEasing),
        label = "bossProg"
    )
    // Levels left, counting the current one: levelInCycle 9 (level 10) leaves 1, which makes
    // isNextBoss true, and levelInCycle 0 leaves 10.
    val levelsLeft = 10 - levelInCycle
    val isNextBoss = levelsLeft == 1

    // The next milestone level, the levels left until it and its coin reward all come from
    // saveManager and feed the reward row at the bottom of the card.
    val nextMs = saveManager.nextMilestoneLevel()
    val milestoneRemaining = saveManager.levelsUntilMilestone()
    val rewardToast = saveManager.milestoneRewardFor(nextMs)

    // On a dark palette the milestone texts use bright blue and the secondary text color. On a
    // light palette they use onGold, with the sub line at 78% alpha.
    val levelTextColorInt = if (colors.isDark) JoyTheme.getBrightBlue() else colors.onGold
    val levelSubColor = if (colors.isDark) colors.textSecondary else colors.onGold.copy(alpha = 0.78f)

    // One infinite transition drives two loops. shimmer restarts from 0 to 1 every 1200 ms.
    // bossPulse runs from 0.9 to 1.08 and back, 700 ms each way.
    val inf = rememberInfiniteTransition(label = "bossShimmer")
    val shimmer by inf.animateFloat(0f, 1f, infiniteRepeatable(tween(1200), RepeatMode.Restart), label = "s")
    val bossPulse by inf.animateFloat(0.9f, 1.08f, infiniteRepeatable(tween(700, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "bp")

    // The clip comes before the background and border, so both follow the 22dp rounded shape.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(12.dp, RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .size(32.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Brush.verticalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))))
                            .border(1.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        AppIconComponents.AppIconView(IconKind.TROPHY, Color(0xFF78350F), null, 17.dp, 2.1.dp)
                    }
                    Column {
                        Text(stringResource(R.string.next_boss_in), style = MaterialTheme.typography.labelSmall.copy(color = colors.textSecondary, fontWeight = FontWeight.Black, letterSpacing = 1.2.sp))
                        // The hint line switches to the boss text when exactly one level is left.
                        // It is cut to one line with an ellipsis.
                        Text(if (isNextBoss) stringResource(R.string.next_level_boss) else stringResource(R.string.boss_hint), style = MaterialTheme.typography.bodySmall.copy(color = colors.textPrimary, fontSize = 11.sp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // Remaining-levels pill; pulses when the next level is the boss
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(
                            if (isNextBoss) Brush.horizontalGradient(listOf(Color(0xFFFF5A5F), Color(0xFFFF8A3D)))
                            else Brush.horizontalGradient(listOf(Color(0xFF143D2E), Color(0xFF1A5C3F)))
                        )
                        .border(
                            1.dp,
                            if (isNextBoss) Color.White.copy(alpha = 0.45f) else JoyTheme.getPeach().copy(alpha = 0.25f),
                            RoundedCornerShape(50.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .graphicsLayer {
                            // bossPulse is read inside the graphicsLayer block, so the pulse
                            // updates only the layer on each frame and does not recompose the
                            // card. Outside the boss case the scale stays at 1.
                            val scale = if (isNextBoss) bossPulse else 1f
                            scaleX = scale
                            scaleY = scale
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The count goes from 10 down to 1 across a cycle and is placed before the
                    // localized word.
                    Text("$levelsLeft ${stringResource(R.string.levels)}", style = MaterialTheme.typography.labelMedium.copy(color = if (isNextBoss) Color.White else JoyTheme.getPeach(), fontWeight = FontWeight.Black))
                }
            }

            // Cycle progress track
            Box(
                Modifier.fillMaxWidth().height(12.dp).clip(RoundedCornerShape(8.dp))
                    .background(colors.track).border(1.dp, colors.trackBorder, RoundedCornerShape(8.dp))
                    .padding(2.dp)
            ) {
                // fillMaxWidth(animProgress) makes the fill that fraction of the track's inner
                // width after the 2dp padding, so progress 0 leaves the track empty.
                Box(
                    Modifier
                        .fillMaxWidth(animProgress)
                        .height(8.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .drawBehind {
                            // The drawing runs in drawBehind, so reading shimmer here redraws the
                            // fill without recomposing it.
                            val w = size.width; val h = size.height

                            drawRect(colors.gradientProgress)
                            // A white band slides across the fill. It is centred at w * shimmer
                            // and reaches 0.4 * w to each side. On a 200px fill at shimmer 0.5 it
                            // spans 40 to 160px, clear at both ends and brightest in the middle.
                            drawRect(Brush.linearGradient(listOf(Color.Transparent, Color.White.copy(alpha = 0.22f), Color.Transparent), Offset(w * shimmer - w * 0.4f, h / 2), Offset(w * shimmer + w * 0.4f, h / 2)))
                        }
                )
                // Knob at the end of the filled part
                if (animProgress in 0.05f..0.97f) {
                    // A second box of the same fractional width, with its content aligned to the
                    // end, places the knob at the fill's right edge. It is drawn only while
                    // progress is between 0.05 and 0.97, so at level 1 of a cycle (progress 0)
                    // there is no knob.
                    Box(Modifier.fillMaxWidth(animProgress).height(8.dp), contentAlignment = Alignment.CenterEnd) {
                        Box(
                            Modifier
                                .size(10.dp)
                                .background(Color.White, RoundedCornerShape(50.dp))
                                .border(1.5.dp, JoyTheme.getBrightBlue(), RoundedCornerShape(50.dp))
                        )
                    }
                }
            }

            // Stage track (1..9 then boss)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                (1..10).forEach { stage ->
                    val done = if (stage == 10) isNextBoss else levelInCycle >= stage
                    // Stage dots 1 to 9 follow levelInCycle. With levelInCycle 3 (level 4), stages
                    // 1 to 3 are done and stage 4 is current. The boss dot, stage 10, is both done
                    // and current only when isNextBoss is true.
                    val current = if (stage == 10) isNextBoss else levelInCycle + 1 == stage
                    val isBossStage = stage == 10
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Only a done boss dot gets the radial brush. Every other case picks a
                        // solid color in the when below.
                        val brush = if (isBossStage && done) Brush.radialGradient(listOf(Color(0xFFFFD54F), Color(0xFFFF6F00))) else null
                        // color is null in exactly the case where brush is non-null, so the
                        // color!! in the background branch is reached only when a color is set.
                        val color = when {
                            isBossStage && done -> null
                            isBossStage -> Color(0xFFFEF3C7)
                            done -> JoyTheme.getPeach()
                            current -> Color.White
                            else -> colors.dotIdle
                        }
                        // Boss dots are 18dp and the others 12dp. The current stage gets a 2dp
                        // bright blue ring, and the other dots get a 1dp border.
                        Box(
                            Modifier
                                .size(if (isBossStage) 18.dp else 12.dp)
                                .clip(RoundedCornerShape(50.dp))
                                .then(if (brush != null) Modifier.background(brush) else Modifier.background(color!!))
                                .border(
                                    if (current) 2.dp else 1.dp,
                                    if (current) JoyTheme.getBrightBlue()
                                    else if (isBossStage && done) Color.White.copy(alpha = 0.7f)
                                    else colors.cardBorder,
                                    RoundedCornerShape(50.dp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The boss dot shows its emoji whether it is done or not. Other dots
                            // show a check only once done.
                            if (isBossStage) {
                                Text("\ud83d\udc51", fontSize = 9.sp)
                            } else if (done) {
                                Text("\u2713", color = colors.onPrimary, fontSize = 8.sp, fontWeight = FontWeight.Black)
                            }
                        }
                        // Only the first stage and the boss get a label
                        if (stage != 1 && !isBossStage) {
                            // The spacer fills the place of the missing label, so unlabelled
                            // columns still keep room under the dot.
                            Spacer(Modifier.height(13.dp))
                        } else {
                            // The label turns amber and bold when its stage is the current one.
                            Text(
                                if (isBossStage) "\u0631\u0626\u06cc\u0633" else stage.toString(),
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = if (current) colors.amber else colors.textPrimary,
                                    fontSize = 9.sp,
                                    fontWeight = if (current) FontWeight.Black else FontWeight.Normal
                                )
                            )
                        }
                    }
                    // Each stage except the last is followed by a weighted connector, nine in all,
                    // sharing the leftover width equally. The connector after stage n is peach
                    // once levelInCycle reaches n.
                    if (stage < 10) Box(
                        Modifier.weight(1f).height(2.dp).padding(horizontal = 3.dp)
                            .background(if (levelInCycle >= stage) JoyTheme.getPeach().copy(alpha = 0.55f) else colors.dotIdle, RoundedCornerShape(1.dp))
                    )
                }
            }

            // Next milestone reward
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.milestoneBrush)
                    .border(1.dp, colors.amber.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(colors.surface.copy(alpha = if (colors.isDark) 0.18f else 0.62f))
                        .border(1.dp, colors.amber.copy(alpha = 0.28f), RoundedCornerShape(9.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text("\ud83c\udf81", fontSize = 15.sp)
                }
                // This column takes the remaining width, so the reward chip stays at the end of
                // the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        "\u0635\u0646\u062f\u0648\u0642 \u062c\u0627\u06cc\u0632\u0647",
                        style = MaterialTheme.typography.labelMedium.copy(color = levelTextColorInt, fontWeight = FontWeight.Black)
                    )
                    // When milestoneRemaining is 0 the first text is shown. Otherwise the
                    // remaining count goes before the fixed text, cut to one line.
                    Text(
                        if (milestoneRemaining == 0)
                            "\u0627\u06cc\u0646 \u0645\u0631\u062d\u0644\u0647 \u0631\u0627 \u067e\u0627\u06a9 \u06a9\u0646 \u0648 \u0635\u0646\u062f\u0648\u0642 \u0631\u0627 \u0628\u06af\u06cc\u0631"
                        else
                            "$milestoneRemaining \u0645\u0631\u062d\u0644\u0647 \u0645\u0627\u0646\u062f\u0647",
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelSmall.copy(color = levelSubColor, fontSize = 10.sp)
                    )
                }
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(colors.surface.copy(alpha = if (colors.isDark) 0.2f else 0.7f))
                        .border(1.dp, colors.amber.copy(alpha = 0.3f), RoundedCornerShape(50.dp))
                        .padding(horizontal = 9.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The reward from milestoneRewardFor is formatted by
                    // NumberFormatter.formatNumber and given a plus sign.
                    Text(
                        "+" + NumberFormatter.formatNumber(rewardToast) + " \ud83e\ude99",
                        style = MaterialTheme.typography.labelSmall.copy(color = levelTextColorInt, fontWeight = FontWeight.Black, fontSize = 10.sp)
                    )
                }
            }
        }
    }
}

/**
 * One of the two mode cards. When selected, the background takes the accent color at 22% alpha on
 * dark palettes or 12% on light, the border turns to the accent and grows from 1dp to 1.6dp, and a
 * check mark shows at the end. The whole card is clickable, clipped to the same 16dp shape its
 * border uses.
 */
@Composable
@JvmName("ModeOption")
fun ModeOption(
    modifier: Modifier,
    icon: String,
    title: String,
    subtitle: String,
    selected: Boolean,
    accentColor: Color,
    onClick: () -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    val shape = RoundedCornerShape(16.dp)
    val border = if (selected) accentColor else c.cardBorder
    val bg = if (selected) accentColor.copy(alpha = if (c.isDark) 0.22f else 0.12f) else c.surface
    Box(
        modifier = modifier
            .clip(shape)
            .background(bg)
            .border(
                width = if (selected) 1.6.dp else 1.dp,
                color = border,
                shape = shape
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = icon, fontSize = 20.sp)
            Spacer(modifier = Modifier.width(8.dp))
            // The text column takes the leftover width, so a long subtitle is cut to one line
            // before the check mark instead of pushing it out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    color = c.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = subtitle,
                    color = c.textMuted,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            if (selected) {
                Text(
                    text = "✓",
                    color = accentColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}

/**
 * Two equal-width ModeOptions, one per GameMode. A tap only reports its mode to the caller and
 * keeps no state here, so the selection moves only when the caller passes a new mode.
 */
@Composable
fun ModeSelector(
    mode: GameMode,
    onModeSelected: (GameMode) -> Unit
) {
    val c = JoyTheme.joyThemeColors()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        ModeOption(
            modifier = Modifier.weight(1f),
            icon = "🎯",
            title = stringResource(R.string.mode_stage),
            subtitle = stringResource(R.string.mode_stage_sub),
            selected = mode == GameMode.STAGE,
            accentColor = c.emerald,
            onClick = { onModeSelected(GameMode.STAGE) }
        )
        ModeOption(
            modifier = Modifier.weight(1f),
            icon = "🏁",
            title = stringResource(R.string.mode_record),
            subtitle = stringResource(R.string.mode_record_sub),
            selected = mode == GameMode.RECORD,
            accentColor = c.sky,
            onClick = { onModeSelected(GameMode.RECORD) }
        )
    }
}

/**
 * The rating dialog is shown only when a rate URL is configured. The URL comes from
 * AppConfigRepository's rateUrl state, and check() is called once when the prompt enters
 * composition.
 */
@Composable
fun RateUsPrompt(
    onAction: () -> Unit,
    onOpenRate: (Int) -> Unit,
    onLater: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // collectAsState recomposes the prompt whenever rateUrl changes, and the URL is read again at
    // tap time.
    val configuredUrl by AppConfigRepository.rateUrl.collectAsState()

    LaunchedEffect(Unit) {
        AppConfigRepository.check()
    }

    // Without a configured rate URL there is nothing to show; hand control back right away.
    if (configuredUrl.isBlank()) {
        // onAction runs from an effect, so the caller's state changes after this composition and
        // not during it. In HomeScreen it clears showRate, which removes the prompt.
        LaunchedEffect(Unit) {
            onAction()
        }
        return
    }

    // When the user taps a rating, onOpenRate gets the rating first and the configured URL is then
    // opened with ACTION_VIEW. The dialog's later button and an outside dismiss both go to
    // onLater, while maybe-later goes to onDismiss.
    RateUsDialog(
        onRateClicked = { rating ->
            onOpenRate(rating)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(configuredUrl)))
        },
        onLaterClicked = onLater,
        onMaybeLaterClicked = onDismiss,
        onDismiss = onLater
    )
}

// RecordStat draws a small bordered card with a muted label above a bold coloured value.
@Composable
@JvmName("recordStat")
fun recordStat(modifier: Modifier, label: String, value: String, color: Color) = RecordStat(modifier, label, value, color)

@Composable
fun RecordStat(modifier: Modifier, label: String, value: String, color: Color) {
    val c = JoyTheme.joyThemeColors()
    // One radius feeds both the border shape and LayoutHelpers.roundedClip, so changing it here
    // keeps the two in step.
    val cornerDp = 14f
    val shape = RoundedCornerShape(cornerDp.dp)
    // The caller's modifier goes through LayoutHelpers.roundedClip first. The background and
    // border are added after it, and the padding comes last so it only insets the two texts.
    Column(
        modifier = LayoutHelpers.roundedClip(modifier, cornerDp)
            .background(c.chip)
            .border(1.dp, c.cardBorder, shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(label, color = c.textMuted, fontSize = 10.sp)
        Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * Every ActionButton is drawn at this fixed height, so the two buttons of a row stay level
 * whatever their text.
 */
val ButtonHeight: Dp = 54.dp
/**
 * The row uses this gap both between its three rows and between the two buttons in each row, so
 * the grid gaps are equal.
 */
val spacing: Dp = 6.dp

/**
 * A gradient button that shrinks while pressed, with an icon tile and title and subtitle lines.
 * With enabled true, the label, subtitle and icon switch to dark amber tones and the border and
 * tile brighten. Otherwise the label uses color read as an ARGB value, with a white subtitle and
 * icon.
 */
@Composable
fun ActionButton(
    icon: String,
    label: String,
    sub: String,
    gradient: Brush,
    color: Long,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = false,
    iconKind: IconKind?
) {
    // The same interaction source goes to clickable below, so the presses it reports drive the
    // scale. clickable has a null indication, so this scale is the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // A spring with damping 0.65 makes the button overshoot slightly as it returns from 0.92 to 1
    // after release.
    val scale by animateFloatAsState(
        if (isPressed) 0.92f else 1f,
        spring(dampingRatio = 0.65f, stiffness = 420f),
        label = "actionScale"
    )
    // Color(Long) keeps only the low 32 bits as ARGB. For example, Color.White passed through the
    // overload becomes toArgb() -1, then -1L, and its low 32 bits give white again.
    val textColor = if (enabled) Color(0xFF78350F) else Color(color)
    val subColor = (if (enabled) Color(0xFF92400E) else Color.White).copy(alpha = 0.78f)
    Box(
        modifier = modifier
            .height(ButtonHeight)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .clip(RoundedCornerShape(18.dp))
            .background(gradient)
            .border(
                1.2.dp,
                Color.White.copy(alpha = if (enabled) 0.6f else 0.22f),
                RoundedCornerShape(18.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(Color.White.copy(alpha = if (enabled) 0.26f else 0.18f))
                    .border(1.dp, Color.White.copy(alpha = 0.26f), RoundedCornerShape(11.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A vector icon is used when iconKind is given. The emoji text is drawn only when
                // iconKind is null.
                if (iconKind != null) {
                    AppIcon(
                        iconKind,
                        if (enabled) Color(0xFF78350F) else Color.White,
                        null,
                        18.dp,
                        2.1.dp
                    )
                } else {
                    Text(icon, fontSize = 17.sp)
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                // Both lines are limited to one line with an ellipsis, so a long label cannot grow
                // past the fixed button height.
                Text(
                    label,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.2.sp,
                        lineHeight = 18.sp
                    )
                )
                Text(
                    sub,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = subColor,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}

/** ActionButton under the argument names the button row passes; a null onClick does nothing. */
@Composable
fun ActionButton(
    icon: String,
    title: String,
    subtitle: String,
    gradient: Brush,
    textColor: Color,
    onClick: (() -> Unit)?,
    modifier: Modifier,
    highlight: Boolean = false,
    iconKind: IconKind?,
) = ActionButton(icon, title, subtitle, gradient, textColor.toArgb().toLong(), { onClick?.invoke() }, modifier, highlight, iconKind)

// Home screen action buttons laid out in three rows of two.
@Composable
internal fun ActionButtonRow(
    onShop: () -> Unit,
    onUpgrade: () -> Unit,
    onLeaderboard: (() -> Unit)?,
    onStats: (() -> Unit)?,
    onSupport: (() -> Unit)?,
    onReferral: (() -> Unit)?,
) {
    // The rows are fixed pairs: shop and upgrade, leaderboard and support, stats and invite. Each
    // button has weight 1, so the two halves of a row are equal.
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // === ROW 1 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            ActionButton(
                icon = "🛒",
                title = stringResource(R.string.shop),
                subtitle = "سکه و اسکین",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF047857), Color(0xFF065F46)),
                ),
                textColor = JoyTheme.brightBlue,
                onClick = onShop,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.SHOP,
            )

            // highlight makes ActionButton draw this button's label and icon in dark amber on its
            // light gradient.
            ActionButton(
                icon = "⚡",
                title = stringResource(R.string.upgrade),
                subtitle = "قدرت بیشتر",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFEF3C7), Color(0xFFF59E0B)),
                ),
                textColor = Color.White,
                onClick = onUpgrade,
                modifier = Modifier.weight(1f),
                highlight = true,
                iconKind = IconKind.UPGRADE,
            )
        }

        // === ROW 2 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            ActionButton(
                icon = "🏆",
                title = "لیدربرد",
                subtitle = "برترین\u200cها",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF0369A1), Color(0xFF075985)),
                ),
                textColor = Color.White,
                onClick = onLeaderboard,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.TROPHY,
            )
            
            ActionButton(
                icon = "🎧",
                title = "پشتیبانی",
                subtitle = "تیکت و کمک",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF0F766E), Color(0xFF115E59)),
                ),
                textColor = JoyTheme.brightBlue,
                onClick = onSupport,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.SUPPORT,
            )
        }

        // === ROW 3 ===
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            // Stats uses the TROPHY icon kind, the same one as the leaderboard button.
            ActionButton(
                icon = "📊",
                title = stringResource(R.string.stats_title),
                subtitle = stringResource(R.string.stats_records),
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFF7C3AED), Color(0xFF5B21B6)),
                ),
                textColor = Color.White,
                onClick = onStats,
                modifier = Modifier.weight(1f),
                iconKind = IconKind.TROPHY,
            )

            // This is the second highlighted button, and it is wired to onReferral.
            ActionButton(
                icon = "🎁",
                title = "دعوت",
                subtitle = "سکه بگیر",
                gradient = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFDE68A), Color(0xFFD97706)),
                ),
                textColor = Color.White,
                onClick = onReferral,
                modifier = Modifier.weight(1f),
                highlight = true,
                iconKind = IconKind.GIFT
            )
        }
    }
}

// Shows up to three announcements at the top of the home screen; tapping one hides
// the stack, and once hidden the follow-up action runs.
@Composable
@JvmName("announcementStack")
fun AnnouncementStack(
    announcements: List<RewardService.Announcement>,
    onFinished: () -> Unit
) {
    val colors = JoyTheme.joyThemeColors()
    // The flag is keyed on the list, so a new list starts visible again with its own timer.
    var visible = remember(announcements) { mutableStateOf(true) }

    // The stack hides itself after 9.5 seconds, and the timer restarts when the list changes. If a
    // tap has already hidden it, this finds the flag false and does nothing.
    LaunchedEffect(announcements) {
        delay(9500)
        if (visible.value == true) visible.value = false
    }

    // Once hidden, the stack draws nothing. After a 200 ms wait it calls onFinished, which in
    // HomeScreen empties the list and so removes this composable.
    if (!visible.value) {
        LaunchedEffect(Unit) {
            delay(200)
            onFinished()
        }
        return
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier.padding(start = 14.dp, top = 76.dp, end = 14.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // At most three cards are drawn. Further announcements are not shown, and onFinished
            // clears them together with the rest.
            for (item in announcements.take(3)) {
                // The same 18 radius is used for the clip and the border. A tap on any card hides
                // the whole stack, not only that card.
                Row(
                    modifier = LayoutHelpers.roundedBorder(
                        18f,
                        LayoutHelpers.roundedClip(Modifier.fillMaxWidth(), 18f).background(colors.surface),
                        1.4.dp,
                        colors.emerald.copy(alpha = 0.5f)
                    )
                        .clickable { visible.value = false }.padding(horizontal = 14.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = LayoutHelpers.roundedClip(Modifier.size(34.dp), 11f).background(colors.emerald.copy(alpha = 0.18f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "\uD83D\uDCE3", fontSize = 17.sp)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Titles are cut to one line and messages to four, which limits how far a
                        // single card can grow down the screen.
                        Text(
                            text = item.title,
                            style = MaterialTheme.typography.titleSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
                            maxLines = 1
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = item.message,
                            style = MaterialTheme.typography.bodySmall.copy(color = colors.textSecondary, fontSize = 12.sp, lineHeight = 17.sp),
                            maxLines = 4
                        )
                    }
                }
            }
        }
    }
}

/**
 * Three mission rows read straight from saveManager, a status badge, and either a claim button or
 * a done notice. canClaimMissions decides whether the claim button shows. A claim writes through
 * saveManager and then syncs ProgressState.
 */
@Composable
@JvmName("dailyMissionsCard")
fun DailyMissionsCard(saveManager: SaveManager) {
    val colors = joyThemeColors()
    // The mission refresh runs once per saveManager instance when the card enters composition.
    LaunchedEffect(saveManager) { RefreshMissionsRoutine(saveManager).refreshMissionsRoutine() }

    val missionBlocks = saveManager.missionBlocks
    val missionCoins = saveManager.missionCoins
    val missionLucky = saveManager.missionLucky
    val missionClaimed = saveManager.missionClaimed

    val canClaim = saveManager.canClaimMissions()

    val infinite = rememberInfiniteTransition(label = "missionGlow")
    // glow runs from 0.7 to 1 and back every 1100 ms. Only the claimable outline on the badge uses
    // it.
    val glow by infinite.animateFloat(
        initialValue = 0.7f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
        label = "glow"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(elevation = 12.dp, shape = RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        colors.emerald.copy(alpha = 0.18f),
                                        colors.emerald.copy(alpha = 0.08f)
                                    )
                                )
                            )
                            .border(1.dp, colors.emerald.copy(alpha = 0.18f), RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("🎯", fontSize = 14.sp)
                    }
                    Text(
                        text = "ماموریت روزانه",
                        style = MaterialTheme.typography.titleSmall.copy(
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Black
                        )
                    )
                }

                // Status badge
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(
                            if (missionClaimed) Brush.verticalGradient(listOf(Color(0xFFD1FAE5), Color(0xFFA7F3D0)))
                            else if (canClaim) if (colors.isDark) Brush.horizontalGradient(listOf(colors.emerald, colors.teal)) else Brush.horizontalGradient(listOf(Color(0xFF047857), Color(0xFF065F46)))
                            else Brush.verticalGradient(listOf(colors.chip, colors.dotIdle))
                        )
                        // Pulsing outline while the reward can be claimed
                        .drawBehind {
                            // A zero-width Stroke draws a hairline, so this adds a thin outline on
                            // the badge shape that fades from white at the top to clear at the
                            // bottom.
                            drawRoundRect(
                                brush = Brush.verticalGradient(
                                    listOf(Color.White.copy(alpha = 0.22f), Color.Transparent)
                                ),
                                cornerRadius = androidx.compose.ui.geometry.CornerRadius(12f, 12f),
                                style = Stroke(width = 0f)
                            )
                            // The pulsing outline is drawn only while the reward can be claimed
                            // and has not been taken yet. Its alpha is 0.55 + 0.25 * glow, so it
                            // moves between 0.725 and 0.8.
                            if (canClaim && !missionClaimed) {
                                drawRoundRect(
                                    color = Color.White.copy(alpha = 0.55f + 0.25f * glow),
                                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(12f, 12f),
                                    style = Stroke(width = 2f)
                                )
                            }
                        }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Until the missions can be claimed, the badge counts met targets with its own
                    // thresholds 30, 80 and 2. For example, blocks 31, coins 50 and lucky 2 give
                    // 2/3. These numbers must match the targets given to the mission rows below.
                    val statusText = when {
                        missionClaimed -> "✅ انجام شد"
                        canClaim -> "آماده دریافت!"
                        else -> "${listOf(missionBlocks >= 30, missionCoins >= 80, missionLucky >= 2).count { it }}/3"
                    }
                    Text(
                        text = statusText,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = when {
                                missionClaimed -> colors.textPrimary
                                canClaim -> if (colors.isDark) colors.onPrimary else Color.White
                                else -> colors.textMuted
                            },
                            fontWeight = FontWeight.Black
                        )
                    )
                }
            }

            // Progress rows
            missionRow(emoji = "🧱", label = "۳۰ بلاک", value = missionBlocks, target = 30)
            // Each row gets its current count and its target. The label text carries the same
            // target in Persian digits, so a changed target needs its label edited as well.
            missionRow(emoji = "🪙", label = "۸۰ سکه", value = missionCoins, target = 80)
            missionRow(emoji = "🍀", label = "۲ شانس", value = missionLucky, target = 2)

            // Claim button
            if (canClaim) {
                Spacer(Modifier.height(2.dp))
                // The tap calls claimMissions before ProgressState.sync, so the sync runs after
                // the claim. heightIn keeps the button at least 48dp tall.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Brush.horizontalGradient(listOf(Color(0xFFFDE68A), Color(0xFFF59E0B))))
                        .border(1.dp, Color.White.copy(alpha = 0.55f), RoundedCornerShape(14.dp))
                        .clickable { saveManager.claimMissions(); ProgressState.sync(saveManager) }
                        .heightIn(min = 48.dp)
                        .padding(vertical = 13.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("🎁", fontSize = 18.sp)
                        Text(
                            text = "دریافت 350 سکه",
                            style = MaterialTheme.typography.titleSmall.copy(
                                color = Color(0xFF78350F),
                                fontWeight = FontWeight.Black
                            )
                        )
                    }
                }
            } else if (missionClaimed) {
                // After the claim the button gives way to this notice. When the missions are
                // neither claimable nor claimed, nothing is shown below the rows.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.surfaceSoft)
                        .border(1.dp, colors.cardBorder, RoundedCornerShape(12.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "فردا دوباره بیا! ⏰",
                        color = colors.textMuted,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }
}

// The mission row: an icon medallion, a label, a progress bar and a count or a check mark.

@Composable
internal fun missionRow(emoji: String, label: String, value: Int, target: Int) = MissionRow(emoji, label, value, target)

/**
 * A mission line with a medallion, the label, a progress pill and a count badge. done (current >=
 * target) switches all four parts to the accent tones and replaces the count with a check.
 */
@Composable
internal fun MissionRow(icon: String, label: String, current: Int, target: Int) {
    val theme = JoyTheme.joyThemeColors()
    // The fill eases instead of jumping.
    val fraction by animateFloatAsState(
        targetValue = (current.toFloat() / target).coerceIn(0f, 1f),
        animationSpec = tween(400, easing = FastOutSlowInEasing),
        label = "missionP",
    )
    // A count past the target still counts as done, and the fill is capped at 1 by coerceIn, so 35
    // of 30 shows a full bar and a check.
    val done = current >= target
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // A 32dp icon medallion, accent-tinted when done.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (done) {
                        Brush.verticalGradient(listOf(
                            JoyTheme.accent.copy(alpha = 0.22f),
                            JoyTheme.accent.copy(alpha = 0.10f),
                        ))
                    } else {
                        Brush.verticalGradient(listOf(theme.surfaceHigh, theme.surfaceLow))
                    },
                )
                .border(
                    1.dp,
                    if (done) JoyTheme.accent.copy(alpha = 0.28f) else theme.outline,
                    RoundedCornerShape(10.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(icon, fontSize = 15.sp)
        }
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                color = if (done) theme.highlight else theme.textSecondary,
                fontWeight = if (done) FontWeight.Bold else FontWeight.Normal,
            ),
        )
        // A progress pill with a gradient fill.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(10.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(theme.trackBackground)
                .border(1.dp, theme.trackBorder, RoundedCornerShape(6.dp))
                .padding(2.dp),
        ) {
            // The fill takes that share of the pill's inner width: 15 of 30 gives 0.5, half the
            // bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .height(6.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        if (done) {
                            Brush.horizontalGradient(listOf(
                                JoyTheme.accent,
                                JoyTheme.accentEnd,
                            ))
                        } else {
                            Brush.horizontalGradient(listOf(
                                theme.highlight.copy(alpha = 0.18f),
                                theme.highlight.copy(alpha = 0.10f),
                            ))
                        },
                    ),
            )
        }
        // Count badge, showing a check mark when done.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50.dp))
                .background(
                    if (done) JoyTheme.accent.copy(alpha = 0.14f) else theme.surfaceHigh,
                )
                .border(
                    1.dp,
                    if (done) JoyTheme.accent.copy(alpha = 0.22f) else theme.outline,
                    RoundedCornerShape(50.dp),
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Until done, the badge shows the raw counts, such as 12/30.
            Text(
                text = if (done) "✓" else "$current/$target",
                color = if (done) theme.highlight else theme.textMuted,
                style = MaterialTheme.typography.labelSmall.copy(
                    fontWeight = FontWeight.Black,
                    fontSize = 11.sp,
                ),
            )
        }
    }
}

/**
 * Preview card for record mode. It shows the best score and deepest level from saveManager and the
 * next record milestone with its coin reward. milestoneRewardFor is the same call the stage card
 * uses, but here it gets nextRecordMilestoneLevel.
 */
@Composable
@JvmName("recordPreviewCard")
fun RecordPreviewCard(saveManager: SaveManager) {
    val colors = JoyTheme.joyThemeColors()
    val milestoneLevel = saveManager.nextRecordMilestoneLevel()
    val milestoneReward = saveManager.milestoneRewardFor(milestoneLevel)
    // A recordBestLevel of 0 or less counts as no record, and the deepest-level stat then shows
    // the record_no_best text instead of a formatted level.
    val hasRecord = saveManager.recordBestLevel > 0

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(22.dp))
            .shadow(12.dp, RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .padding(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // عنوان کارت + بج سقف نامحدود
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("🏁", fontSize = 24.sp)
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(
                            stringResource(R.string.record_preview_title),
                            color = colors.textPrimary,
                            fontWeight = FontWeight.Black,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            stringResource(R.string.record_leaderboard_note),
                            color = colors.textMuted,
                            fontSize = 10.5.sp
                        )
                    }
                }

                // بج سقف نامحدود
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50.dp))
                        .background(colors.sky.copy(alpha = if (colors.isDark) 0.22f else 0.12f))
                        .border(1.dp, colors.sky.copy(alpha = 0.5f), RoundedCornerShape(50.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    // The badge is a fixed infinity sign and does not read saveManager.
                    Text("∞", color = colors.sky, fontWeight = FontWeight.Black, fontSize = 16.sp)
                }
            }

            // توضیح کوتاه
            Text(
                stringResource(R.string.record_preview_body),
                color = colors.textSecondary,
                fontSize = 12.sp,
                lineHeight = 19.sp
            )

            // ردیف آمار رکوردها — با تم
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The best score is formatted even when there is no record yet. Only the level
                // stat depends on hasRecord.
                recordStat(
                    modifier = Modifier.weight(1f),
                    label = stringResource(R.string.stat_best_run),
                    value = NumberFormatter.formatNumber(saveManager.recordBestScore),
                    color = JoyTheme.peach
                )
                recordStat(
                    modifier = Modifier.weight(1f),
                    label = stringResource(R.string.stat_deepest_level),
                    value = if (hasRecord) LayoutHelpers.formatLevel(saveManager.recordBestLevel, "موج ")
                    else stringResource(R.string.record_no_best),
                    color = colors.sky
                )
            }

            // نوار «صندوق موج بعدی»
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(colors.amber.copy(alpha = if (colors.isDark) 0.16f else 0.10f))
                    .border(1.dp, colors.amber.copy(alpha = 0.4f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // record_next_chest takes the milestone level as its format argument.
                    Text(
                        stringResource(R.string.record_next_chest, milestoneLevel),
                        color = colors.textSecondary,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The reward from milestoneRewardFor is formatted by
                    // NumberFormatter.formatNumber and shown with a plus sign in amber.
                    Text(
                        "+${NumberFormatter.formatNumber(milestoneReward)} 🪙",
                        color = colors.amber,
                        fontWeight = FontWeight.Black,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
