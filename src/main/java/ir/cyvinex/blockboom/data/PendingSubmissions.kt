package ir.cyvinex.blockboom.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * A small persistent queue of leaderboard scores that could not be sent
 * when they were earned. The queue is kept in SharedPreferences and
 * retried later via [flush]; it holds at most [MAX_QUEUED] entries, each
 * no older than [MAX_AGE_MS].
 */
object PendingSubmissions {

    private const val PREFS = "bb_pending_submit"
    private const val KEY_ENTRY = "entry" // JSON array of queued entries
    private const val MAX_QUEUED = 5
    /**
     * Seven days: 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private const val MAX_AGE_MS = 7L * 24 * 3600 * 1000

    private val _count = MutableStateFlow(0)
    val countFlow: StateFlow<Int> = _count.asStateFlow()
    /**
     * The context is ignored. This is the in-memory count, which stays 0 after process start until
     * restoreCount or record runs.
     */
    fun count(context: Context): Int = _count.value

    data class Entry(
        val name: String,
        val level: Int,
        val score: Long,
        val isPremium: Boolean,
        val mode: String,
        val at: Long
    )

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun read(context: Context): List<Entry> {
        /**
         * With no stored queue, return empty without parsing.
         */
        val raw = prefs(context).getString(KEY_ENTRY, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).mapNotNull { i ->
                val o = arr.optJSONObject(i) ?: return@mapNotNull null
                // Missing fields fall back to defaults. An entry without "a" gets time 0, so
                // record treats it as stale.
                Entry(
                    name = o.optString("n"),
                    level = o.optInt("l", 1),
                    score = o.optLong("s", 0L),
                    isPremium = o.optBoolean("p", false),
                    mode = o.optString("m", "record"),
                    at = o.optLong("a", 0L)
                ).takeIf { it.mode == "record" } // only "record" entries are kept
            }
        } catch (e: Throwable) {
            // Any parse failure drops the whole stored queue and resets the count to 0.
            Log.w(TAG, "corrupt queue discarded", e)
            clear(context)
            emptyList()
        }
    }

    private fun write(context: Context, entries: List<Entry>) {
        val arr = JSONArray()
        entries.forEach { e ->
            arr.put(
                JSONObject()
                    .put("n", e.name)
                    .put("l", e.level)
                    .put("s", e.score)
                    .put("p", e.isPremium)
                    .put("m", e.mode)
                    .put("a", e.at)
            )
        }
        prefs(context).edit().putString(KEY_ENTRY, arr.toString()).apply()
    }

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_ENTRY).apply()
        _count.value = 0
    }

    fun restoreCount(context: Context) {
        _count.value = read(context).size
    }

    // ---- save side ----

    /** Queues a score for a later submission attempt. */
    fun record(context: Context, name: String, level: Int, score: Long, isPremium: Boolean) {
        val now = System.currentTimeMillis()
        // Expired entries are dropped before the merge, so stale scores never occupy a slot.
        val fresh = read(context).filter { now - it.at <= MAX_AGE_MS }
        // Queued entries for this name with a score no higher are replaced by the new one.
        val kept = (fresh.filterNot { e -> e.name == name && e.score <= score } +
                Entry(name, level, score, isPremium, "record", now))
            .sortedByDescending { it.score }
            .take(MAX_QUEUED)
        // Entries are sorted high to low and capped at five. For example, queued 900, 800, 700,
        // 600 and 500 from other names plus a new 100 keeps only the original five.
        write(context, kept)
        _count.value = kept.size
        Log.i(TAG, "queued score=$score level=$level (${kept.size} pending)")
    }

    // ---- flush side ----

    /**
     * Retry the queue. Submits the single largest pending score and clears
     * the queue on success or on a failure not worth retrying; leaves the
     * queue intact on a retryable failure.
     */
    suspend fun flush(context: Context) {
        val best = read(context)
            .filter { it.mode == "record" }
            .maxByOrNull { it.score }
            ?: return
        when (val res = LeaderboardManager.submitScore(
            context,
            best.name,
            best.level,
            best.score,
            best.isPremium,
            queueOnFailure = false
        )) {
            is LeaderboardManager.SubmitResult.Success -> {
                // This clears every queued entry, not only the one just submitted.
                clear(context)
                Log.i(TAG, "flushed queued score=${best.score}")
            }
            is LeaderboardManager.SubmitResult.Failed -> {
                // On a retryable failure, the stored queue and the count are left as they were.
                if (res.error.isWorthRetrying) {
                    Log.i(TAG, "queued score still failing, will retry next launch")
                } else {
                    clear(context)
                    Log.i(TAG, "dropped queued score: ${res.error.userMessage}")
                }
            }
        }
    }

    private const val TAG = "PendingSubmit"
}
