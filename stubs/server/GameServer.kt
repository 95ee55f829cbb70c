/*
 * A stand-in for the game's server, for local runs and tests (the real one can't be had). A small
 * in-memory HTTP server on this machine answers the endpoints the client calls from what it was
 * sent: scores, run tokens, app config, accounts, referrals, coin claims, announcements, tickets,
 * telemetry and ad events. It grants no premium.
 *
 * Seed (optional JSON file, every key optional):
 *   {"banned": {"<device_id>": "<reason>"}, "blocked": {"<version_code>": "<message>"},
 *    "announcements": [{"id": 1, "title": "…", "message": "…", "created_at": "…"}],
 *    "store_url": "<url>"}
 * Standalone, from the project root after `mvn -B -o -q compile` (android-all holds org.json):
 *   M=~/.m2/repository; java -cp target/classes:$M/org/robolectric/android-all/15-robolectric-14663667-2/\
 *   android-all-15-robolectric-14663667-2.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar \
 *   server.GameServerKt <port> [seed.json]
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** In-process use: `val port = GameServer(0, seed).start()` … `stop()`. */
class GameServer(private val port: Int = 0, private val seed: JSONObject = JSONObject()) {

    private class Score(var name: String, var level: Int, var score: Long, var premium: Boolean, var updatedAt: Long)
    private class Run(val deviceId: String, val level: Int, val mode: String, val startedAt: Long, var used: Boolean = false)
    private class Account(val id: Int, var recovery: String, var name: String = "", var progress: JSONObject? = null)
    private class Code(val code: String, val owner: String, var usedBy: String? = null, var usedAt: Long = 0, var claimed: Boolean = false)
    private class Message(val id: Int, val fromAdmin: Boolean, val body: String, val at: Long)
    private class Ticket(val id: Int, val deviceId: String, val subject: String, val category: String, val createdAt: Long) {
        var status = "open"
        var updatedAt = createdAt
        var unread = false
        val messages = ArrayList<Message>()
    }

    private val scores = HashMap<String, HashMap<String, Score>>() // mode -> device id -> best
    private val runs = HashMap<String, Run>()                       // run token -> run
    private val accounts = HashMap<String, Account>()               // device id -> account
    private val codes = ArrayList<Code>()
    private val tickets = ArrayList<Ticket>()
    private val readNotices = HashMap<String, HashSet<Int>>()       // device id -> read ids
    private val random = SecureRandom()
    private var nextId = 1
    private var server: HttpServer? = null
    private val now get() = System.currentTimeMillis()

    private val announcements = seed.optJSONArray("announcements").let { arr ->
        (0 until (arr?.length() ?: 0)).map { i ->
            val a = arr!!.getJSONObject(i)
            JSONObject().put("id", a.optInt("id", i + 1)).put("title", a.optString("title"))
                .put("message", a.optString("message")).put("created_at", a.optString("created_at", time(now)))
        }
    }

    /** Binds to 127.0.0.1 ([port] 0 = any free one) and returns the bound port. */
    fun start(): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The telemetry and ad event bodies received, oldest first: they are only accepted, so tests read them here. */
    val beacons: List<JSONObject> get() = synchronized(this) { beaconLog.toList() }
    private val beaconLog = ArrayList<JSONObject>()

    /** Support's side of a ticket: an answer the player has not read yet. */
    @Synchronized
    fun adminReply(ticketId: Int, body: String) {
        val t = tickets.first { it.id == ticketId }
        t.messages.add(Message(nextId++, true, body, now))
        t.status = "answered"
        t.updatedAt = now
        t.unread = true
    }

    private fun handle(ex: HttpExchange) {
        val (status, reply) = try {
            // GET endpoints take the query, the others a JSON object body; both are read as one object.
            val b = if (ex.requestMethod == "POST") JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            else JSONObject(query(ex.requestURI.rawQuery) as Map<*, *>)
            synchronized(this) { route(ex.requestURI.path.substringAfterLast('/'), b) }
                ?.let { 200 to it } ?: (404 to fail("not found"))
        } catch (e: JSONException) {
            400 to fail("bad json")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(endpoint: String, b: JSONObject): JSONObject? = when (endpoint) {
        "leaderboard.php" -> leaderboard(b)
        "submit_score.php" -> submitScore(b)
        "start_run.php" -> startRun(b)
        "app_config.php" -> appConfig(b)
        "account.php" -> account(b)
        "referral.php" -> referral(b)
        "claim_coins.php" -> claimCoins(b)
        "fetch_notifications.php" -> notifications(b)
        "tickets.php" -> tickets(b)
        "telemetry.php", "ad_event.php" -> ok().also { beaconLog.add(b) }
        else -> null
    }

    private fun leaderboard(b: JSONObject): JSONObject {
        val period = b.optString("period").takeIf { it == "daily" || it == "weekly" } ?: "all"
        val since = when (period) { "daily" -> day(now); "weekly" -> day(now) - 6; else -> Long.MIN_VALUE }
        val ranked = ranked(b.optString("mode", "record"), since)
        val limit = b.optInt("limit", 20).coerceIn(1, 100)
        val page = b.optInt("page", 1).coerceAtLeast(1)
        val totalPages = maxOf(1, (ranked.size + limit - 1) / limit)
        val mine = ranked.indexOfFirst { it.first == b.optString("device_id") }
        val data = (0 until ranked.size).drop((page - 1) * limit).take(limit).map { entry(ranked[it].second, it + 1) }
        return ok().put("data", JSONArray(data)).put("period", period).put("userRank", mine + 1)
            .put("pagination", JSONObject().put("page", page).put("limit", limit).put("total", ranked.size)
                .put("totalPages", totalPages).put("hasMore", page < totalPages))
            .apply { if (mine >= 0) put("userEntry", entry(ranked[mine].second, mine + 1)) }
    }

    /** Best first: level, then score (as the client's own record), then who got there first. */
    private fun ranked(mode: String, sinceDay: Long = Long.MIN_VALUE) =
        scores[mode].orEmpty().entries.filter { day(it.value.updatedAt) >= sinceDay }
            .sortedWith(compareByDescending<Map.Entry<String, Score>> { it.value.level }
                .thenByDescending { it.value.score }.thenBy { it.value.updatedAt })
            .map { it.key to it.value }

    private fun entry(s: Score, rank: Int) = JSONObject().put("name", s.name).put("level", s.level)
        .put("score", s.score).put("is_premium", if (s.premium) 1 else 0).put("crown", if (s.premium) "👑" else "")
        .put("updated_at", time(s.updatedAt)).put("rank", rank)

    private fun submitScore(b: JSONObject): JSONObject {
        val dev = b.optString("device_id")
        val mode = b.optString("mode", "record")
        val level = b.optInt("level")
        val score = b.optLong("score", -1)
        if (banned(dev) != null) return fail("banned")
        if (dev.isBlank() || b.optString("name").isBlank() || level < 1 || score < 0) return fail("invalid score")
        var verified = false
        val token = b.optString("run_token")
        // No token: an unverified run, still ranked. A token must be this device's, for this mode,
        // from a start at or below the level reached, and used once.
        if (token.isNotEmpty()) {
            val run = runs[token]
            if (run == null || run.deviceId != dev || run.mode != mode || level < run.level) return fail("Invalid run token")
            if (run.used) return fail("run already submitted").put("code", "replay")
            run.used = true
            // The chain starts from the client's own start time and folds in deltas and times that
            // are not sent, so it can't be recomputed here: it must be a SHA-256 digest, and the
            // duration must fit in the time since start_run.
            verified = Regex("[0-9a-f]{64}").matches(b.optString("chain")) && b.optInt("events", -1) >= 0 &&
                b.optLong("duration_ms", -1) in 0..(now - run.startedAt + 5_000)
        }
        val best = scores.getOrPut(mode) { HashMap() }
        val old = best[dev]
        val improved = old == null || level > old.level || (level == old.level && score > old.score)
        val s = old ?: Score("", level, score, false, now)
        s.name = b.optString("name").trim()
        s.premium = b.optBoolean("is_premium")
        if (improved) {
            s.level = level
            s.score = score
            s.updatedAt = now
        }
        best[dev] = s
        return ok().put("rank", ranked(mode).indexOfFirst { it.first == dev } + 1)
            .put("level", s.level).put("score", s.score).put("verified", verified)
            .apply { if (!improved) put("message", "No need to update") }
    }

    private fun startRun(b: JSONObject): JSONObject {
        val dev = b.optString("device_id")
        if (banned(dev) != null) return fail("banned")
        val token = token(32)
        runs[token] = Run(dev, b.optInt("level", 1), b.optString("mode", "stage"), now)
        return ok().put("run_token", token)
    }

    private fun banned(dev: String): String? =
        seed.optJSONObject("banned")?.takeIf { it.has(dev) }?.optString(dev)

    /** No premium field: the stand-in grants none. */
    private fun appConfig(b: JSONObject): JSONObject {
        val ban = banned(b.optString("device_id"))
        val block = seed.optJSONObject("blocked")?.optString(b.optString("version_code"), null)
        return ok().put("banned", ban != null).put("ban_reason", ban.orEmpty())
            .put("blocked", block != null).put("block_message", block.orEmpty())
            .put("store_url", seed.optString("store_url"))
    }

    private fun account(b: JSONObject): JSONObject {
        val dev = b.optString("device_id")
        if (dev.isBlank()) return fail("device_id required")
        // A failed recover or rotate carries no error text, so the client shows its own message.
        val acct = when (b.optString("action")) {
            "register", "sync" -> accounts.getOrPut(dev) { Account(nextId++, recoveryCode()) }.also { a ->
                b.optString("player_name").takeIf { it.isNotBlank() }?.let { a.name = it }
                b.optJSONObject("progress")?.let { a.progress = it }
            }
            "recover" -> accounts.values.firstOrNull { it.recovery == b.optString("recovery").trim().uppercase() }
                ?.also { accounts[dev] = it } ?: return fail(null)
            "rotate" -> accounts[dev]?.also { it.recovery = recoveryCode() } ?: return fail(null)
            else -> return fail("unknown action")
        }
        return ok().put("account_id", acct.id).put("recovery", acct.recovery).put("player_name", acct.name)
            .apply { acct.progress?.let { put("progress", it) } }
    }

    private fun recoveryCode() = token(12).chunked(4).joinToString("-")

    private fun referral(b: JSONObject): JSONObject {
        val dev = b.optString("device_id")
        if (dev.isBlank()) return fail("device_id required")
        return when (b.optString("action")) {
            "status" -> {
                val mine = codes.filter { it.owner == dev }
                val pending = mine.count { it.usedBy != null && !it.claimed }
                ok().put("codes", JSONArray(mine.map {
                    JSONObject().put("code", it.code).put("shareable", it.usedBy == null).put("used", it.usedBy != null)
                }))
                    .put("redeemed_today", REFERRAL_COINS * codes.count { it.usedBy == dev && day(it.usedAt) == day(now) })
                    .put("pending_coins", REFERRAL_COINS * pending).put("pending_count", pending)
                    .put("claimed_total", REFERRAL_COINS * mine.count { it.claimed })
            }
            "generate" -> {
                val code = generateSequence { token(8) }.first { t -> codes.none { it.code == t } }
                codes.add(Code(code, dev))
                ok().put("code", code)
            }
            // The redeemer's coins come in the reply; the maker's wait for claim_coins.php.
            "use" -> {
                val c = codes.firstOrNull { it.code == b.optString("code").uppercase() }
                when {
                    c == null -> fail("invalid_code")
                    c.owner == dev -> fail("own_code")
                    c.usedBy != null -> fail("already_used")
                    else -> {
                        c.usedBy = dev
                        c.usedAt = now
                        ok().put("coins", REFERRAL_COINS)
                    }
                }
            }
            else -> fail("unknown action")
        }
    }

    private fun claimCoins(b: JSONObject): JSONObject {
        val due = codes.filter { it.owner == b.optString("device_id") && it.usedBy != null && !it.claimed }
        due.forEach { it.claimed = true }
        return ok().put("coins", REFERRAL_COINS * due.size).put("count", due.size)
    }

    /** The seed's announcements this device has not marked read. */
    private fun notifications(b: JSONObject): JSONObject {
        val read = readNotices.getOrPut(b.optString("device_id")) { HashSet() }
        val unread = announcements.filter { it.getInt("id") !in read }
        if (b.optInt("mark_read") == 1) unread.forEach { read.add(it.getInt("id")) }
        return ok().put("notifications", JSONArray(unread))
    }

    private fun tickets(b: JSONObject): JSONObject {
        val dev = b.optString("device_id")
        val body = b.optString("body").trim()
        val t = tickets.firstOrNull { it.id == b.optInt("ticket_id") && it.deviceId == dev }
        return when (b.optString("action")) {
            "create" -> {
                if (body.isEmpty() || b.optString("subject").isBlank()) return fail("subject and body required")
                val n = Ticket(nextId++, dev, b.optString("subject").trim(), b.optString("category", "other"), now)
                n.messages.add(Message(nextId++, false, body, now))
                tickets.add(n)
                ok().put("ticket_id", n.id)
            }
            "list" -> ok().put("tickets", JSONArray(tickets.filter { it.deviceId == dev }.sortedByDescending { it.updatedAt }.map { summary(it) }))
            "thread" -> {
                if (t == null) return fail("ticket not found")
                t.unread = false
                ok().put("ticket", summary(t)).put("messages", JSONArray(t.messages.map {
                    JSONObject().put("id", it.id).put("from_admin", it.fromAdmin).put("body", it.body).put("created_at", time(it.at))
                }))
            }
            "reply" -> {
                if (t == null) return fail("ticket not found")
                if (body.isEmpty()) return fail("body required")
                t.messages.add(Message(nextId++, false, body, now))
                t.status = "open"
                t.updatedAt = now
                ok()
            }
            else -> fail("unknown action")
        }
    }

    private fun summary(t: Ticket) = JSONObject().put("id", t.id).put("subject", t.subject).put("category", t.category)
        .put("status", t.status).put("created_at", time(t.createdAt)).put("updated_at", time(t.updatedAt))
        .put("last_body", t.messages.last().body).put("msg_count", t.messages.size).put("unread", t.unread)

    private fun ok() = JSONObject().put("ok", true)

    private fun fail(error: String?) = JSONObject().put("ok", false).apply { if (error != null) put("error", error) }

    private fun token(length: Int) = String(CharArray(length) { ALPHABET[random.nextInt(ALPHABET.length)] })

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun day(ms: Long) = ms / 86_400_000L

    private fun time(ms: Long): String = TIME.format(Instant.ofEpochMilli(ms))

    private companion object {
        /** Coins for each side of a redeemed referral code (the client names no amount). */
        const val REFERRAL_COINS = 50
        const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
    }
}

/** `main <port> [seed.json]`: port 0 takes any free one; prints the base URL. */
fun main(args: Array<String>) {
    val seed = args.getOrNull(1)?.let { JSONObject(File(it).readText()) } ?: JSONObject()
    val port = GameServer(args.getOrNull(0)?.toInt() ?: 0, seed).start()
    println("http://127.0.0.1:$port")
}
