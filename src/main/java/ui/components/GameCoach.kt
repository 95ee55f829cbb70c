/*
 * Draws a compact onboarding banner at the top of the game that walks the player through a fixed
 * series of coaching steps and removes itself once the step reaches Done. The current step lives
 * in one MutableState that GameSequence advances by watching the engine, while this composable
 * only renders whichever step is current. Each step picks its own title, body and emoji, and the
 * Danger step swaps the emerald accent for coral. A close button jumps straight to Done and calls
 * onDismiss, while onFinished is passed only to GameSequence.
 */
package ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.FastOutSlowInEasing
import ir.cyvinex.blockboom.R
import ir.cyvinex.blockboom.domain.GameEngine
import app.theme.JoyTheme

/** The coach's steps are the sequence's phases. */
typealias CoachStep = PlayerAction

/**
 * Done is not in this list, so five progress dots are drawn and indexOf gives each visible step a
 * position from 0 to 4.
 */
private val coachSteps = listOf(CoachStep.Move, CoachStep.Shoot, CoachStep.Break, CoachStep.Danger, CoachStep.Chain)

@Composable
fun GameCoach(engine: GameEngine, modifier: Modifier, onDismiss: () -> Unit, onFinished: () -> Unit) {
    val c = JoyTheme.joyThemeColors()
    // The holder itself, not just its value, is handed to GameSequence so it can write the next
    // step; the delegated step below reads and writes the same holder.
    val stepState = remember { mutableStateOf(CoachStep.Move) }
    var step by stepState

    // advance through steps based on the live game state
    LaunchedEffect(step) {
        // The key changes on every transition, so GameSequence runs again once per new step: it
        // waits for the engine to show the step's action, then moves on. The Done pass is what
        // delivers onFinished, including after the close button sets Done.
        GameSequence(stepState, engine, onFinished)
    }
    // This flag drives every coral colour choice below: accent, icon gradient and title colour.
    val danger = step == CoachStep.Danger
    // Returning here drops the banner from the screen once the step is Done; the effect above has
    // already been called in this composition, so the Done pass still runs.
    if (step == CoachStep.Done) return

    val idx = coachSteps.indexOf(step)
    val accent = when {
        danger -> c.coral
        else    -> c.emerald
    }

    val (titleRes, bodyRes, emoji) = when (step) {
        CoachStep.Move   -> Triple(R.string.coach_step_move_title, R.string.coach_step_move_body, "👆")
        CoachStep.Shoot  -> Triple(R.string.coach_step_shoot_title, R.string.coach_step_shoot_body, "🎯")
        CoachStep.Break  -> Triple(R.string.coach_step_break_title, R.string.coach_step_break_body, "💥")
        CoachStep.Danger -> Triple(R.string.coach_step_danger_title, R.string.coach_step_danger_body, "☠️")
        CoachStep.Chain  -> Triple(R.string.coach_step_chain_title, R.string.coach_step_chain_body, "🔥")
        // This branch is never reached because of the early return, but the when must cover every
        // value so the Triple can be destructured.
        CoachStep.Done   -> Triple(R.string.coach_step_chain_title, R.string.coach_step_chain_body, "")
    }
    val context = LocalContext.current
    // Titles and bodies come from string resources, so the text follows the app's current
    // language.
    val title = context.getString(titleRes)
    val body = context.getString(bodyRes)

    // The icon's scale swings from 1 to 1.06 over 700 ms and back again, for as long as the banner
    // stays in composition.
    val pulse = rememberInfiniteTransition(label = "coach").animateFloat(1f, 1.06f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "coachPulse").value
    val enter = remember { mutableStateOf(false) }
    // enter starts false and flips to true after the first composition, so s animates from 0 to 1
    // over 260 ms and the banner grows in; with Unit as the key this happens once each time the
    // banner enters composition.
    LaunchedEffect(Unit) { enter.value = true }
    val s = animateFloatAsState(if (enter.value) 1f else 0f, tween(260, easing = FastOutSlowInEasing), label = "coachEnter")

    // Compact top banner
    Column(modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Scaling in graphicsLayer changes only how the banner is drawn, so its layout size stays
        // fixed while it grows in.
        Column(Modifier.graphicsLayer { scaleX = s.value; scaleY = s.value }, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(c.gradientCard).border(1.5.dp, accent.copy(alpha = 0.45f), RoundedCornerShape(20.dp)).padding(14.dp),
                Arrangement.Start, Alignment.CenterVertically) {
                // Step icon
                Box(Modifier.size(44.dp).scale(pulse).clip(RoundedCornerShape(14.dp)).background(Brush.verticalGradient(when {
                    danger -> listOf(c.coral, c.amber)
                    else   -> listOf(c.emerald, c.mintMid)
                })).border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(14.dp)), Alignment.Center) {
                    Text(emoji, fontSize = 20.sp)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                    Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Black, color = when { danger -> c.coral; else -> c.textPrimary }))
                    Spacer(Modifier.height(2.dp))
                    Text(body, style = MaterialTheme.typography.bodySmall.copy(color = when { danger -> c.textSecondary; else -> c.textMuted }, fontSize = 12.sp, lineHeight = 17.sp))
                }
                Spacer(Modifier.width(8.dp))
                // Setting Done hides the banner on the next recomposition and also changes the
                // effect key, so GameSequence runs once more with Done; onDismiss is called right
                // away.
                Box(Modifier.size(34.dp).clip(RoundedCornerShape(11.dp)).background(c.surfaceSoft).border(1.dp, c.cardBorder, RoundedCornerShape(11.dp)).clickable(onClick = { step = CoachStep.Done; onDismiss() }), Alignment.Center) {
                    Text("✕", color = c.textMuted, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.height(8.dp))
            // progress dots
            Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.CenterVertically) {
                coachSteps.forEachIndexed { i, _ ->
                    val isCurrent = i == idx
                    // For example, on Break idx is 2: dots 0 and 1 use the faded accent, dot 2 is
                    // the current one, and dots 3 and 4 use the card border colour.
                    val color = when {
                        isCurrent -> accent
                        i < idx    -> accent.copy(alpha = 0.35f)
                        else       -> c.cardBorder
                    }
                    // The current dot is stretched to 18 dp wide, while every other dot stays a 5
                    // dp circle.
                    Box(Modifier.height(5.dp).width(when {
                        isCurrent -> 18f
                        else       -> 5f
                    }.dp).clip(RoundedCornerShape(50)).background(color))
                    // Gaps go only between dots, so five dots get four 4 dp spacers.
                    if (i != coachSteps.lastIndex) Spacer(Modifier.width(4.dp))
                }
            }
        }
    }
}
