package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log

import ir.cyvinex.blockboom.BlockBoomApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

// Remote access switch (ban / forced update). When the config can't be fetched, play is
// allowed unless a local ban record exists.
object AppConfigRepository {
    private const val TAG = "AppConfig"

    // Overall budget for the config request.
    private const val TIMEOUT_MS = 6000L

    // Minimum gap between two non-forced checks.
    private const val MIN_RECHECK_MS = 20_000L

    private val _state = MutableStateFlow<AccessState>(AccessState.Unknown)
    val state: StateFlow<AccessState> = _state.asStateFlow()

    // URL for the "rate us / open the store" button; taken from rate_url, else store_url.
    private val _rateUrl = MutableStateFlow("")
    val rateUrl: StateFlow<String> = _rateUrl.asStateFlow()

    @Volatile private var appContext: Context? = null

    // Throttle state. While a fetched result is still valid, check() does nothing; a check
    // that does go over the network runs on an IO coroutine and _state only changes once
    // the fetched result is in hand.
    private var lastCheckAt: Long = 0L   // currentTimeMillis() of the last real (non-skipped) check
    private var validUntil: Long = 0L           // currentTimeMillis() until which the last fetched result is valid
    private val mutex = Mutex()

    /**
     * If the server response carries a `premium` value, apply it to the save manager.
     * No-op if `premium` is absent or the app context isn't a [BlockBoomApp].
     */
    private fun applyServerPremium(json: JSONObject) {
        if (json.isNull("premium")) return
        val app = appContext as? BlockBoomApp ?: return
        app.saveManager()?.applyServerPremium(
            json.optBoolean("premium", false),
            json.optLong("premium_until", 0L) * 1000L   // seconds -> epoch-ms
        )
    }

    /** Performs the network fetch itself; returns null when no config was received in time. */
    private suspend fun fetch(ctx: Context): AccessState? = withContext(Dispatchers.IO) {
        val url = LeaderboardManager.apiBase() + "/app_config.php" +
                "?device_id=" + LeaderboardManager.getDeviceId(ctx) +
                "&version_code=24"
        // This bounds the whole request at 6000 ms, on top of the 4000 ms connect and read limits.
        // A timeout and a null response both return null.
        val json = withTimeoutOrNull(TIMEOUT_MS) {
            HttpJson.getJson(
                url,
                4000,
                4000
            )?.second
        } ?: return@withContext null
        // This runs on the IO dispatcher, so parse's side effects, including writing the ban
        // record, happen off the main thread.
        parse(ctx, json)
    }

    /** Parses a fetched app_config payload. Side effects: sets the rate URL, persists a local
     *  ban record on a ban, applies the carried premium value. */
    private fun parse(ctx: Context, json: JSONObject): AccessState {
        applyServerPremium(json)
        // If both keys are missing or blank, the URL is empty.
        _rateUrl.value = json.optString("rate_url").ifBlank { json.optString("store_url") }.trim()

        // Banned is checked before blocked, so a payload with both flags yields Banned.
        if (json.optBoolean("banned", false)) {
            val reason = json.optString("ban_reason", "").ifBlank {
                "با توجه به فعالیت\u200cهای غیرمجاز اخیر، حساب شما مسدود شده است."
            }
            LocalBanStore.record(ctx, reason)
            return AccessState.Banned(reason)
        }
        if (json.optBoolean("blocked", false)) {
            // The default applies only when the key is missing; an empty value stays empty.
            val reason = json.optString("block_reason", "version_disabled")
            val message = json.optString("block_message", "").ifBlank {
                "برای ادامه\u0654 بازی باید به آخرین نسخه بروید."
            }
            val storeUrl = json.optString("store_url", "")
            return AccessState.VersionBlocked(reason, message, storeUrl)
        }
        return AccessState.Allowed
    }

    /** Kick off a check. Safe to call repeatedly: unless [force] is set, this is a no-op while
     *  the last fetched result is still valid or less than [MIN_RECHECK_MS] has passed since
     *  the last attempt. Otherwise the fetch runs on a Dispatchers.IO coroutine and _state is
     *  published once, from the fetched result. */
    fun check(force: Boolean = false) {
        // Before init(), there is no context and the call does nothing.
        val ctx = appContext ?: return
        val now = System.currentTimeMillis()
        if (!force) {
            if (now < validUntil) return
            if (now - lastCheckAt < MIN_RECHECK_MS) return
        }
        // This is stamped before the fetch starts, so a failed or still-running fetch also holds
        // off non-forced checks for 20 000 ms.
        lastCheckAt = now
        CoroutineScope(Dispatchers.IO).launch {
            // Fetches run one at a time. A forced check made during a fetch waits for it, then
            // fetches again.
            mutex.withLock {
                val result = fetch(ctx)
                if (result == null) {
                    // Fail-open, except when a ban was recorded locally: stay Banned so that
                    // cutting the network doesn't lift the ban.
                    val local = LocalBanStore.load(ctx)
                    if (local != null) {
                        Log.w(TAG, "config unreachable, but a local ban record exists")
                        _state.value = AccessState.Banned(local.reason)
                    } else {
                        Log.w(TAG, "config unreachable, allowing play")
                        _state.value = AccessState.Allowed
                    }
                    return@withLock
                }
                // A successful fetch stays valid for 60 000 ms, so after a fetch at t=0,
                // non-forced checks return early until t=60 000. A failed fetch leaves validUntil
                // unchanged.
                validUntil = System.currentTimeMillis() + 60_000L
                // A clean `allowed` response clears any locally stored ban record.
                if (result is AccessState.Allowed) {
                    LocalBanStore.clear(ctx)
                }
                _state.value = result
            }
        }
    }

    /** Keeps the application context and loads any locally persisted ban record into the
     *  state, so a persisted ban shows up immediately. No network call here. */
    fun init(context: Context) {
        val applicationContext = context.applicationContext
        appContext = applicationContext
        val local = LocalBanStore.load(applicationContext!!)
        if (local != null) {
            _state.value = AccessState.Banned(local.reason)
        }
    }

    /** Resets the throttle fields and the in-memory state, so the next check fetches again. */
    fun reset() {
        lastCheckAt = 0L
        validUntil = 0L
        // The local ban record is kept, so an unreachable fetch after this still reports Banned.
        _state.value = AccessState.Unknown
    }
}
