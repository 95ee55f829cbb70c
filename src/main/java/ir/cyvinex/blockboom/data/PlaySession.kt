package ir.cyvinex.blockboom.data

import android.util.Log
import java.security.MessageDigest

/**
 * Client-side record of an endless run: the accumulated score, the play
 * duration and a hash chain over every scoring event.
 *
 * @param runToken a per-run id identifying the run.
 * @param startedAtMs start stamp of the run.
 */
class PlaySession private constructor(
    val runToken: String,
    val startedAtMs: Long
) {
    private var events: Int = 0
    private var lastEventAtMs: Long = 0
    /**
     * Always seeded by new, because the constructor is private.
     */
    private var chain: String = ""
    var scoreAccumulated: Int = 0
        private set
    private var closed: Boolean = false
    var durationMs: Long = 0
        private set

    /** Fold one scoring delta into the session. */
    @Synchronized
    fun onScore(delta: Int, atMs: Long) {
        // Once snapshot has closed the session, nothing more is counted. Non-positive deltas are
        // never chained.
        if (closed || delta <= 0) return
        scoreAccumulated += delta
        events += 1
        // Each link hashes the previous hash, event index, delta and time, so every delta and its
        // order shapes the final value.
        chain = sha256("$chain|$events|$delta|$atMs")
        if (atMs > lastEventAtMs) lastEventAtMs = atMs
    }

    /** Snapshot for submission. The first call closes the session and fixes the duration. */
    @Synchronized
    fun snapshot(nowMs: Long): Snapshot {
        if (!closed) {
            // If an event came after the start, the run ends there. For example, start 1000 and
            // last event 61000 give 60000 ms, whatever nowMs is.
            val end = if (lastEventAtMs > startedAtMs) lastEventAtMs else nowMs
            // The clamp covers a nowMs earlier than the start.
            durationMs = (end - startedAtMs).coerceAtLeast(0)
            closed = true
        }
        return Snapshot(
            runToken = runToken,
            durationMs = durationMs,
            events = events,
            chain = chain
        )
    }

    data class Snapshot(
        val runToken: String,
        val durationMs: Long,
        val events: Int,
        val chain: String
    )

    companion object {
        private const val SEED = "bb-run"

        fun new(runToken: String, startedAtMs: Long): PlaySession =
            PlaySession(runToken, startedAtMs).apply {
                chain = sha256("$SEED|$runToken|$startedAtMs")
            }

        /** Lowercase hex SHA-256 of [input]; empty on failure. */
        fun sha256(input: String): String = try {
            val bytes = MessageDigest.getInstance("SHA-256")
                .digest(input.toByteArray(Charsets.UTF_8))
            // Each byte becomes two hex digits, giving 64 characters.
            bytes.joinToString("") { "%02x".format(it) }
        } catch (t: Throwable) {
            Log.w("PlaySession", "sha256 failed", t)
            ""
        }
    }
}
