package app.background

import androidx.compose.runtime.Composable
import app.navigation.AppNavigation

/** What MainActivity shows inside its theme ([ContentLambda] kind 0). */
object AppContent {
    val content: @Composable () -> Unit = { AppNavigation() }
}
