/*
 * Wraps a support-ticket API that takes JSON over POST. Each public suspend call switches to the
 * IO dispatcher and posts a body built by base, which carries the leaderboard device id and an
 * action name; the reply becomes a Result. Replies pass through errorOf, so a null reply or one
 * without ok=true becomes a failure with a user-facing message, and any thrown error becomes the
 * connection message. list and thread share unread state: list rebuilds the unread id set and the
 * count flow, and thread removes one id and lowers the count.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Support tickets: create, list, read and reply through the tickets endpoint
 * under [LeaderboardManager.apiBase], identified by the leaderboard's device id.
 */
object TicketManager {

    /**
     * Log tag for the info-level failure messages that each network call writes.
     */
    private const val TAG = "Tickets"

    /**
     * Ticket categories; api is the value sent and read in the category field.
     */
    enum class Category(val api: String, val fa: String) {
        BUG("bug", "گزارش باگ"),
        PAYMENT("payment", "مشکل خرید"),
        ACCOUNT("account", "حساب کاربری"),
        CHEAT("cheat", "گزارش متقلب"),
        OTHER("other", "سایر");

        companion object {
            /**
             * Unknown or missing category strings fall back to OTHER instead of throwing, so
             * "refund" maps to OTHER.
             */
            fun fromApi(api: String): Category =
                entries.firstOrNull { it.api == api } ?: OTHER
        }
    }

    /**
     * One row of the list response, built by parseTicket with a default for every missing field.
     */
    data class Ticket(
        val id: Int,
        val subject: String,
        val category: Category,
        val status: String,          // open | answered | closed
        val createdAt: String,
        val updatedAt: String,
        val lastBody: String,
        val msgCount: Int,
        val unread: Boolean
    ) {
        /**
         * Any status other than closed counts as open, including answered and unknown values.
         */
        val isOpen: Boolean get() = status != "closed"

        /**
         * Maps the three known status strings to labels; any other status is shown as its raw
         * text.
         */
        fun statusFa(): String = when (status) {
            "open" -> "باز"
            "answered" -> "پاسخ داده شد"
            "closed" -> "بسته"
            else -> status
        }
    }

    /**
     * One message in a thread; fromAdmin separates staff replies from the player's own.
     */
    data class TicketMessage(
        val id: Int,
        val fromAdmin: Boolean,
        val body: String,
        val createdAt: String
    )

    /**
     * A ticket with its full message list, as returned by thread.
     */
    data class Thread(
        val id: Int,
        val subject: String,
        val category: Category,
        val status: String,
        val createdAt: String,
        val messages: List<TicketMessage>
    )

    /** Number of tickets with unread replies; set by [list] and lowered by [thread]. */
    private val _unreadCount = MutableStateFlow(0)
    /**
     * Ids of the tickets that the last successful list marked unread. It is a concurrent set
     * because list and thread run on IO threads and can update it at the same time.
     */
    private val unreadIds: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /**
     * Read-only view for observers; it stays at zero until a list call succeeds.
     */
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    /**
     * Common request fields; each action adds its own keys on top of this object.
     */
    private fun base(deviceId: String, action: String) = JSONObject().apply {
        put("device_id", deviceId)
        put("action", action)
    }

    /**
     * apiBase is read on every call, so each request uses its current value.
     */
    private fun endpoint() = LeaderboardManager.apiBase() + "/tickets.php"

    /**
     * Returns an empty string on success, so callers test isNotEmpty to detect a failure. A blank
     * server error falls back to the generic message.
     */
    private fun errorOf(resp: JSONObject?): String = when {
        resp == null -> "اینترنت وصل نیست — بعداً دوباره تلاش کن"
        !resp.optBoolean("ok", false) -> resp.optString("error", "خطایی رخ داد").ifBlank { "خطایی رخ داد" }
        else -> ""
    }

    /**
     * Uses opt getters so that absent fields get defaults; id becomes 0 when it is missing.
     */
    private fun parseTicket(o: JSONObject): Ticket = Ticket(
        id = o.optInt("id"),
        subject = o.optString("subject", "—"),
        category = Category.fromApi(o.optString("category", "other")),
        status = o.optString("status", "open"),
        createdAt = o.optString("created_at", ""),
        updatedAt = o.optString("updated_at", ""),
        lastBody = o.optString("last_body", ""),
        msgCount = o.optInt("msg_count", 0),
        unread = o.optBoolean("unread", false)
    )

    /**
     * Sends trimmed text and a name cut to 32 characters. On success it returns the server's
     * ticket_id, or 0 if the reply lacks one.
     */
    suspend fun create(
        context: Context,
        subject: String,
        body: String,
        category: Category,
        name: String
    ): Result<Int> = withContext(Dispatchers.IO) {
        try {
            val resp = HttpJson.postJson(endpoint(), base(LeaderboardManager.getDeviceId(context), "create").apply {
                put("subject", subject.trim())
                put("body", body.trim())
                put("category", category.api)
                put("name", name.trim().take(32))
            })
            // A null reply is reported with the connection message from errorOf.
            if (resp == null) return@withContext Result.failure(Exception(errorOf(null)))
            val err = errorOf(resp)
            if (err.isNotEmpty()) return@withContext Result.failure(Exception(err))
            Result.success(resp.optInt("ticket_id", 0))
        } catch (e: Throwable) {
            // Any thrown error, including JSON errors, is logged and reported as a connection
            // problem.
            Log.i(TAG, "create failed: ${e.message}")
            Result.failure(Exception("اینترنت وصل نیست — بعداً دوباره تلاش کن"))
        }
    }

    /**
     * Fetches every ticket for this device and resets the unread state from them, but only on
     * success.
     */
    suspend fun list(context: Context): Result<List<Ticket>> = withContext(Dispatchers.IO) {
        try {
            val resp = HttpJson.postJson(endpoint(), base(LeaderboardManager.getDeviceId(context), "list"))
            if (resp == null) {
                return@withContext Result.failure(Exception(errorOf(null)))
            }
            val err = errorOf(resp)
            if (err.isNotEmpty()) return@withContext Result.failure(Exception(err))
            // A missing tickets array is treated as an empty list.
            val arr = resp.optJSONArray("tickets") ?: JSONArray()
            val tickets = (0 until arr.length()).mapNotNull {
                // Entries that are not objects make getJSONObject throw; they are skipped so the
                // rest of the list still loads.
                runCatching { parseTicket(arr.getJSONObject(it)) }.getOrNull()
            }
            // Clearing before adding makes the set mirror this response exactly. For example, if
            // tickets 3 and 7 are unread, the set becomes {3,7} and the count becomes 2.
            unreadIds.clear()
            unreadIds.addAll(tickets.filter { it.unread }.map { it.id })
            _unreadCount.value = tickets.count { it.unread }
            Result.success(tickets)
        } catch (e: Throwable) {
            Log.i(TAG, "list failed: ${e.message}")
            Result.failure(Exception("اینترنت وصل نیست — بعداً دوباره تلاش کن"))
        }
    }

    /** Best-effort refresh of [unreadCount]; failures are ignored. */
    suspend fun refreshUnread(context: Context) {
        // The Result of list is dropped, since list updates the unread state itself when it
        // succeeds.
        runCatching { list(context) }
    }

    /**
     * Loads one ticket and its messages; opening a ticket counts as reading its replies.
     */
    suspend fun thread(context: Context, ticketId: Int): Result<Thread> =
        withContext(Dispatchers.IO) {
            try {
                val resp = HttpJson.postJson(endpoint(), base(LeaderboardManager.getDeviceId(context), "thread").apply {
                    put("ticket_id", ticketId)
                })
                if (resp == null) {
                    return@withContext Result.failure(Exception(errorOf(null)))
                }
                val err = errorOf(resp)
                if (err.isNotEmpty()) return@withContext Result.failure(Exception(err))
                // A reply with ok=true but no ticket object fails with a not-found message.
                val t = resp.optJSONObject("ticket")
                    ?: return@withContext Result.failure(Exception("تیکت پیدا نشد"))
                val arr = resp.optJSONArray("messages") ?: JSONArray()
                // Entries that are not objects are skipped, and missing fields get defaults.
                val msgs = (0 until arr.length()).mapNotNull { i ->
                    val m = arr.optJSONObject(i) ?: return@mapNotNull null
                    TicketMessage(
                        id = m.optInt("id"),
                        fromAdmin = m.optBoolean("from_admin", false),
                        body = m.optString("body", ""),
                        createdAt = m.optString("created_at", "")
                    )
                }
                // Opening a thread with unread replies lowers the unread badge by one, never below zero.
                if (unreadIds.remove(ticketId)) {
                    // Example: with a count of 2 and the set {3,7}, opening ticket 7 removes it
                    // and sets the count to 1. Opening 7 again leaves the count at 1 because the
                    // id is already gone.
                    _unreadCount.value = (_unreadCount.value - 1).coerceAtLeast(0)
                }
                // Missing ticket fields fall back to defaults, and the id falls back to the
                // requested ticketId.
                Result.success(
                    Thread(
                        id = t.optInt("id", ticketId),
                        subject = t.optString("subject", "—"),
                        category = Category.fromApi(t.optString("category", "other")),
                        status = t.optString("status", "open"),
                        createdAt = t.optString("created_at", ""),
                        messages = msgs
                    )
                )
            } catch (e: Throwable) {
                Log.i(TAG, "thread failed: ${e.message}")
                Result.failure(Exception("اینترنت وصل نیست — بعداً دوباره تلاش کن"))
            }
        }

    /**
     * Adds a trimmed reply to an existing ticket. Success carries no data, and the unread state is
     * left unchanged.
     */
    suspend fun reply(context: Context, ticketId: Int, body: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                val resp = HttpJson.postJson(endpoint(), base(LeaderboardManager.getDeviceId(context), "reply").apply {
                    put("ticket_id", ticketId)
                    put("body", body.trim())
                })
                if (resp == null) {
                    return@withContext Result.failure(Exception(errorOf(null)))
                }
                val err = errorOf(resp)
                if (err.isNotEmpty()) return@withContext Result.failure(Exception(err))
                Result.success(Unit)
            } catch (e: Throwable) {
                Log.i(TAG, "reply failed: ${e.message}")
                Result.failure(Exception("اینترنت وصل نیست — بعداً دوباره تلاش کن"))
            }
        }
}
