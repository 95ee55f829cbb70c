/*
 * Talks to a leaderboard HTTP API to read ranked pages and to post end-of-game scores.
 * fetchLeaderboard builds a GET query that carries the id from getDeviceId, makes up to two
 * attempts through HttpJson, and turns an ok body into a LeaderboardResponse via parse.
 * submitScore validates its input and can close the RunSessionManager session to attach that run's
 * verification snapshot. It then posts the payload and maps any failure through mapError into an
 * Err. When queueOnFailure is set, offline and retryable failures are recorded in
 * PendingSubmissions, and both paths resolve the server address through apiBase.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.provider.Settings
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object LeaderboardManager {

    private const val TAG = "Leaderboard"

    private const val FALLBACK_BASE = "https://leaderboard-api.example"

    /**
     * The system property "blockboom.api" takes precedence over the constant when it is set.
     * Trailing slashes are trimmed so that joins like "${apiBase()}/leaderboard.php" produce a
     * single slash; for example, a property value of "x//" becomes "x".
     */
    fun apiBase(): String = System.getProperty("blockboom.api")?.trimEnd('/') ?: try {
        if (FALLBACK_BASE.isBlank()) FALLBACK_BASE else FALLBACK_BASE.trimEnd('/')
    } catch (_: Throwable) {
        FALLBACK_BASE
    }

    /**
     * The fields of Success come from the server response, falling back to the submitted values.
     * Its rank is null when the server sends 0 or omits the field.
     */
    sealed class SubmitResult {
        data class Success(
            val rank: Int?,
            val level: Int,
            val score: Long,
            val improved: Boolean,
            val verified: Boolean
        ) : SubmitResult()
        data class Failed(val error: Err) : SubmitResult()
    }

    /**
     * Each error carries a user-facing message. isWorthRetrying is true for five of them (Offline,
     * RateLimited, ScoreUnreachable, ServerBusy, Unknown) and false for the rest; submitScore
     * reads it to decide whether to queue a retry.
     */
    sealed class Err(val userMessage: String) {
        /** Whether this error should remain in PendingSubmissions. */
        open val isWorthRetrying: Boolean
            get() = false

        data object NeedsName : Err("اول اسم بازیکنت رو انتخاب کن")
        data object InvalidInput : Err("امتیازت معتبر نیست")
        data object Offline : Err("اینترنت وصل نیست — امتیازت بعداً ثبت می\u200Cشه") {
            override val isWorthRetrying: Boolean = true
        }
        data object RateLimited : Err("یه کم آروم\u200Cتر! چند ثانیه صبر کن و دوباره بزن") {
            override val isWorthRetrying: Boolean = true
        }
        data object Banned : Err("حسابت از لیدربرد حذف شده")
        data object Forbidden : Err("این درخواست مجاز نیست")
        data object SessionExpired : Err("نشست بازی منقضی شده — یه بار دیگه بازی کن")
        data object AlreadySubmitted : Err("این اجرا قبلاً ثبت شده")
        /**
         * The ceiling is read from the response's "ceiling" field and is 0 when that field is
         * absent.
         */
        class ScoreUnreachable(val ceiling: Long) :
            Err("این امتیاز با این مقدار بازی ممکن نبوده — اگر مطمئنی مشکلی نیست گزارش بده") {
            override val isWorthRetrying: Boolean = true
        }
        data object ServerBusy : Err("سرور شلوغه — چند لحظه بعد دوباره تلاش کن") {
            override val isWorthRetrying: Boolean = true
        }
        class Unknown(val serverText: String?) : Err("ثبت امتیاز انجام نشد") {
            override val isWorthRetrying: Boolean = true
        }
    }

    /**
     * The order of checks matters: string codes come first, then the error text for bans, then the
     * numeric code, then the token text. For example, {"code":503,"error":"banned"} maps to
     * Banned, while {"code":503} maps to ServerBusy. An unmatched response with blank error text
     * gives Unknown(null).
     */
    private fun mapError(resp: JSONObject): Err {
        val code = resp.optString("code", "")
        val msg = resp.optString("error", "")
        return when {
            code == "score_unreachable" ->
                Err.ScoreUnreachable(resp.optLong("ceiling", 0))
            code == "replay" -> Err.AlreadySubmitted
            msg.contains("banned") || msg.contains("not eligible") -> Err.Banned
            resp.optInt("code", 0) == 429 -> Err.RateLimited
            resp.optInt("code", 0) == 403 -> Err.Forbidden
            resp.optInt("code", 0) >= 500 -> Err.ServerBusy
            msg.contains("Invalid run token") -> Err.SessionExpired
            else -> Err.Unknown(msg.ifBlank { null })
        }
    }

    /** Fetch the leaderboard with pagination. */
    suspend fun fetchLeaderboard(
        context: Context,
        page: Int = 1,
        limit: Int = 20,
        period: String = "all",
        mode: String = "record"
    ): Result<LeaderboardResponse> = withContext(Dispatchers.IO) {
        // The id is read once and reused for both attempts.
        val did = getDeviceId(context)
        var lastErr: Err = Err.Offline
        // A null response from getJson, a 429, a 5xx or any other non-2xx status records an error
        // and moves to the next attempt, with no delay in between. Any 2xx response returns at
        // once, including an ok=false body, so that case is not retried. After two failed
        // attempts, the message of the last error is returned.
        repeat(2) {
            val url = "${apiBase()}/leaderboard.php?page=$page&limit=$limit&period=$period&mode=$mode&device_id=$did"
            val r = HttpJson.getJson(url) ?: run { lastErr = Err.Offline; return@repeat }
            val (code, obj) = r
            when {
                code in 200..299 -> {
                    if (!obj.optBoolean("ok", false)) return@withContext Result.failure(
                        Exception(mapError(obj).userMessage))
                    return@withContext Result.success(parse(obj, page, limit))
                }
                code == 429 -> { lastErr = Err.RateLimited; return@repeat }
                code >= 500 -> { lastErr = Err.ServerBusy; return@repeat }
                else -> { lastErr = Err.Unknown(null); return@repeat }
            }
        }
        Result.failure(Exception(lastErr.userMessage))
    }

    /** Convenience: fetch top 10. */
    suspend fun fetchTop10(context: Context): Result<List<LeaderboardEntry>> {
        // map leaves a failure unchanged and keeps only the entry list from a success.
        return fetchLeaderboard(context, 1, 10).map { it.data }
    }

    private fun parse(obj: JSONObject, page: Int, limit: Int): LeaderboardResponse {
        val arr = obj.optJSONArray("data") ?: JSONArray()
        // Array elements that are not objects are dropped. Missing fields fall back to defaults: a
        // blank name becomes "—", level becomes 1 and rank becomes 0.
        val list = (0 until arr.length()).mapNotNull { i ->
            val it = arr.optJSONObject(i) ?: return@mapNotNull null
            LeaderboardEntry(
                name = it.optString("name", "—").ifBlank { "—" },
                level = it.optInt("level", 1),
                score = it.optLong("score", 0),
                isPremium = it.optInt("is_premium", 0) == 1,
                crown = it.optString("crown", ""),
                updatedAt = it.optString("updated_at", ""),
                rank = it.optInt("rank", 0)
            )
        }
        val paginationObj = obj.optJSONObject("pagination")
        // Without a pagination object, the result is treated as one page holding the whole list,
        // with hasMore false. totalPages is kept at least 1 even when the server sends 0.
        val pagination = if (paginationObj != null) {
            PaginationInfo(
                page = paginationObj.optInt("page", page),
                limit = paginationObj.optInt("limit", limit),
                total = paginationObj.optInt("total", list.size),
                totalPages = maxOf(1, paginationObj.optInt("totalPages", 1)),
                hasMore = paginationObj.optBoolean("hasMore", false)
            )
        } else {
            PaginationInfo(page, limit, list.size, 1, false)
        }
        val userEntryObj = obj.optJSONObject("userEntry")
        val userEntry = userEntryObj?.let {
            LeaderboardEntry(
                name = it.optString("name", "—").ifBlank { "—" },
                level = it.optInt("level", 1),
                score = it.optLong("score", 0),
                isPremium = it.optInt("is_premium", 0) == 1,
                crown = it.optString("crown", ""),
                updatedAt = it.optString("updated_at", ""),
                rank = it.optInt("rank", 0)
            )
        }
        // A userRank of zero or below becomes null.
        val userRank = obj.optInt("userRank", 0).takeIf { it > 0 }
        val period = obj.optString("period", "all")
        return LeaderboardResponse(list, pagination, userRank, userEntry, period)
    }

    /**
     * Returns 64 lowercase hex characters. If hashing throws, it falls back to eight hex digits of
     * the string's hashCode.
     */
    private fun sha256(input: String): String = try {
        val md = java.security.MessageDigest.getInstance("SHA-256")
        md.digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { b -> "%02x".format(b) }
    } catch (t: Throwable) {
        Log.w(TAG, "sha256 failed", t); input.hashCode().toUInt().toString(16).take(8)
    }

    /**
     * Removes every character outside [A-Za-z0-9_-] and caps the result at 32 characters; for
     * example, "ab:cd" becomes "abcd". A null ANDROID_ID becomes "unknown", which passes the
     * filter and is returned as the id.
     */
    fun getDeviceId(context: Context): String {
        return try {
            val raw = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
            val sanitized = raw.replace(Regex("[^A-Za-z0-9_-]"), "")
            val trimmed = sanitized.take(32)
            // When nothing survives sanitizing, the catch below makes an id once and keeps it in
            // preferences, so later calls reuse it.
            trimmed.ifBlank { throw IllegalStateException("device id has no usable characters") }
        } catch (t: Throwable) {
            val prefs = context.getSharedPreferences("bb_identity", Context.MODE_PRIVATE)
            (prefs.getString("did", null) ?: run {
                // The generated id is "dev_" plus the first 24 hex characters of a hash of
                // nanoTime and ANDROID_ID, 28 characters in all. Because nanoTime differs on every
                // call, storing the id is the only thing that keeps it stable.
                val fresh = "dev_" + sha256(listOf(System.nanoTime().toString(),
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                ).joinToString(":")).take(24)
                prefs.edit().putString("did", fresh).apply(); fresh
            })
        }
    }

    /**
     * Submit the score on game over — closes the current run's session and
     * packs its verification data. On error, keeps a pending entry for the
     * retryable failures.
     */
    suspend fun submitScore(
        context: Context,
        name: String,
        level: Int,
        totalScore: Long,
        isPremium: Boolean,
        mode: String = "record",
        closeSession: Boolean = true,
        queueOnFailure: Boolean = true
    ): SubmitResult = withContext(Dispatchers.IO) {
        // These checks run before the session is closed, so rejected input leaves the run session
        // open.
        if (name.isBlank()) return@withContext SubmitResult.Failed(Err.NeedsName)
        if (totalScore < 0) return@withContext SubmitResult.Failed(Err.InvalidInput)

        // Closing the session yields the run's verification snapshot.
        val snapshot = if (closeSession) RunSessionManager.close() else null

        val did = getDeviceId(context)
        // The score is clamped before toInt so the conversion cannot overflow; for example,
        // 3_000_000_000 becomes 2_000_000_000. Negative scores were already rejected above.
        // PendingSubmissions still receives the unclamped totalScore.
        val score = totalScore.coerceAtMost(2_000_000_000L).toInt()
        val payload = JSONObject().apply {
            put("name", name)
            put("level", level)
            put("score", score)
            put("is_premium", isPremium)
            put("device_id", did)
            put("mode", mode)
            // The verification fields are sent only when a snapshot exists, so a call with
            // closeSession=false omits them.
            if (snapshot != null) {
                put("run_token", snapshot.runToken)
                put("events", snapshot.events)
                put("chain", snapshot.chain)
                put("duration_ms", snapshot.durationMs)
            }
        }
        val resp = HttpJson.postJson("${apiBase()}/submit_score.php", payload)
        // A missing response is treated as being offline.
        if (resp == null) {
            if (queueOnFailure) PendingSubmissions.record(context, name, level, totalScore, isPremium)
            return@withContext SubmitResult.Failed(Err.Offline)
        }
        if (!resp.optBoolean("ok", false)) {
            val err = mapError(resp)
            // Non-retryable errors such as Banned, Forbidden, SessionExpired and AlreadySubmitted
            // are returned without being queued.
            if (queueOnFailure && err.isWorthRetrying)
                PendingSubmissions.record(context, name, level, totalScore, isPremium)
            return@withContext SubmitResult.Failed(err)
        }
        val rank = resp.optInt("rank", 0).takeIf { it > 0 }
        // improved is false only when the message is exactly "No need to update".
        val improved = (resp.optString("message", "") != "No need to update")
        SubmitResult.Success(
            rank = rank,
            level = resp.optInt("level", level),
            score = resp.optLong("score", totalScore),
            improved = improved,
            verified = resp.optBoolean("verified", snapshot != null)
        )
    }
}
