/*
 * Keeps the local save and a server account in step through JSON POSTs to a single endpoint. Each
 * sync runs under a mutex. It first sends a register request and merges any progress in the reply,
 * then uploads the full local progress and merges that reply too, so merged fields only move
 * forward. Recovery and code rotation share the same post helper on the IO scope and report back
 * through callbacks, while status reaches the UI through three state flows. init must run first;
 * until then every entry point returns a default or fails.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import ir.cyvinex.blockboom.BlockBoomApp
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Silent cloud-save. Progress, settings and daily counters are pushed to the
 * server, and server-known progress is adopted wherever it is ahead of the
 * local save.
 *
 * No login UI: on the first successful sync the device is registered and given
 * an account id + recovery code. The recovery code restores the account on
 * another device.
 */
object PlayerSyncManager {
    private const val TAG = "PlayerSync"

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later syncNow, recover
     * and rotate calls can still start. Dispatchers.IO suits the blocking HTTP work in post.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serialises runSync so two syncs never interleave their posts or their writes to save.
     * recover and rotateRecoveryCode do not take this lock.
     */
    private val mutex = Mutex()

    /**
     * Every public method reads this without a lock. It is volatile so that, once init has set it,
     * worker threads also see appContext and save as assigned.
     */
    @Volatile
    private var initialized = false

    /**
     * Records when the last runSync passed the throttle. It is read and written only inside the
     * mutex, and failed attempts update it too, so a failure also waits out the interval.
     */
    @Volatile
    private var lastAttemptAt = 0L

    /**
     * Kept in memory only; the persisted copy is save.lastCloudSyncAt.
     */
    @Volatile
    private var lastSuccessAt = 0L

    /**
     * Both are set once in init. Reading them earlier throws, which is why every entry point
     * checks initialized first.
     */
    private lateinit var appContext: Context
    private lateinit var save: SaveManager

    /**
     * Holds a message until consumeNotice clears it. A newer message replaces an unread one.
     */
    private val _notice = MutableStateFlow<String?>(null)
    /** One-shot status message for the UI. */
    val notice = _notice.asStateFlow()

    /**
     * True only between runSync's throttle check and its finally block. recover and rotate never
     * set it.
     */
    private val _syncing = MutableStateFlow(false)
    val syncing = _syncing.asStateFlow()

    /** Last sync error, human-readable; cleared when a sync starts. */
    private val _lastError = MutableStateFlow<String?>(null)
    val lastError = _lastError.asStateFlow()

    /** Local time of the last successful sync (0 = never). */
    fun lastSyncAt(): Long = if (initialized) save.lastCloudSyncAt else 0L

    /** 0 when this device has never registered with the server. */
    fun accountId(): Int = if (initialized) save.accountId else 0

    /**
     * Empty before init, or until a register, recover or rotate reply has supplied a code.
     */
    fun recoveryCode(): String = if (initialized) save.accountRecoveryCode else ""

    /**
     * Called by the UI after showing a notice, so the same message is not shown again on the next
     * collection.
     */
    fun consumeNotice() {
        _notice.value = null
    }

    /**
     * Uses double-checked locking. The outer check skips the lock on later calls, and the inner
     * one stops two racing callers from both assigning. initialized is set last, so it is never
     * seen true before save exists. The cast throws if the application object is not BlockBoomApp.
     */
    fun init(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            appContext = context.applicationContext
            save = (appContext as BlockBoomApp).saveManager()
            initialized = true
        }
    }

    /**
     * Push current local progress and adopt any server-known progress.
     * Throttled to one attempt per [AUTO_SYNC_INTERVAL_MS] unless [force] is set.
     */
    fun syncNow(force: Boolean = false) {
        // Before init the request is dropped, not queued.
        if (!initialized) return
        // The Boolean result is discarded; callers watch syncing and lastError instead.
        scope.launch { runSync(force) }
    }

    /**
     * Pushes the current progress to the server and suspends until that
     * round-trip completes, returning whether it succeeded.
     */
    suspend fun syncBlocking(force: Boolean = true): Boolean =
        withContext(Dispatchers.IO) { runSync(force) }

    private suspend fun runSync(force: Boolean): Boolean = mutex.withLock {
        if (!initialized) return false
        val now = System.currentTimeMillis()
        // The check runs inside the lock, so a caller that waited is measured against the start of
        // the sync it waited for. Example: after an attempt at t=100000 ms, an unforced call at
        // t=115000 returns false because 15000 < 20000, while one at t=120000 proceeds.
        if (!force && now - lastAttemptAt < AUTO_SYNC_INTERVAL_MS) return false
        lastAttemptAt = now
        _syncing.value = true
        _lastError.value = null
        try {
            val deviceId = LeaderboardManager.getDeviceId(appContext)

            // Make sure this device is a real account and adopt any server
            // progress that is ahead of the local save.
            val reg = post(basePayload("register", deviceId))
            // A failed register is not fatal: the sync post still runs. When the reply omits
            // account_id, the stored id is kept.
            if (reg.optBoolean("ok")) {
                save.accountId = reg.optInt("account_id", save.accountId)
                save.cloudRegistered = true
                // A blank or missing code leaves the stored recovery code in place.
                reg.optString("recovery", "").takeIf { it.isNotBlank() }?.let {
                    save.accountRecoveryCode = it
                }
                // isRegister true allows this reply to bring profile fields as well as numbers.
                reg.optJSONObject("progress")?.let { applyServerProgress(it, isRegister = true) }
            }

            // Built after the register merge, so any field the server was ahead on is uploaded at
            // its raised value.
            val synced = post(
                basePayload("sync", deviceId).apply { put("progress", progressJson()) },
            )
            if (synced.optBoolean("ok")) {
                // Merged with isRegister false, so only levels, score, coins and upgrades can
                // change here.
                synced.optJSONObject("progress")?.let { applyServerProgress(it, isRegister = false) }
                if (synced.optBoolean("restored")) {
                    _notice.value = "پیشرفت قبلی بازیابی شد ✅"
                }
                // Recorded only when the sync reply is ok; a successful register alone does not
                // count.
                save.lastCloudSyncAt = System.currentTimeMillis()
                lastSuccessAt = save.lastCloudSyncAt
                true
            } else {
                // Shows the server's error text when present, otherwise a fixed fallback.
                _lastError.value = synced.optString("error", "همگام‌سازی ناموفق بود")
                false
            }
        } catch (t: Throwable) {
            // HTTP errors, JSON parse failures and every other exception end here. The detail goes
            // only to the debug log, and the UI gets a fixed message.
            Log.d(TAG, "sync failed: ${t.message}")
            _lastError.value = "اتصال به سرور برقرار نشد"
            false
        } finally {
            // Clears the flag on every path that set it.
            _syncing.value = false
        }
    }

    /**
     * Restore this account on a new device from a recovery code. Calls back on
     * a worker thread (never the main thread) with the restored player name.
     */
    fun recover(code: String, onResult: (Result<String>) -> Unit) {
        // Here the callback runs at once on the caller's thread, unlike the worker-thread callback
        // below.
        if (!initialized) {
            onResult(Result.failure(IllegalStateException("not initialized")))
            return
        }
        scope.launch {
            onResult(
                runCatching {
                    val deviceId = LeaderboardManager.getDeviceId(appContext)
                    val recovered = post(
                        basePayload("recover", deviceId).apply { put("recovery", code.trim()) },
                    )
                    if (!recovered.optBoolean("ok")) {
                        throw IOException(recovered.optString("error", "کد بازیابی معتبر نیست"))
                    }
                    // Unlike runSync, a missing account_id sets the id to 0 instead of keeping the
                    // old one.
                    save.accountId = recovered.optInt("account_id", 0)
                    // Falls back to the trimmed code the player typed when the reply carries none.
                    save.accountRecoveryCode = recovered.optString("recovery", code.trim())
                    save.cloudRegistered = true
                    recovered.optJSONObject("progress")?.let {
                        applyServerProgress(it, isRegister = true)
                    }
                    // Bank the restored progress under this device's identity.
                    val synced = post(basePayload("sync", deviceId).apply { put("progress", progressJson()) })
                    if (!synced.optBoolean("ok")) {
                        throw IOException(synced.optString("error", "همگام‌سازی ناموفق بود"))
                    }
                    save.lastCloudSyncAt = System.currentTimeMillis()
                    _notice.value = "حسابت بازیابی شد ✅"
                    // This value becomes the success result, or an empty string when the reply has
                    // no name.
                    recovered.optString("player_name", "")
                }
            )
        }
    }

    /** Requests a fresh recovery code from the server and stores it locally. */
    fun rotateRecoveryCode(onResult: (Result<String>) -> Unit) {
        if (!initialized) {
            onResult(Result.failure(IllegalStateException("not initialized")))
            return
        }
        scope.launch {
            onResult(
                runCatching {
                    val deviceId = LeaderboardManager.getDeviceId(appContext)
                    // Runs without the sync mutex, so it can overlap a running runSync.
                    val rotated = post(basePayload("rotate", deviceId))
                    if (!rotated.optBoolean("ok")) {
                        throw IOException(rotated.optString("error", "ساخت کد ناموفق بود"))
                    }
                    val code = rotated.optString("recovery", "")
                    // An ok reply without a code counts as a failure, so a blank code never
                    // replaces the stored one.
                    if (code.isBlank()) throw IOException("empty recovery code")
                    save.accountRecoveryCode = code
                    save.cloudRegistered = true
                    code
                }
            )
        }
    }

    // --- internals -----------------------------------------------------------

    /**
     * Adopt server-known progress for every field where it is ahead of the
     * local save ("most advanced wins"). Profile fields (name, theme, skins)
     * are only taken from a register/recover reply ([isRegister]), and only
     * when the local profile is blank or the server holds real progress.
     */
    private fun applyServerProgress(p: JSONObject, isRegister: Boolean) {
        // Missing fields default to fresh-install values, which maxOf then discards. Example: with
        // local level 7, a server level of 5 keeps 7, while a server level of 9 raises it to 9.
        val level = p.optInt("level", 1)
        val score = p.optLong("total_score", 0L)
        val coins = p.optLong("coins", 0L)
        // Local save looks like a fresh install: no onboarding, no runs, no
        // score and still on the first level.
        val profileBlank = !save.onboardingCompleted && save.statRuns == 0 &&
            save.totalScore == 0L && save.currentLevel <= 1
        save.currentLevel = maxOf(save.currentLevel, level)
        save.totalScore = maxOf(save.totalScore, score)
        save.coins = maxOf(save.coins, coins)
        // Without an upgrades object, every upgrade level is left untouched.
        p.optJSONObject("upgrades")?.let { u ->
            save.upgradeDamage = maxOf(save.upgradeDamage, u.optInt("damage", 0))
            save.upgradeFireRate = maxOf(save.upgradeFireRate, u.optInt("fire_rate", 0))
            save.upgradeMultiBall = maxOf(save.upgradeMultiBall, u.optInt("multi_ball", 0))
            save.upgradePierce = maxOf(save.upgradePierce, u.optInt("pierce", 0))
            save.upgradeMagnet = maxOf(save.upgradeMagnet, u.optInt("magnet", 0))
            save.upgradeBulletSpeed = maxOf(save.upgradeBulletSpeed, u.optInt("bullet_speed", 0))
        }
        // Server progress is ahead of a fresh seed (level 1 / score 0 / coins 0).
        val remoteState = (p.optInt("level", 1) > 1) ||
            (p.optLong("total_score", 0L) > 0L) ||
            (p.optLong("coins", 0L) > 0L)
        // profileBlank is computed before the numeric merge above, so it reflects only the local
        // save. Example: a fresh install at level 1 that receives level 4 is still blank, so the
        // profile is adopted and, since remoteState is true, the restored notice is shown.
        if (isRegister && (profileBlank || remoteState)) {
            p.optJSONObject("meta")?.let { meta ->
                meta.optString("player_name", "").trim().takeIf { it.isNotBlank() }?.let {
                    save.playerName = it
                }
                // valueOf throws on an unknown or empty name; runCatching turns that into null,
                // and the local theme stays.
                runCatching { ThemeMode.valueOf(meta.optString("theme_mode", "")) }.getOrNull()
                    ?.let { save.setThemeMode(it) }
                // `remoteState` reflects a cloud account that exists, so its
                // onboarding counts as done even if the meta flag above is off.
                if (meta.optBoolean("onboarding_completed", false) || remoteState) {
                    save.onboardingCompleted = true
                }
                // Coach progress only moves forward.
                if (meta.optBoolean("coach_done", false)) save.coachDone = true
                // The larger version wins, matching the forward-only coach flag above.
                save.coachSeenVersion = maxOf(
                    save.coachSeenVersion,
                    meta.optInt("coach_seen_version", 0),
                )
                // Selected skins are replaced outright when the server value is non-blank, not
                // merged.
                meta.optString("ball_skin", "").trim().takeIf { it.isNotBlank() }?.let { save.selectedBallSkin = it }
                meta.optString("cannon_skin", "").trim().takeIf { it.isNotBlank() }?.let { save.selectedCannonSkin = it }
                meta.optString("background_skin", "").trim().takeIf { it.isNotBlank() }?.let { save.selectedBackgroundSkin = it }
                // Owned skins only grow here (union). A dropped CSV from the
                // server must not re-lock a skin the player already bought.
                save.ownedBallSkins = mergeCsv(save.ownedBallSkins, meta.optString("owned_ball_skins", ""))
                save.ownedCannonSkins = mergeCsv(save.ownedCannonSkins, meta.optString("owned_cannon_skins", ""))
                save.ownedBackgroundSkins = mergeCsv(save.ownedBackgroundSkins, meta.optString("owned_background_skins", ""))
            }
            if (profileBlank && remoteState) {
                _notice.value = "پیشرفت قبلی بازیابی شد ✅"
            }
        }
    }

    /**
     * Every request carries identity, name and the daily counters, including register, recover and
     * rotate requests.
     */
    private fun basePayload(action: String, deviceId: String): JSONObject {
        return JSONObject().apply {
            put("action", action)
            put("device_id", deviceId)
            put("install_id", save.installId)
            put("app_version", "1.2.0")
            put("version_code", 24)
            put("player_name", save.playerName)
            put("daily", dailyJson())
        }
    }

    /**
     * Uses the same keys that applyServerProgress reads, so a value sent here returns under the
     * same name.
     */
    private fun progressJson(): JSONObject {
        return JSONObject().apply {
            put("level", save.currentLevel)
            put("total_score", save.totalScore)
            put("coins", save.coins)
            put(
                "upgrades",
                JSONObject().apply {
                    put("damage", save.upgradeDamage)
                    put("fire_rate", save.upgradeFireRate)
                    put("multi_ball", save.upgradeMultiBall)
                    put("pierce", save.upgradePierce)
                    put("magnet", save.upgradeMagnet)
                    put("bullet_speed", save.upgradeBulletSpeed)
                },
            )
            put("meta", metaJson())
        }
    }

    /**
     * The stat_ counters are sent, but applyServerProgress never reads them back.
     */
    private fun metaJson() = JSONObject().apply {
        put("player_name", save.playerName)
        put("theme_mode", save.themeMode.name)
        put("onboarding_completed", save.onboardingCompleted)
        put("coach_done", save.coachDone)
        put("coach_seen_version", save.coachSeenVersion)
        put("ball_skin", save.selectedBallSkin)
        put("cannon_skin", save.selectedCannonSkin)
        put("background_skin", save.selectedBackgroundSkin)
        put("owned_ball_skins", save.ownedBallSkins)
        put("owned_cannon_skins", save.ownedCannonSkins)
        put("owned_background_skins", save.ownedBackgroundSkins)
        put("stat_runs", save.statRuns)
        put("stat_levels_cleared", save.statLevelsCleared)
        put("stat_blocks", save.statBlocksDestroyed)
        put("stat_shots", save.statShotsFired)
        put("stat_best_combo", save.statBestCombo)
        put("stat_play_seconds", save.statPlaySeconds)
    }

    private fun dailyJson(): JSONObject {
        // The snapshot is taken once and all daily fields are copied from it.
        val d = save.dailySnapshot()
        return JSONObject().apply {
            put("day", d.day)
            put("level", d.level)
            put("total_score", d.totalScore)
            put("coins", d.coins)
            put("runs", d.runs)
            put("levels_cleared", d.levelsCleared)
            put("blocks", d.blocks)
            put("shots", d.shots)
            put("best_combo", d.bestCombo)
            put("play_seconds", d.playSeconds)
            put("coins_earned", d.coinsEarned)
        }
    }

    /** Order-preserving union of two comma-separated skin lists. */
    private fun mergeCsv(local: String, server: String): String =
        (local.split(',') + server.split(','))
            .map { it.trim() }.filter { it.isNotBlank() }.distinct().joinToString(",")

    /**
     * Blocks the calling thread; callers here run on the IO dispatcher. Any non-2xx status throws
     * IOException with at most 180 characters of the body. A body that is not a JSON object makes
     * the JSONObject constructor throw.
     */
    private fun post(payload: JSONObject, readTimeoutMs: Int = 12_000): JSONObject {
        val url = URL("${LeaderboardManager.apiBase()}/account.php")
        val connection = url.openConnection() as HttpURLConnection
        return try {
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 7_000
                readTimeout = readTimeoutMs
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
            }
            // Writing the body sends the request; reading responseCode below waits for the reply.
            connection.outputStream.use { stream ->
                stream.write(payload.toString().toByteArray(Charsets.UTF_8))
            }
            val body = if (connection.responseCode in 200..299) {
                // A missing stream gives an empty body, which then fails JSON parsing and throws.
                connection.inputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            } else {
                connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            }
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode}: ${body.take(180)}")
            }
            JSONObject(body)
        } finally {
            // Runs after both success and failure, releasing the connection.
            connection.disconnect()
        }
    }

    /**
     * The minimum gap between unforced sync attempts, which is 20 seconds.
     */
    private const val AUTO_SYNC_INTERVAL_MS = 20_000L
}
