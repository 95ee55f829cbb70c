/*
 * Checks the settings screen. The four switches (music, sound, vibration, notifications) start on
 * and are turned off, and notifications is turned back on. Theme changes are checked by reading
 * the rendered screen's pixels, and the choices are expected to survive a restart. Cloud save is
 * tested too: a sync gives a recovery code and a code no device holds changes nothing. Another
 * device's code restores that device's progress, and a new code replaces it so the old one no
 * longer recovers. NATIVE graphics mode makes the captured pictures hold real pixels.
 */
package ir.cyvinex.blockboom.jobs

import ir.cyvinex.blockboom.AppDriver
import ir.cyvinex.blockboom.data.ThemeMode
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JobSettingsTest {
    private val driver = AppDriver()
    private val save get() = driver.app.saveManager

    @After
    fun stop() = driver.stop()

    private fun openSettings() {
        driver.click("⚙️")
        // The screen's texts serve as the failure message, so a failing run shows what opened
        // instead.
        assertTrue(driver.texts().toString(), driver.has("صدا و موسیقی"))
    }

    /** How light the screen's top-left corner is (0..255). */
    private fun corner(name: String) = ImageIO.read(driver.picture(name)).getRGB(4, 4) shr 16 and 255

    @Test
    fun togglesAndThemeAreKept() {
        driver.onboarded().start()
        openSettings()
        assertEquals(listOf(true, true, true, true), driver.switches())
        driver.toggle(0)
        driver.toggle(1)
        driver.toggle(2)
        driver.toggle(3)
        assertEquals(listOf(false, false, false, false), listOf(save.musicEnabled, save.soundEnabled, save.vibrationEnabled, save.notificationsEnabled))
        driver.toggle(3)

        // Corner reads the red channel of pixel (4,4). Above 200 means the automatic theme renders
        // light here, and below 80 after the switch means dark.
        assertTrue(corner("settings-auto") > 200)
        driver.click("تیره")
        assertEquals(ThemeMode.DARK, save.themeMode)
        assertTrue(corner("settings-dark") < 80)
        driver.click("روشن")
        assertEquals(ThemeMode.LIGHT, save.themeMode)

        driver.restart()
        openSettings()
        // After the restart, the first three switches stay off and notifications, toggled twice,
        // is on again.
        assertEquals(listOf(false, false, false, true), driver.switches())
        // The selected theme option is followed by a check-mark text node, so the joined texts
        // contain the light option directly followed by ✓.
        assertTrue(driver.texts().joinToString().contains("روشن, ✓"))
    }

    @Test
    fun cloudSaveSyncsRestoresFromAnotherDeviceAndRotates() {
        driver.onboarded().start()
        openSettings()
        driver.click("همگام‌سازی همین حالا")
        assertTrue(driver.until { save.accountRecoveryCode.isNotEmpty() })
        val mine = save.accountRecoveryCode
        // A recovery code is three groups of four uppercase letters or digits, joined by dashes.
        assertTrue(mine.matches(Regex("[A-Z0-9]{4}-[A-Z0-9]{4}-[A-Z0-9]{4}")))
        assertTrue(driver.await(mine))

        val progress = JSONObject().put("level", 12).put("total_score", 9000).put("coins", 777)
        val theirs = driver.send("account.php", JSONObject().put("action", "sync").put("device_id", "other-phone")
            .put("player_name", "Other").put("progress", progress)).getString("recovery")

        // A code no device holds changes nothing.
        driver.type("ZZZZ-ZZZZ-ZZZZ")
        driver.click("بازیابی از کد")
        // No message is awaited for an unknown code, so a fixed 1.5 s idle gives the request time
        // before the test checks that nothing changed.
        driver.idle(1500)
        assertEquals(1, save.currentLevel)
        assertTrue(driver.has(mine))

        driver.type(theirs)
        driver.click("بازیابی از کد")
        assertTrue(driver.await("حسابت بازیابی شد"))
        // The restored values are the ones the other device synced.
        assertEquals(12, save.currentLevel)
        assertEquals(777L, save.coins)
        assertTrue(driver.has(theirs))

        driver.click("ساخت کد جدید")
        assertTrue(driver.until { save.accountRecoveryCode != theirs })
        val rotated = save.accountRecoveryCode
        assertTrue(driver.has(rotated))
        // After rotation, the replaced code no longer recovers for any device.
        assertFalse(driver.send("account.php", JSONObject().put("action", "recover").put("device_id", "third")
            .put("recovery", theirs)).getBoolean("ok"))
    }
}
