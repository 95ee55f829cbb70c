/*
 * Asks for the POST_NOTIFICATIONS permission at most once. The request happens only after at least
 * one run, with notifications enabled in settings, when the platform needs a runtime grant that
 * has not been given.
 */
package ui.shop

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.SaveManager
import kotlinx.coroutines.CoroutineScope

internal class NotificationPromptCoroutine(
    private val saveManager: SaveManager,
    private val isRewarded: Context,
    private val onGameOver: ManagedActivityResultLauncher<String, *>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (saveManager.notificationsEnabled && !saveManager.notifPromptShown && saveManager.statRuns >= 1) {
            // If no runtime permission is needed, or posting is already allowed, notifPromptShown
            // stays false and the whole check repeats on a later launch of this block.
            if (DailyReminder.needsRuntimePermission() && !DailyReminder.canPost(isRewarded, saveManager)) {
                // Ask only once
                saveManager.notifPromptShown = true
                onGameOver.launch("android.permission.POST_NOTIFICATIONS")
            }
        }
    }
}
