package ir.cyvinex.blockboom

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MainActivity as its users open it, with the server stand-in running. Leaves a picture
 * of each screen it shows in target/screens (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest {
    private val driver = AppDriver()

    @After
    fun stop() = driver.stop()

    @Test
    fun firstLaunchShowsOnboardingAndLaterLaunchesHome() {
        driver.start()
        driver.picture("start")
        assertTrue(driver.has("به بلاک بوم خوش آمدی!"))

        driver.app.saveManager.onboardingCompleted = true
        driver.restart()
        driver.picture("home")
        assertTrue(driver.has("بازی کن"))
    }
}
