/*
 * Handles the daily reminder broadcast by calling DailyReminder.ensureChannel and then
 * DailyReminder.fire, passing both the application context and fire a new SaveManager.
 */
package ir.cyvinex.blockboom.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Responds to the daily reminder broadcast.
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val app = context.applicationContext
        DailyReminder.ensureChannel(app)
        DailyReminder.fire(app, SaveManager(app))
    }
}
