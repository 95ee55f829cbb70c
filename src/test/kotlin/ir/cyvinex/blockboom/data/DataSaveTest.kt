/*
 * Checks SaveMigrations on an old-style save, and the PendingSubmissions score queue kept as a
 * JSON array in the bb_pending_submit preferences. The queue test writes entries with their age
 * field a straight into the store, then checks which ones survive record, restoreCount and a
 * failed flush.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import ir.cyvinex.blockboom.BlockBoomApp
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataSaveTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val save = app.saveManager

    @After
    fun offline() {
        // The flush test points blockboom.api at local port 1; clearing the property keeps that
        // out of later tests.
        System.clearProperty("blockboom.api")
    }

    @Test
    fun migrationToSchema2ClampsUpgradesAndRefundsOnce() {
        // A save from before schema 2 (the app migrated the fresh one at start).
        app.getSharedPreferences("blockboom_prefs", Context.MODE_PRIVATE).edit().remove("save_schema_version").commit()
        save.upgradeMultiBall = 7
        save.upgradePierce = 8
        // Upgrade levels above their caps are cut (multi-ball 7 to 5, pierce 8 to 7) and 14,989
        // coins are refunded; a second run pays 0 and leaves the coins as they are.
        assertEquals(14_989L, SaveMigrations.run(save))
        assertEquals(5, save.upgradeMultiBall)
        assertEquals(7, save.upgradePierce)
        assertEquals(14_989L, save.coins)
        assertEquals(0L, SaveMigrations.run(save))
        assertEquals(14_989L, save.coins)
    }

    @Test
    fun pendingScoresKeepTheFiveBestOfTheLastSevenDays() {
        val queue = app.getSharedPreferences("bb_pending_submit", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        queue.edit().putString("entry", """[{"n":"old","s":9999,"m":"record","a":${now - 8 * DAY}},
            {"n":"kept","s":50,"m":"record","a":${now - 6 * DAY}}]""").commit()
        // Five new scores of 100 to 500: the 8-day-old entry is past seven days, and the 6-day-old
        // 50 is the lowest of six, so only p5 down to p1 remain, highest first.
        for (i in 1..5) PendingSubmissions.record(app, "p$i", 1, i * 100L, false)
        PendingSubmissions.restoreCount(app)
        assertEquals(5, PendingSubmissions.count(app))
        assertEquals(listOf("p5", "p4", "p3", "p2", "p1"), names(queue.getString("entry", "")!!))
        // A lower score from the same name joins the queue below the higher one, which stays.
        PendingSubmissions.record(app, "p5", 1, 150L, false)
        // 150 outranks p1's 100, so p1 leaves and the queue stays at five.
        assertEquals(listOf("p5", "p4", "p3", "p2", "p5"), names(queue.getString("entry", "")!!))

        // A flush that can't reach the server keeps the queue as it was, ages included.
        val stored = """[{"n":"p1","l":1,"s":100,"p":false,"m":"record","a":${now - 6 * DAY}}]"""
        queue.edit().putString("entry", stored).commit()
        System.setProperty("blockboom.api", "http://127.0.0.1:1")
        kotlinx.coroutines.runBlocking { PendingSubmissions.flush(app) }
        assertEquals(stored, queue.getString("entry", ""))
    }

    private fun names(json: String) = JSONArray(json).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("n") } }

    private companion object {
        const val DAY = 86_400_000L
    }
}
