package ui.shop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import ir.cyvinex.blockboom.BlockBoomApp
import app.theme.JoyTheme

// Daily reward dialog: reads the palette and the save manager, computes the reward for the
// next streak day, keeps two local flags and shows the reward content inside a dialog.
@Composable
fun DailyRewardDialog(streak: Int, onClaim: () -> Unit, onDismiss: () -> Unit) {
    val colors = JoyTheme.joyThemeColors()
    val context = LocalContext.current
    // This cast throws ClassCastException unless the application class is BlockBoomApp.
    val saveManager = (context.applicationContext as BlockBoomApp).saveManager
    // A streak of 0 shows the day-1 reward, since the offer is for the day after the current
    // streak.
    val reward = saveManager.dailyRewardForStreak(streak + 1)
    // These flags persist across recompositions but reset whenever the dialog is reopened.
    val claimed = remember { mutableStateOf(false) }
    val showFreeze = remember { mutableStateOf(false) }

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
