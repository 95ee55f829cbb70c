/*
 * Lays out the nickname dialog card: a gold badge, a title and hint, a text field bound to the
 * caller's state, an optional error line, and confirm and dismiss buttons. Trimming and validity
 * are computed by the caller and passed in, so this composable only reads them. Typing writes
 * straight into nameState, which makes the caller recompose and pass fresh nameTrim and nameValid
 * values.
 */
package app.lives.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.tapsell.sdk.LayoutHelpers
import ui.components.ButtonSize
import ui.components.neonButton
import ui.components.appTextField
import app.theme.JoyThemeColors

/**
 * nameTrim and nameValid must be derived from nameState by the caller, or the error line and
 * buttons go out of step with what is typed.
 */
@Composable
fun NameDialogContent(
    colors: JoyThemeColors,
    nameTrim: String,
    nameValid: Boolean,
    nameState: MutableState<String>,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val name = nameTrim
    // The outer card uses a 24 radius for both the clip and the border shape, so the border
    // follows the rounded edge.
    Box(
        LayoutHelpers.roundedClip(Modifier.fillMaxWidth(), 24f)
            .background(colors.surface)
            .border(1.2.dp, colors.cardBorder, RoundedCornerShape(24.dp))
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The badge background is applied before the modifier is handed to the border helper,
            // and 14 is used for both the clip and the border radius.
            Box(
                LayoutHelpers.roundedBorder(
                    14f,
                    LayoutHelpers.roundedClip(14f, Modifier)
                        .background(colors.gradientGold),
                    1.dp,
                    Color.White.copy(alpha = 0.60f)
                )
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "👤  نام مستعار",
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = colors.onGold,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.2.sp
                    )
                )
            }
            LayoutHelpers.Gap(
                12f,
                Modifier
            )
            Text(
                text = "برای لیدربرد نامی انتخاب کن",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Black
                ),
                textAlign = TextAlign.Center
            )
            LayoutHelpers.Gap(
                4f,
                Modifier
            )
            // The hint states the same 2 to 16 length bound that the caller checks.
            Text(
                text = "۲ تا ۱۶ حرف، فقط حروف و عدد",
                style = MaterialTheme.typography.bodySmall.copy(color = colors.textMuted),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The field edits the raw, untrimmed text; trimming happens only in the caller, so
            // leading and trailing spaces stay visible while typing.
            appTextField(
                value = nameState.value,
                onValueChange = { nameState.value = it },
                placeholder = "مثلا: Player",
                maxLength = 16,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            )
            // The error appears only once something non-blank is typed. An empty or all-space
            // field trims to empty and shows nothing, while "a" trims to length 1 and shows the
            // error.
            if (name.isNotEmpty()) {
                val valid = nameValid
                if (!valid) {
                    LayoutHelpers.Gap(
                        6f,
                        Modifier
                    )
                    Text(
                        text = "نام باید ۲-۱۶ کاراکتر و بدون علامت خاص باشد",
                        style = MaterialTheme.typography.bodySmall.copy(color = colors.danger),
                        textAlign = TextAlign.Center
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Both buttons take weight 1, so they split the row width equally with 10dp between
            // them.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // onClick checks nameValid again as well as passing it to enabled, and it confirms
                // the trimmed name rather than the raw state. For example, typing " Ali " confirms
                // "Ali".
                neonButton(
                    text = "ذخیره",
                    onClick = { if (nameValid) onConfirm(name) },
                    modifier = Modifier.weight(1.0f),
                    background = colors.emerald,
                    borderColor = Color.White,
                    textColor = Color.White,
                    enabled = nameValid,
                    size = ButtonSize.Medium
                )
                // The dismiss button has no enabled condition and calls onDismiss directly, so the
                // dialog can be left with an invalid or empty name.
                neonButton(
                    text = "بعداً",
                    onClick = onDismiss,
                    modifier = Modifier.weight(1.0f),
                    background = colors.chip,
                    borderColor = colors.textMuted,
                    textColor = colors.cardBorder,
                    size = ButtonSize.Medium
                )
            }
        }
    }
}
