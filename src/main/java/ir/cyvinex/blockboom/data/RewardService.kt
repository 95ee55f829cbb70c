package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Cash-out client. Failures are logged and turned into a neutral result (null, 0, an empty list
 * or a failed [Result]), so the game flow never depends on it.
 *
 * * [referralStatus] — POST referral.php.
 * * [redeemReferral] — POST referral.php, people redeem their friends' codes.
 * * [pendingCoins] — POST referral.php, a quote only; nothing is moved here.
 * * [claimPendingCoins] — POST claim_coins.php, delivers the grants.
 * * [fetchAnnouncements] — GET fetch_notifications.php.
 */
object RewardService {

    private const val TAG = "RewardService"
    private const val CLAIM_TIMEOUT_MS = 8_000L

    data class ReferralStatus(
        val code: String,
        val coinsRedeemedToday: Int,
        val pendingCoins: Int,
        val pendingCount: Int,
        val totalCashedOut: Int,
    )

    /** Fetch the user's shareable referral code (generating one if none) and its counters. */
    suspend fun referralStatus(context: Context): ReferralStatus? = withContext(Dispatchers.IO) {
        try {
            val json = referralCall(context, "status") ?: return@withContext null
            val codes = json.optJSONArray("codes") ?: JSONArray()
            var shareable = ""
            for (i in 0 until codes.length()) {
                val code = codes.optJSONObject(i) ?: continue
                // A missing "shareable" flag falls back to the inverse of "used", so an entry with
                // neither flag counts as shareable.
                val isShareable = code.optBoolean("shareable", !code.optBoolean("used", false))
                if (isShareable) {
                    shareable = code.optString("code", "")
                    // A shareable entry with a blank code does not end the search; later entries
                    // are still tried.
                    if (shareable.isNotBlank()) break
                }
            }
            // "generate" is only asked for when no usable code came back. The counters below still
            // come from the first "status" response.
            if (shareable.isBlank()) {
                val generated = referralCall(context, "generate")
                shareable = generated?.optString("code", "") ?: ""
            }
            // Without a code the whole status is dropped, even though the counters arrived.
            if (shareable.isBlank()) return@withContext null
            ReferralStatus(
                code = shareable,
                coinsRedeemedToday = json.optInt("redeemed_today", 0),
                pendingCoins = json.optInt("pending_coins", 0),
                pendingCount = json.optInt("pending_count", 0),
                totalCashedOut = json.optInt("claimed_total", 0),
            )
        } catch (e: Throwable) {
            Log.i(TAG, "referralStatus failed: ${e.message}")
            null
        }
    }

    /** How much this device could collect right now. Moves nothing. */
    suspend fun pendingCoins(context: Context): Int = withContext(Dispatchers.IO) {
        try {
            // Same "status" action as referralStatus, but this never triggers "generate".
            val response = referralCall(context, "status") ?: return@withContext 0
            response.optInt("pending_coins", 0)
        } catch (e: Throwable) {
            Log.i(TAG, "pendingCoins failed: ${e.message}")
            0
        }
    }

    /** Redeem a friend's code for a coin bonus. The result reports whether it landed. */
    suspend fun redeemReferral(context: Context, code: String): Result<Int> = withContext(Dispatchers.IO) {
        // For example, "ab-12 cd34" becomes "AB12CD34", which passes the length check.
        val clean = code.uppercase().filter { it.isLetterOrDigit() }
        // Checked before any request, so a malformed code never reaches the server.
        if (clean.length != 8) return@withContext Result.failure(IllegalArgumentException("bad_format"))
        try {
            val json = referralCall(context, "use", mapOf("code" to clean))
                ?: return@withContext Result.failure(Exception("offline"))
            if (json.optBoolean("ok", false)) {
                Result.success(json.optInt("coins", 0))
            } else {
                // The server's error text is lowercased and passed on; "rejected" is used when it
                // sends none.
                Result.failure(Exception(json.optString("error", "rejected").lowercase()))
            }
        } catch (e: Throwable) {
            Log.i(TAG, "referral redeem failed: ${e.message}")
            // A thrown error reports the same "offline" as a null response, so callers cannot tell
            // them apart.
            Result.failure(Exception("offline"))
        }
    }

    /**
     * Nothing is caught here; every caller wraps this call in its own try.
     */
    private suspend fun referralCall(
        context: Context,
        action: String,
        extra: Map<String, String> = emptyMap(),
    ): JSONObject? {
        val body = JSONObject().apply {
            put("device_id", LeaderboardManager.getDeviceId(context))
            put("action", action)
            for ((k, v) in extra) put(k, v)
        }
        val url = "${LeaderboardManager.apiBase()}/referral.php"
        // Uses 7 s for both timeout arguments, against 8 s for claim_coins.
        val parsed = HttpJson.postJson(url, body, 7_000, 7_000)
        return parsed
    }

    /**
     * Deliver every coin grant parked against this device. Returns the total granted; 0 when
     * offline or when the server rejects the claim.
     */
    suspend fun claimPendingCoins(context: Context): Int = withContext(Dispatchers.IO) {
        try {
            val body = JSONObject().apply {
                put("device_id", LeaderboardManager.getDeviceId(context))
            }
            val json = HttpJson.postJson(
                "${LeaderboardManager.apiBase()}/claim_coins.php", body,
                CLAIM_TIMEOUT_MS.toInt(), CLAIM_TIMEOUT_MS.toInt(),
            ) ?: return@withContext 0
            // A rejected claim returns 0, the same value as a failed request.
            if (!json.optBoolean("ok", false)) {
                Log.i(TAG, "claim_coins rejected: ${json.optString("error")}")
                return@withContext 0
            }
            val coins = json.optInt("coins", 0)
            if (coins > 0) {
                Log.i(TAG, "collected $coins coins from ${json.optInt("count")} grants")
            }
            coins
        } catch (e: Throwable) {
            // Network flake: leave the grants in place.
            Log.i(TAG, "claim_coins failed, grants stay pending: ${e.message}")
            0
        }
    }

    data class Announcement(
        val id: Int,
        val title: String,
        val message: String,
        val createdAt: String,
    )

    /** Latest announcements. Empty list when offline. */
    suspend fun fetchAnnouncements(context: Context, markRead: Boolean = false): List<Announcement> =
        withContext(Dispatchers.IO) {
            try {
                val deviceId = LeaderboardManager.getDeviceId(context)
                val url = "${LeaderboardManager.apiBase()}/fetch_notifications.php" +
                    "?device_id=$deviceId&mark_read=${if (markRead) 1 else 0}"
                // Only the JSON half of the pair is used.
                val (_, json) = HttpJson.getJson(url) ?: return@withContext emptyList()
                val arr = json.optJSONArray("notifications") ?: JSONArray()
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                buildList(arr.length()) {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        add(
                            Announcement(
                                id = obj.optInt("id"),
                                title = obj.optString("title", ""),
                                message = obj.optString("message", ""),
                                createdAt = obj.optString("created_at", ""),
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                Log.i(TAG, "fetchAnnouncements failed: ${e.message}")
                emptyList()
            }
        }
}
