package game.viewmodel

import com.sun.net.httpserver.HttpServer
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.RunSessionManager
import ir.cyvinex.blockboom.domain.GameStatus
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.GameServer

/** A record run submitted from GameViewModel to the server stand-in, with its run's hash chain. */
@RunWith(RobolectricTestRunner::class)
class DomainSubmitTest {
    private val server = GameServer()
    /**
     * Returns the port the proxy forwards to; the app itself only learns the proxy's port.
     */
    private val serverPort = server.start()

    /** Passes every request on to the server stand-in and keeps the score submits it saw. */
    private val submits = ArrayList<JSONObject>()
    /**
     * Port 0 lets the system pick a free port, read back below through address.port.
     */
    private val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            // The body is read once and reused for both the record and the forward. The list is
            // locked because the handler and the test read it on different threads.
            if (ex.requestURI.path.endsWith("submit_score.php")) synchronized(submits) { submits += JSONObject(String(body)) }
            val conn = URL("http://127.0.0.1:$serverPort${ex.requestURI}").openConnection() as HttpURLConnection
            conn.requestMethod = ex.requestMethod
            if (ex.requestMethod == "POST") conn.apply { doOutput = true }.outputStream.use { it.write(body) }
            // On statuses of 400 and up HttpURLConnection throws from inputStream, so error
            // replies are read from errorStream and passed on unchanged.
            val reply = (if (conn.responseCode < 400) conn.inputStream else conn.errorStream).readBytes()
            ex.sendResponseHeaders(conn.responseCode, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        start()
        // Set during construction, before the test builds GameViewModel.
        System.setProperty("blockboom.api", "http://127.0.0.1:${address.port}")
    }

    @After
    fun stop() {
        proxy.stop(0)
        server.stop()
        System.clearProperty("blockboom.api")
    }

    /**
     * Polls up to 1000 times, 10 ms apart, then fails.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun aRecordRunIsSubmittedWithTheChainOfItsScores() {
        val app = RuntimeEnvironment.getApplication() as BlockBoomApp
        app.saveManager.apply { upgradeDamage = 2; upgradeFireRate = 15; upgradeMultiBall = 3; upgradeBulletSpeed = 18 }
        val vm = GameViewModel(app)
        val engine = vm.engine.apply { setFieldSize(400f, 800f, 1f) }
        vm.startRun(GameMode.RECORD)
        waitFor { RunSessionManager.active() != null }
        val session = RunSessionManager.active()!!
        // 3600 steps of 1/60 s is one minute of game time; steps stop once the level leaves
        // Playing.
        repeat(60 * 60) {
            if (engine.status != GameStatus.Playing) return@repeat
            // The block with the largest bottom is the lowest one on screen.
            engine.blocks.maxByOrNull { it.bottom }?.let { engine.moveCannonTo(it.centerX) }
            engine.update(1 / 60f)
        }
        assertEquals(GameStatus.LevelComplete, engine.status)
        assertEquals(engine.runScore, session.scoreAccumulated)

        vm.submitRecord("Tester", engine.level, engine.runScore)
        waitFor { vm.state.value is SubmitSuccess || vm.state.value is SubmitFailure }
        // The cast fails the test if the submit ended in SubmitFailure.
        assertEquals(1, (vm.state.value as SubmitSuccess).rank)
        // single() fails unless exactly one submit passed through the proxy.
        val sent = synchronized(submits) { submits.single() }
        val snapshot = session.snapshot(0L)
        assertEquals(snapshot.runToken, sent.getString("run_token"))
        assertEquals(snapshot.chain, sent.getString("chain"))
        assertTrue(sent.getInt("events") > 0)
        assertEquals(engine.runScore, sent.getInt("score"))
    }
}
