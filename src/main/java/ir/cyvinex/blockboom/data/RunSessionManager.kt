package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * @Object RunSessionManager
 *
 * @Description
 * Tracks the server-issued play session of the current run.
 */
object RunSessionManager {

    private const val TAG = "RunSession"

    private const val START_TIMEOUT_MS = 5000L

    /**
     * Shorter than START_TIMEOUT_MS, so close() can stop waiting before a slow start resolves.
     */
    private const val CLOSE_WAIT_MS = 4000L

    @Volatile
    private var pendingStart: CompletableDeferred<PlaySession?>? = null

           /**
           * The session of the running game, or null when the run is unverified.
           */
    @Volatile
internal var current: PlaySession? = null
        private set

    private val mutex = Mutex()

           /**
           * Requests a run token in the background, stores the resulting session
           * and hands it (or null) to [onReady] on the main thread.
           *
           * @param level Level value.
           * @param mode Mode classification.
           * @param onReady Callback notified with the session, or null when none could be started.
           */
fun start(context: Context,
             level: Int,
             mode: String = "stage",
             onReady: (PlaySession?) -> Unit) {
        val app = context.applicationContext
        val deferred = CompletableDeferred<PlaySession?>()
        // Published before the request launches so a close() during the request can await this
        // start. A later start replaces it.
        pendingStart = deferred
        CoroutineScope(Dispatchers.IO).launch {
            val session = requestRun(app, level, mode)
            // Completed before current is stored, so a close() that is waiting gets the session
            // even while the lock below is pending.
            deferred.complete(session)
            // Stored only while this start is still the pending one; a close() or abandon() in the
            // meantime has already ended or dropped the run.
            mutex.withLock { if (pendingStart === deferred) current = session }
            withContext(Dispatchers.Main) { onReady(session) }
        }
    }

          /**
          * Ends the current session, waiting briefly for a start still in progress.
          *
          * @return Snapshot of the ended session, or null when there was none.
          */
suspend fun close(): PlaySession.Snapshot? {
        pendingStart?.let { pending ->
            val session = withTimeoutOrNull(CLOSE_WAIT_MS) { pending.await() }
            // Stores the awaited session only if the start coroutine has not already done so.
            if (session != null) mutex.withLock { if (current == null) current = session }
            pendingStart = null
        }
        return mutex.withLock {
            // With no session there is no snapshot; the run ends unverified.
            val s = current ?: return null
            current = null
            s.snapshot(System.currentTimeMillis())
        }
    }

          /**
          * @return The current session, or null.
          */
fun active(): PlaySession? = current

    /**
     * Drops the session without a snapshot and without waiting for a pending start.
     */
    fun abandon() {
        pendingStart = null
        current = null
    }

           /**
           * Asks the server to start a run.
           *
           * @param level Level value.
           * @param mode Mode classification.
           * @return The session, or null when the server could not start one (including a timeout) - the caller then runs unverified.
           */
    private suspend fun requestRun(context: Context,
                                   level: Int,
                                   mode: String): PlaySession? = try {
        val deviceId = LeaderboardManager.getDeviceId(context)
        val body = JSONObject().apply {
            put("device_id", deviceId)
            put("level", level)
            put("mode", mode)
        }
        val resp = withTimeoutOrNull(START_TIMEOUT_MS) {
            HttpJson.postJson("${LeaderboardManager.apiBase()}/start_run.php", body)
        }
        // A timed-out request gives a null resp, which is logged as "timeout".
        if (resp == null || !resp.optBoolean("ok", false)) {
            Log.i(TAG, "run token unavailable (${resp?.optString("error") ?: "timeout"}) - unverified path")
            null
        } else {
            val token = resp.optString("run_token", "")
            // A blank token counts as no session.
            if (token.isBlank()) null
            else PlaySession.new(token, System.currentTimeMillis())
        }
    } catch (t: Throwable) {
        // Any failure degrades to an unverified run instead of propagating.
        Log.i(TAG, "start_run failed, submitting unverified: ${t.message}")
        null
    }
}
