/*
 * Hosts the nickname dialog. It keeps the edited text in remembered state and recomputes the
 * trimmed text and its validity on each recomposition. It then hands both to NameDialogContent
 * inside a Dialog that forwards dismiss requests to onDismiss.
 */
package app.lives.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.window.Dialog

import app.theme.JoyTheme

// Letters, digits, combining marks, space, underscore, hyphen, dot and zero-width non-joiner.
val nameRegex = Regex("^[\\p{L}\\p{N}\\p{M} _\\-.\\u200C]+$")

@Composable
fun showNameDialog(initialName: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    val colors = JoyTheme.joyThemeColors()
    // initialName is read only on first composition, since remember has no key.
    val nameState = remember { mutableStateOf(initialName) }
    val nameTrim = nameState.value.trim()
    // For example, " ab " trims to "ab", which has length 2 and only allowed characters, so it is
    // valid; "a" fails on length.
    val nameValid = nameTrim.length in 2..16 && nameRegex.matches(nameTrim)
    Dialog(onDismissRequest = onDismiss) {
        NameDialogContent(
            colors,
            nameTrim,
            nameValid,
            nameState,
            onConfirm,
            onDismiss
        )
    }
}
