/*
 * Renders a full-screen restriction gate from an AccessState. A ban shows its reason and two extra
 * notes. A version block shows its message and, when it carries a non-blank store URL, a button
 * that opens that URL. Any other state gets an empty reason and the non-banned styling. The
 * support button always calls the caller's onContactSupport, and the device identifier from
 * LeaderboardManager is printed at the bottom. The content sits in a centered, scrollable column
 * so long reasons still fit small screens.
 */
package ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.JoyTheme
import ir.cyvinex.blockboom.data.AccessState
import ir.cyvinex.blockboom.data.LeaderboardManager

/** The full-screen gate shown when the player is restricted. */
@Composable
fun AccessBlockedScreen(state: AccessState, onContactSupport: () -> Unit) {
    val colors = JoyTheme.joyThemeColors()
    val context = LocalContext.current

    // isBanned drives every branch below: the badge gradient and emoji, the title, whether the
    // store button can appear, and the two ban-only notes.
    val isBanned = state is AccessState.Banned
    // States other than Banned and VersionBlocked yield an empty reason, so the reason card still
    // renders, just empty and padded.
    val reason = when (state) {
        is AccessState.Banned -> state.reason
        is AccessState.VersionBlocked -> state.message
        else -> ""
    }
    // Empty for every state except VersionBlocked; the isNotBlank check further down then hides
    // the store button.
    val storeUrl = (state as? AccessState.VersionBlocked)?.storeUrl.orEmpty()

    // Keyed on context and storeUrl so the same lambda instance is reused across recompositions
    // and rebuilt only when either input changes.
    val onStoreClick = remember(context, storeUrl) {
        {
            // runCatching swallows any exception from startActivity, such as no app being able to
            // handle the URI, so a tap cannot crash the gate; the failure is silent.
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)))
            }
            // The explicit Unit gives the lambda the type () -> Unit expected by onClick, instead
            // of returning the Result from runCatching.
            Unit
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.gradientBackground),
        contentAlignment = Alignment.Center
    ) {
        // widthIn comes before fillMaxWidth, so the column fills the screen only up to 420dp and
        // stays a centered column on wide screens. verticalScroll comes before padding, so the
        // padding scrolls together with the content.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Icon badge.
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(30.dp))
                    .background(
                        Brush.verticalGradient(
                            colors = if (isBanned) {
                                // Gradient pair for the banned badge; the else branch covers
                                // version blocks and any other state.
                                listOf(Color(0xFFF87171), Color(0xFFDC2626))
                            } else {
                                listOf(Color(0xFFFBBF24), Color(0xFFF59E0B))
                            }
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(text = if (isBanned) "🚫" else "⬆️", fontSize = 44.sp)
            }

            Spacer(Modifier.height(20.dp))

            Text(
                text = if (isBanned) "حساب شما مسدود شده" else "نیاز به به‌روزرسانی",
                color = colors.textPrimary,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                style = androidx.compose.material3.MaterialTheme.typography.headlineSmall
            )

            Spacer(Modifier.height(12.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(colors.surface)
                    .border(1.dp, colors.cardBorder, RoundedCornerShape(18.dp))
                    .padding(18.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The reason text comes straight from the state with no fallback, so an empty
                // reason shows a bare card.
                Text(
                    text = reason,
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.sp,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )
            }

            Spacer(Modifier.height(22.dp))

            // The store button is offered only when not banned and a usable URL exists; tapping it
            // runs onStoreClick above.
            if (!isBanned && storeUrl.isNotBlank()) {
                neonButton(
                    text = "به‌روزرسانی از فروشگاه",
                    onClick = onStoreClick,
                    modifier = Modifier.fillMaxWidth(),
                    background = colors.emerald,
                    size = ButtonSize.XLarge,
                )
                Spacer(Modifier.height(10.dp))
            }

            // Both muted notes appear only for bans: the first points to the support button below,
            // the second says the restriction persists on this device.
            if (isBanned) {
                Text(
                    text = "اگر فکر می‌کنید این اشتباه است، از دکمهٔ زیر تیکت بزنید.",
                    color = colors.textMuted,
                    textAlign = TextAlign.Center,
                    style = androidx.compose.material3.MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "این محدودیت روی همین دستگاه ذخیره شده؛ با پاک کردن داده‌ها یا نصب دوباره برطرف نمی‌شود.",
                    color = colors.textMuted,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                    style = androidx.compose.material3.MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(10.dp))
            }

            // The support button is shown in every state and only forwards the tap to the caller.
            neonButton(
                text = "تماس با پشتیبانی",
                onClick = onContactSupport,
                modifier = Modifier.fillMaxWidth(),
                background = colors.surface,
                contentColor = colors.textPrimary,
                borderColor = colors.cardBorder,
                size = ButtonSize.Large,
            )

            Spacer(Modifier.height(16.dp))
            // getDeviceId is called with the composition's context each time this text recomposes,
            // and its result follows a label and a line break.
            Text(
                text = "شناسهٔ دستگاه شما:\n" + LeaderboardManager.getDeviceId(context),
                color = colors.textMuted,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
                style = androidx.compose.material3.MaterialTheme.typography.labelSmall
            )
        }
    }
}
