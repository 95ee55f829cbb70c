/*
 * Builds the Compose invite-friends screen. It reads a referral status, lets the player copy their
 * own code, and lets them redeem a friend's code. InviteFriendsScreen creates five remembered
 * MutableState holders. A one-time LaunchedEffect passes the status and loading holders to
 * ReferralStatusLoader. The redeem button passes the code, submitting, message and status holders
 * to SubmitCodeAction, so the UI and those helpers share the same state objects. MyCodeCard,
 * InfoCard and StatRow are stateless cards drawn from values they are given, with colors passed in
 * explicitly.
 */
package ui.shop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v4.media.session.NumberFormatter
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import app.theme.JoyThemeColors
import ir.cyvinex.blockboom.R as AppResources
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.RewardService
import kotlinx.coroutines.launch
import ui.components.ButtonSize
import ui.components.IconKind
import ui.components.appTextField
import ui.components.neonButton

/**
 * Invite Friends. Shows the device's referral code, which can be copied,
 * and a field to redeem a friend's code. When no code could be loaded,
 * a neutral "unavailable" card is shown instead.
 */
@Composable
@JvmName("inviteFriendsScreen")
fun InviteFriendsScreen(onBack: () -> Unit) {
    // Colors are read once here and handed to every card, because the card functions take the
    // palette as a parameter instead of reading the theme themselves.
    val colors = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    // The cast requires the application object to be a BlockBoomApp. The save manager is only used
    // by SubmitCodeAction.
    val saveManager = (context.applicationContext as BlockBoomApp).saveManager
    // This scope belongs to the composition, so coroutines that SubmitCodeAction launches from a
    // click are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // The holders are kept as objects, not just as delegated values, because the loader and the
    // submit action receive the holders and write into them. The `by` delegates below are the UI's
    // view of the same state. Status starts null and loading starts true, so the first frame shows
    // the spinner.
    val statusState = remember { mutableStateOf<RewardService.ReferralStatus?>(null) }
    val loadingState = remember { mutableStateOf(true) }
    val codeState = remember { mutableStateOf("") }
    val submittingState = remember { mutableStateOf(false) }
    val resultMsgState = remember { mutableStateOf<String?>(null) }
    val status by statusState
    val loading by loadingState
    // code and resultMsg are vars because the UI writes them directly: the text field sets code
    // and the copy callback sets resultMsg.
    var code by codeState
    val submitting by submittingState
    var resultMsg by resultMsgState

    // The Unit key makes the load run once when the screen enters composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) {
        ReferralStatusLoader(context, statusState, loadingState).load()
    }

    // stringResource only works during composition. These four messages are resolved here so
    // SubmitCodeAction can show them later from a click handler as plain strings.
    val alreadyUsed = stringResource(AppResources.string.invite_already_used)
    val badCode = stringResource(AppResources.string.invite_bad_code)
    val offlineBody = stringResource(AppResources.string.invite_offline_body)
    val rejected = stringResource(AppResources.string.invite_rejected)

    Column(
        Modifier
            .fillMaxSize()
            .background(colors.gradientBackground),
    ) {
        // The header row sits outside the scrolling column, so the back button and title stay
        // fixed while the content scrolls.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            neonButton(
                text = "→",
                onClick = onBack,
                containerColor = colors.surfaceSoft,
                borderColor = colors.cardBorder,
                size = ButtonSize.Small,
            )
            Spacer(Modifier.width(10.dp))
            Text(
                stringResource(AppResources.string.invite_title),
                style = MaterialTheme.typography.titleLarge.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
            )
        }

        // Only this inner column scrolls; spacedBy puts 14dp between every card, including the
        // conditional stat rows.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The device's own invite code, or an offline card when none was loaded.
            if (loading) {
                // The fixed 120dp height reserves space for the card while the spinner shows.
                Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = colors.emerald)
                }
            } else {
                // Copying the delegated status into a local val lets the null check smart-cast. It
                // also means the onCopy lambda captures the same code string that is displayed.
                val current = status
                // A blank code is handled like a missing status. For example, a status whose code
                // is "" falls through to the offline InfoCard.
                if (current != null && current.code.isNotBlank()) {
                    MyCodeCard(
                        code = current.code,
                        onCopy = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("invite-code", current.code))
                            resultMsg = context.getString(AppResources.string.invite_copied)
                        },
                        colors = colors,
                    )
                } else {
                    InfoCard(
                        colors = colors,
                        title = stringResource(AppResources.string.invite_offline_title),
                        body = stringResource(AppResources.string.invite_offline_body),
                        accent = JoyTheme.brightBlue,
                    )
                }
                // The stat rows depend only on status being non-null, so they can appear under the
                // offline card too. Each row is hidden when its count is zero. For example,
                // pendingCount 2 with pendingCoins 1500 shows "2 (+" followed by the formatted
                // 1500 and ")".
                status?.let { st ->
                    if (st.coinsRedeemedToday > 0) {
                        StatRow(
                            colors = colors,
                            label = stringResource(AppResources.string.invite_used_today),
                            value = "${st.coinsRedeemedToday}",
                        )
                    }
                    if (st.pendingCount > 0) {
                        StatRow(
                            colors = colors,
                            label = stringResource(AppResources.string.invite_pending),
                            value = "${st.pendingCount} (+${NumberFormatter.formatNumber(st.pendingCoins)})",
                        )
                    }
                }
            }

            // Redeem a friend's invite code; the button is only enabled for a full 8-character code.
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.surface)
                    .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
                    .padding(14.dp),
            ) {
                // Card heading and explanation for entering someone else's code.
                Text(
                    stringResource(AppResources.string.invite_have_code),
                    style = MaterialTheme.typography.titleSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    stringResource(AppResources.string.invite_have_code_body),
                    style = MaterialTheme.typography.bodySmall.copy(color = colors.textMuted),
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(10.dp))
                appTextField(
                    value = code,
                    onValueChange = { code = it.trim().uppercase() },
                    placeholder = "ABC12345",
                    maxLength = 52,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                )
                Spacer(Modifier.height(10.dp))
                // Submission needs exactly 8 characters after normalizing. "ABC1234" (7) or a
                // 9-character entry keeps the button disabled. It is also disabled while
                // submitting, which blocks a second request during an in-flight one.
                val canSubmit = !submitting && code.length == 8
                // The label switches to an ellipsis while submitting. A new SubmitCodeAction is
                // built on each recomposition and passed where a () -> Unit is expected; it gets
                // both the holders it reads and the holders it updates.
                neonButton(
                    text = if (submitting) "…" else stringResource(AppResources.string.invite_redeem),
                    onClick = SubmitCodeAction(
                        scope, codeState, submittingState, context, saveManager,
                        alreadyUsed, badCode, offlineBody, rejected, resultMsgState, statusState,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = colors.emerald,
                    contentColor = Color.White,
                    borderColor = Color.White,
                    enabled = canSubmit,
                    size = ButtonSize.Medium,
                    icon = IconKind.GIFT,
                )
            }

            // One message area below the redeem card serves both copy and redeem feedback. It
            // stays until something overwrites it.
            resultMsg?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium.copy(color = colors.textPrimary),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // Trailing space so the last item is not flush with the bottom edge when scrolled
            // fully.
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Centered notice card whose border is the accent color at 40% alpha; the caller supplies the
 * title, body and accent, and the icon is fixed.
 */
@Composable
@JvmName("infoCard")
fun InfoCard(colors: JoyThemeColors, title: String, body: String, accent: Color) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(colors.surface)
            .border(1.dp, accent.copy(alpha = 0.4f), RoundedCornerShape(18.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("📡", fontSize = 30.sp)
        Spacer(Modifier.height(8.dp))
        Text(
            title,
            style = MaterialTheme.typography.titleSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            body,
            style = MaterialTheme.typography.bodySmall.copy(color = colors.textMuted),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows the player's code with two copy triggers, the tappable code box and the button, and both
 * call the same onCopy. shadow comes before clip so the shadow is drawn outside the rounded shape,
 * and clip comes before background so the gradient follows the 22dp corners.
 */
@Composable
fun MyCodeCard(colors: JoyThemeColors, code: String, onCopy: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(10.dp, RoundedCornerShape(22.dp), ambientColor = colors.cardShadow, spotColor = colors.cardShadow)
            .clip(RoundedCornerShape(22.dp))
            .background(colors.gradientCard)
            .border(1.5.dp, JoyTheme.peach.copy(alpha = 0.5f), RoundedCornerShape(22.dp))
            .padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(AppResources.string.invite_your_code),
            style = MaterialTheme.typography.titleMedium.copy(color = colors.textPrimary, fontWeight = FontWeight.Black),
        )
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(AppResources.string.invite_your_code_body),
            style = MaterialTheme.typography.bodySmall.copy(color = colors.textMuted),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(14.dp))
        // clickable sits before padding, so the whole 16dp-padded box is the tap target, not just
        // the text.
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.chip)
                .border(1.dp, JoyTheme.peach.copy(alpha = 0.35f), RoundedCornerShape(16.dp))
                .clickable(onClick = onCopy)
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Wide letter spacing and a large size keep the characters distinct so the code is
            // easy to read aloud or type.
            Text(
                code,
                color = colors.amber,
                fontSize = 30.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 6.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(AppResources.string.invite_tap_to_copy),
            style = MaterialTheme.typography.labelSmall.copy(color = colors.textMuted),
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(14.dp))
        // A dark content color is set explicitly for contrast on the light peach container, where
        // the white used on the redeem button would not fit.
        neonButton(
            text = stringResource(AppResources.string.invite_copy),
            onClick = onCopy,
            modifier = Modifier.fillMaxWidth(),
            containerColor = JoyTheme.peach,
            contentColor = Color(0xFF3A2A00),
            borderColor = Color.White,
            size = ButtonSize.Medium,
            icon = IconKind.COPY,
        )
        Spacer(Modifier.height(6.dp))
        // Reward note under the button, drawn in the emerald accent.
        Text(
            stringResource(AppResources.string.invite_reward_note),
            style = MaterialTheme.typography.labelSmall.copy(color = colors.emerald),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Label/value line used for the referral stats. The label's weight(1f) takes the leftover width,
 * pushing the bold value to the end of the row.
 */
@Composable
fun StatRow(colors: JoyThemeColors, label: String, value: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surface)
            .border(1.dp, colors.cardBorder, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium.copy(color = colors.textSecondary))
        Text(value, style = MaterialTheme.typography.titleSmall.copy(color = colors.textPrimary, fontWeight = FontWeight.Black))
    }
}
