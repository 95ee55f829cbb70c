package ir.cyvinex.blockboom.data

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import ir.cyvinex.blockboom.MainActivity
import ir.cyvinex.blockboom.R

/**
 * 24 h × 60 min × 60 s × 1000 ms.
 */
private const val DAY_MS = 86_400_000L
/**
 * Two hours: 2 × 3,600,000 ms.
 */
private const val FIRST_REMINDER_MS = 7_200_000L

/**
 * When the next reminder should ring: two hours from now if none has fired
 * yet, else one day after the last fire (clamped to the past day).
 * [Long.MIN_VALUE] when reminders are off.
 */
internal fun SaveManager.nextReminderAtMillis(): Long {
    if (!notificationsEnabled) return Long.MIN_VALUE
    val now = System.currentTimeMillis()
    val last = lastReminderFiredAt
    // A non-positive stamp means no reminder has fired yet.
    if (last <= 0L) return now + FIRST_REMINDER_MS
    // Clamping keeps the result within the next day. If the last fire was 10 h ago, the reminder
    // rings in 14 h. If it was 3 days ago, it clamps to now − 1 day and rings now. A stamp in the
    // future, such as after a clock change, clamps to now, giving now + 1 day.
    return last.coerceIn(now - DAY_MS, now) + DAY_MS
}

/**
 * The daily reminder notification.
 *
 * Scheduling: an [AlarmManager] window alarm that rolls forward after each
 * fire ([fire] calls [sync] again).
 */
object DailyReminder {

    /** The runtime permission ([Build.VERSION_CODES.TIRAMISU]+ surfaces a dialog for this). */
    private const val POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS

    private const val CHANNEL_ID = "blockboom_daily"
    private const val CHANNEL_NAME = "یادآوری روزانه"

    // A fixed app-wide slot for our one notification.
    private const val NOTIFICATION_ID = 4101
    private const val REQUEST_CODE = 4102
    private const val ACTION_FIRE = "ir.cyvinex.blockboom.DAILY_REMINDER"
    private const val ACTION_BOOT = "ir.cyvinex.blockboom.BOOT_COMPLETED"

    /** Wide enough that Doze can batch it into the rest of the day's wakeups. */
    private const val WINDOW_MS = 60L * 60_000L

    /** True on Android 13+, where [POST_NOTIFICATIONS] must be granted at runtime. */
    fun needsRuntimePermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Create our notification channel (Android 8+). */
    fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return // pre-Oreo: no channels.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return
        val channel = NotificationChannel(
            CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.reminder_channel_desc)
        }
        // Creating a channel that already exists is harmless, so this can run on every start.
        runCatching { manager.createNotificationChannel(channel) }
    }

    /** Whether we may post right now: on in settings *and* allowed by the system. */
    fun canPost(context: Context, save: SaveManager): Boolean {
        if (!save.notificationsEnabled) return false
        val androidAllows = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return androidAllows
    }

    /**
     * (Re)arm or cancel the alarm so it matches the current preference.
     * One pending alarm max (same intent → same alarm rescheduled); cancels it
     * when reminders are off or blocked.
     */
    fun sync(context: Context, save: SaveManager) {
        if (!canPost(context, save)) {
            cancel(context)
            return
        }
        val triggerAt = save.nextReminderAtMillis()
        // Long.MIN_VALUE means reminders are off.
        if (triggerAt == Long.MIN_VALUE) {
            cancel(context)
            return
        }

        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pi = pendingIntent(context)
        // RTC_WAKEUP (wall clock) so it still rings a sleeping phone.
        // Windowing keeps it cheap on battery.
        runCatching {
            // The alarm may ring anywhere from triggerAt to triggerAt + WINDOW_MS. A failure to
            // arm is swallowed, leaving no alarm.
            am.setWindow(AlarmManager.RTC_WAKEUP, triggerAt, WINDOW_MS, pi)
        }
    }

    /** Remove our pending alarm (reminders turned off / no longer schedulable). */
    fun cancel(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        runCatching { am.cancel(pendingIntent(context)) }
    }

    /**
     * Runs when the alarm fires: if allowed, post the notification, stamp the
     * fire time, then roll forward.
     */
    fun fire(context: Context, save: SaveManager) {
        if (canPost(context, save)) {
            val manager = NotificationManagerCompat.from(context)
            // Below Android 13 the permission is granted at install, so only the newer versions
            // need the check.
            val permitted = if (!needsRuntimePermission()) true else ContextCompat.checkSelfPermission(
                context, POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
            if (permitted) {
                runCatching { manager.notify(NOTIFICATION_ID, buildNotification(context, save)) }
                // The stamp is written even if notify failed inside runCatching. It makes the
                // following sync compute last + 1 day.
                save.lastReminderFiredAt = System.currentTimeMillis()
                sync(context, save)
            }
        }
    }

    private fun buildNotification(context: Context, save: SaveManager): Notification {
        val streak = save.dailyStreak
        val title = if (streak >= 3) {
            // The title shows the day about to be reached. A streak of 4 shows 5.
            context.getString(R.string.reminder_title_streak, streak + 1)
        } else {
            context.getString(R.string.reminder_title)
        }
        val body = if (save.isDailyRewardAvailable()) {
            context.getString(
                R.string.reminder_body_reward,
                save.dailyRewardForStreak(streak.plus(1).coerceAtMost(7)),
            )
        } else {
            context.getString(R.string.reminder_body)
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT) // never shout.
            .setContentIntent(openAppIntent(context))
            .setAutoCancel(true)
            .build()
    }

    // The tap takes the player straight back into the game (MainActivity).
    private fun openAppIntent(context: Context): PendingIntent {
        val launch = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed when starting from outside an activity. CLEAR_TOP reuses an
            // existing MainActivity instead of stacking another.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return PendingIntent.getActivity(
            context, REQUEST_CODE + 1, launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * The request code, action and target are the same on every call, so each call yields a
     * matching PendingIntent. That is what lets setWindow replace the previous alarm and cancel
     * find it.
     */
    private fun pendingIntent(context: Context): PendingIntent =
        PendingIntent.getBroadcast(
            context, REQUEST_CODE,
            Intent(context, ReminderReceiver::class.java).setAction(ACTION_FIRE),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
}
