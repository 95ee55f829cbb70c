/*
 * Checks LocalBanStore's signed ban line in shared preferences, and how AppConfigRepository turns
 * app_config answers from a local test server into AccessState values and premium grants. Each
 * check sets the server's answer, resets the repository, forces a check and waits for a settled
 * state.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.FakeApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataAccessTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp

    /** The app_config answer the test server gives. */
    @Volatile private var config = "{}"
    private val api = FakeApi("app_config.php") { config }

    @After
    fun stop() = api.stop()

    /**
     * Waits up to 10 seconds for the first state other than Unknown, and fails with a timeout if
     * none arrives.
     */
    private fun answer(json: String): AccessState {
        config = json
        AppConfigRepository.reset()
        AppConfigRepository.check(force = true)
        return runBlocking { withTimeout(10_000) { AppConfigRepository.state.first { it != AccessState.Unknown } } }
    }

    @Test
    fun banRecordIsSignedAndRejectedWhenAltered() {
        LocalBanStore.record(app, "cheating")
        assertEquals("cheating", LocalBanStore.load(app)?.reason)
        val prefs = app.getSharedPreferences("bb_enforcement", Context.MODE_PRIVATE)
        val line = prefs.getString("ban_record", "")!!
        // Changing the reason inside the stored line without re-signing it must make load return
        // null and also delete the line.
        prefs.edit().putString("ban_record", line.replaceFirst("cheating", "nothing")).commit()
        assertNull(LocalBanStore.load(app))
        assertNull(prefs.getString("ban_record", null))
    }

    @Test
    fun appConfigAnswersBecomeAccessStates() {
        // A ban wins over a block in the same answer, and it is also written to LocalBanStore.
        assertEquals(AccessState.Banned("spam"), answer("""{"banned":true,"ban_reason":"spam","blocked":true}"""))
        assertEquals("spam", LocalBanStore.load(app)?.reason)
        assertEquals(
            AccessState.VersionBlocked("old", "update please", "https://store"),
            answer("""{"blocked":true,"block_reason":"old","block_message":"update please","store_url":"https://store"}"""),
        )
        assertEquals(AccessState.Allowed, answer("""{"banned":false,"blocked":false}"""))
        // An allowed answer clears the stored ban.
        assertNull(LocalBanStore.load(app))

        // Offline, a recorded ban still holds.
        answer("""{"banned":true,"ban_reason":"spam"}""")
        api.server.stop(0)
        // With the server stopped no answer arrives, so the state must come from the ban recorded
        // just before.
        assertEquals(AccessState.Banned("spam"), answer("{}"))
    }

    @Test
    fun appConfigGrantsServerPremium() {
        // premium_until is sent in seconds and stored in milliseconds: one hour from now, times
        // 1000.
        val until = System.currentTimeMillis() / 1000 + 3600
        answer("""{"premium":true,"premium_until":$until}""")
        assertTrue(app.saveManager.isPremium)
        assertEquals(until * 1000, app.saveManager.premiumGrantUntilMillis)
        answer("""{"premium":false}""")
        assertFalse(app.saveManager.isPremium)
    }
}
