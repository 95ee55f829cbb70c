/*
 * Ignores every broadcast except boot completion, then has DailyReminder set up its channel and
 * resync the reminder from a SaveManager built on the application context.
 */
package ir.cyvinex.blockboom.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Re-arms the daily reminder after a reboot.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        val appContext = context.applicationContext
        DailyReminder.ensureChannel(appContext)
        DailyReminder.sync(appContext, SaveManager(appContext))
    }
}
