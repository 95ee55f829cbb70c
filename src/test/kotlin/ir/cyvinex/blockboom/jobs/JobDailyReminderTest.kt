package ir.cyvinex.blockboom.jobs

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import ir.cyvinex.blockboom.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The daily reminder: the settings toggle arms its alarm, the alarm posts the notification and rolls on, a reboot re-arms it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobDailyReminderTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun theToggleArmsTheAlarmThatPostsTheReminderAndBootRearmsIt() {
        val app = driver.onboarded().app
        app.saveManager.notificationsEnabled = false
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(alarmManager)
        val notificationManager = app.getSystemService(NotificationManager::class.java)!!
        val notices = shadowOf(notificationManager)
        driver.start()
        assertNull(alarms.peekNextScheduledAlarm())

        driver.click("⚙️")
        driver.clickAfter("اعلان‌ها")
        val alarm = alarms.peekNextScheduledAlarm()!!
        val ring = alarm.operation!!
        assertEquals(2 * HOUR, fromNow(alarm.triggerAtTime), 5000.0)
        // The alarm's broadcast reaches ReminderReceiver through the manifest.
        alarms.fireAlarm(alarm)
        driver.idle()
        assertEquals("بلاک بوم منتظرته!", notices.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(24 * HOUR, fromNow(alarms.scheduledAlarms.single().triggerAtTime), 5000.0)

        // A reboot drops the alarm; BootReceiver arms it again.
        alarmManager.cancel(ring)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        driver.idle()
        assertEquals(1, alarms.scheduledAlarms.size)

        // Mistake: a reminder turned off that still rings: the alarm is dropped and nothing is posted.
        driver.clickAfter("اعلان‌ها")
        assertTrue(alarms.scheduledAlarms.isEmpty())
        notificationManager.cancelAll()
        ring.send()
        driver.idle()
        assertTrue(notices.allNotifications.isEmpty())
    }

    private fun fromNow(at: Long) = (at - System.currentTimeMillis()).toDouble()

    private companion object {
        const val HOUR = 3_600_000.0
    }
}
