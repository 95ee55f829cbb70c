/*
 * Acts as a composable function object whose behavior depends on kind: either the main screen
 * content themed by the saved mode, or a plain call of a wrapped composable.
 */
package app.background

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.MainActivity
import ir.cyvinex.blockboom.data.ThemeMode
import app.theme.BlockBoomTheme

// kind 0: main activity content in the saved theme; otherwise forwards to the wrapped composable.
class ContentLambda(private val target: Any, private val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (kind == 0) {
            val app = (target as MainActivity).applicationContext as BlockBoomApp
            val pm = app.progress().themeMode
            val sys = isSystemInDarkTheme()
            // AUTO follows the system dark setting; LIGHT and DARK override it.
            val dark = when (pm) {
                ThemeMode.AUTO -> sys
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            // Renders the shared AppContent.content inside the chosen theme.
            BlockBoomTheme(dark, AppContent.content)
        } else {
            (target as @Composable () -> Unit)()
        }
    }
}
