package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Anonymous analytics beacon. Collects session aggregates + sampled events and posts them to
 * [ENDPOINT] under the leaderboard's API base. All network traffic runs on a background IO scope.
 */
object Telemetry {

    private const val ENDPOINT = "telemetry.php"
    private const val FLUSH_INTERVAL_MS = 12_000L   // safety-net aggregate flush
    private const val FLUSH_AT_EVENTS = 25           // flush sooner when a burst queues it
    private const val MAX_QUEUED_EVENTS = 200        // bound memory under a pathological burst
    private const val TAG = "Telemetry"

    @Volatile private var started = false
    private var appContext: Context? = null
    private var deviceId: String = ""
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // in-memory aggregates for the current flush window
    class Window {
        var runs = 0
            internal set
        var levels = 0
            internal set
        var blocks = 0
            internal set
        var coins = 0
            internal set
        var shots = 0
            internal set
        var combos = 0
            internal set
        var maxCombo = 0
            internal set
        var activeMs = 0
            internal set
        fun clear() {
            runs = 0; levels = 0; blocks = 0; coins = 0; shots = 0; combos = 0; maxCombo = 0; activeMs = 0
        }
        // maxCombo is left out because noteCombo only sets it after addCombo has raised combos.
        fun isEmpty() = runs == 0 && levels == 0 && blocks == 0 && coins == 0 && shots == 0 && combos == 0 && activeMs == 0
    }
    private val window = Window()

    // queued sampled events: type, level, value, durationMs, meta
    private val queue = ArrayList<JSONObject>(MAX_QUEUED_EVENTS)
    private val pendingFlush = AtomicBoolean(false)   // threshold-triggered flush
    private val flushLock = Mutex()                   // serializes doFlush (no concurrent drains)

    // session tracking
    private val startedAt = AtomicLong(System.currentTimeMillis())
    private val milestonesHit = HashSet<Int>()
    private var maxComboSeen = 0
    private val COMBO_MILESTONES = intArrayOf(5, 10, 15, 20, 30, 50)

    // ---- lifecycle ----
    fun init(context: Context) {
        // Unlocked fast path. The @Volatile flag makes the re-check inside the lock sufficient.
        if (started) return
        synchronized(this) {
            if (started) return
            appContext = context.applicationContext
            deviceId = LeaderboardManager.getDeviceId(context)
            started = true
        }
        // safety-net periodic flush
        scope.launch {
            while (isActive) {
                delay(FLUSH_INTERVAL_MS)
                flush("timer")
            }
        }
    }

    // ---- passive aggregate accumulation ----
    // Each is a no-op until init() has run.
    fun addRun() { if (!started) return; synchronized(this) { window.runs++ } }
    fun addLevelComplete() { if (!started) return; synchronized(this) { window.levels++ } }
    fun addBlocks(n: Int) { if (!started || n <= 0) return; synchronized(this) { window.blocks += n } }
    fun addCoins(n: Int) { if (!started || n <= 0) return; synchronized(this) { window.coins += n } }
    fun addShots(n: Int) { if (!started || n <= 0) return; synchronized(this) { window.shots += n } }
    fun addCombo(n: Int = 1) { if (!started) return; synchronized(this) { window.combos += n } }
    /**
     * Each call is capped at 60_000 ms before toInt(), so 90_000 adds 60_000 and a huge Long can't
     * wrap the Int.
     */
    fun addActiveMs(ms: Long) { if (!started || ms <= 0) return; synchronized(this) { window.activeMs += ms.coerceAtMost(60_000).toInt() } }

    /** Tracks max combo + fires milestone events once per flush window. */
    fun noteCombo(combo: Int) {
        if (combo < 2) return
        addCombo()
        if (started) {
            synchronized(this) {
                if (combo > window.maxCombo) window.maxCombo = combo
            }
        }
        // maxComboSeen and milestonesHit share the queue lock with the drain that resets them.
        synchronized(queue) {
            if (combo > maxComboSeen) {
                maxComboSeen = combo
                // A milestone fires only when the combo is a new high and not yet hit this window.
                // Both are reset by the drain, so e.g. 10 can fire again after a flush.
                if (combo in COMBO_MILESTONES && milestonesHit.add(combo)) {
                    enqueue("combo", 0, combo, meta = "")
                }
            }
        }
    }

    // ---- sampled events ----
    fun track(type: String, level: Int = 0, value: Int = 0, durationMs: Int = 0, meta: String = "") {
        if (!started) return
        synchronized(queue) { enqueue(type, level, value, durationMs, meta) }
        // flush early once enough events are queued
        if (pendingEventCount >= FLUSH_AT_EVENTS) requestFlush()
    }

    private fun enqueue(type: String, level: Int, value: Int, durationMs: Int = 0, meta: String) {
        // Once 200 events are queued, each new event evicts the oldest.
        if (queue.size >= MAX_QUEUED_EVENTS) queue.removeAt(0)   // drop oldest
        queue.add(JSONObject()
            .put("t", type).put("l", level).put("v", value).put("d", durationMs)
            .put("m", meta.take(180))
            .put("ts", System.currentTimeMillis()))
    }

    private val pendingEventCount: Int
        get() = synchronized(queue) { queue.size }

    fun pendingCount(): Int = pendingEventCount

    private val inFlight = AtomicBoolean(false)

    /** Ask the background flusher to push soon (coalesced — at most one pending). */
    private fun requestFlush() {
        // Only the first caller launches. Later threshold hits are absorbed until the flush
        // finishes.
        if (pendingFlush.compareAndSet(false, true)) {
            scope.launch { flush("threshold") }
        }
    }

    /** Flush buffered aggregates + events on the background scope; failures are logged, never thrown. */
    fun flush(reason: String = "manual") {
        if (!started) return
        // one flush at a time; extra requests are dropped, never queued/doubled
        if (!inFlight.compareAndSet(false, true)) return
        scope.launch {
            try {
                doFlush(reason)
            } catch (t: Throwable) {
                Log.w(TAG, "flush failed (${t.javaClass.simpleName}): ${t.message}")
            } finally {
                inFlight.set(false)
                // Both flags are reset even after a failure, so later threshold or timer flushes
                // can launch again.
                pendingFlush.set(false)
            }
        }
    }

    private suspend fun doFlush(reason: String) {
        // Without context or device id nothing is drained, and the data waits for a later flush.
        if (appContext == null) return
        val id = deviceId
        if (id.isBlank()) return
        // serialize draining so two flush coroutines can never drain the queue concurrently
        // (coroutine-safe: a second caller suspends here instead of blocking an IO thread)
        val packet = flushLock.withLock {
            // Lock order is flushLock, then this, then queue. No other path takes this while
            // holding queue.
            synchronized(this) {
                // Returning here leaves both locks and sends nothing. It also leaves any buffered
                // data untouched.
                if (window.isEmpty() && queue.isEmpty()) return  // nothing to send
                val events = JSONArray()
                synchronized(queue) {
                    for (e in queue) events.put(e)
                    queue.clear()
                    milestonesHit.clear()
                    maxComboSeen = 0
                }
                JSONObject()
                    .put("device_id", id)
                    .put("app_version", "1.2.0")
                    .put("version_code", 24)
                    .put("reason", reason)
                    .put("session_ms", (System.currentTimeMillis() - startedAt.get()).coerceAtMost(86_400_000))
                    .put("agg", JSONObject()
                        .put("runs", window.runs).put("levels", window.levels)
                        .put("blocks", window.blocks).put("coins", window.coins)
                        .put("shots", window.shots).put("combos", window.combos)
                        .put("max_combo", window.maxCombo).put("active_ms", window.activeMs))
                    .put("events", events)
                    .also { window.clear() }
            }
        }
        // This runs after the locks are released, so the game threads never wait on the network.
        // On a null result the drained data is only logged, not re-queued.
        if (HttpJson.postJson("${LeaderboardManager.apiBase()}/$ENDPOINT", packet, 6000, 6000) == null) {
            Log.d(TAG, "telemetry packet dropped ($reason)")
        }
    }
}
