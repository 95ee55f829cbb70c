/*
 * Wraps Material 3's OutlinedTextField with the theme's colours, a 16 dp rounded shape and a
 * placeholder drawn in the input's own text style. Every edit passes through a MaxLengthCallback
 * built from maxLength and the caller's onValueChange before it reaches the caller. The field only
 * shows the value it is given, so the caller must store what it receives and pass it back.
 */
package ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.JoyTheme

/**
 * The game's text field in the joy palette: a rounded outlined field with a muted [placeholder].
 * Input longer than [maxLength] is dropped (MaxLengthCallback).
 */
@Composable
fun appTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    maxLength: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
) {
    val c = JoyTheme.joyThemeColors
    // The wrapper is remembered with maxLength and onValueChange as keys, so it is rebuilt only
    // when one of them changes. A caller that passes a new lambda on each composition gets a new
    // wrapper each time. When maxLines is left out, it is 1 for a single-line field and
    // Int.MAX_VALUE otherwise.
    OutlinedTextField(
        value = value,
        onValueChange = remember(maxLength, onValueChange) { MaxLengthCallback(maxLength, onValueChange) },
        modifier = modifier,
        textStyle = textStyle,
        placeholder = { Text(placeholder, style = textStyle, color = c.textMuted) },
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = c.textPrimary,
            unfocusedTextColor = c.textPrimary,
            focusedContainerColor = c.surface,
            unfocusedContainerColor = c.surfaceSoft,
            focusedBorderColor = c.emerald,
            unfocusedBorderColor = c.cardBorder,
            cursorColor = c.emerald,
        ),
    )
}
