/*
 * Creates the reminder channel and syncs the daily reminder from saved data, only when no runtime
 * permission is needed.
 */
package ui.shop

import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.SaveManager

internal suspend fun DailyReminderSync(
    context: android.content.Context,
    saveManager: SaveManager,
) {
    if (!DailyReminder.needsRuntimePermission()) {
        DailyReminder.ensureChannel(context)
        DailyReminder.sync(context, saveManager)
    }
}
