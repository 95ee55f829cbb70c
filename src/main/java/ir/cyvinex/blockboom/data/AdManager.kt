package ir.cyvinex.blockboom.data

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import ir.cyvinex.blockboom.R
import ir.tapsell.sdk.Tapsell
import ir.tapsell.sdk.TapsellAd
import ir.tapsell.sdk.TapsellAdRequestListener
import ir.tapsell.sdk.TapsellAdRequestOptions
import ir.tapsell.sdk.TapsellAdShowListener
import ir.tapsell.sdk.TapsellShowOptions
import java.util.concurrent.atomic.AtomicBoolean

/** Single‑slot rewarded ad manager: at most 1 in-flight request. */
object AdManager {
    private const val MAX_INIT_RETRIES = 3
    private const val SDK_INIT_GRACE_MS = 700L
    private const val REWARDED_REQUEST_TIMEOUT_MS = 12_000L
    private const val REWARDED_SHOW_WATCHDOG_MS = 15_000L

    private const val TAPSELL_APP_KEY = "YOUR_TAPSELL_APP_KEY"
    private const val REWARDED_ZONE_ID = "YOUR_TAPSELL_REWARDED_ZONE_ID"

    private var initialized = false
    var rewardedAdId: String? = null
    var rewardedRequestInFlight: Boolean = false
    val showing = AtomicBoolean(false)
    var initRetryCount = 0
    private var sdkReady = false
    private var initReadyRunnable: Runnable? = null
    private var pendingRewarded: RewardRequest? = null
    private var pendingTimeout: Runnable? = null
    private var showTimeout: Runnable? = null
    val lock = Any()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var appContext: Context? = null

    /**
     * Calling this again cancels the earlier grace callback and restarts the init sequence.
     */
    fun init(context: Context) {
        val app = context.applicationContext as? Application ?: return
        appContext = app
        initReadyRunnable?.let { mainHandler.removeCallbacks(it) }
        initReadyRunnable = null
        sdkReady = false
        initRetryCount = 0
        runCatching {
            Tapsell.setDebugMode(app, false)
            Tapsell.initialize(app, TAPSELL_APP_KEY)
            initialized = true
        }.onFailure { e ->
            Log.e(TAG, "Tapsell initialization failed: ${e.message}", e)
        }
        // If initialization threw, initialized stays false, so nothing is prepared and
        // showRewarded fails at once.
        if (initialized) {
            // Give the SDK a short grace period before the first ad request.
            val runnable = Runnable { markSdkReady() }
            initReadyRunnable = runnable
            mainHandler.postDelayed(runnable, SDK_INIT_GRACE_MS)
        }
    }

    private fun markSdkReady() {
        sdkReady = true
        prepareRewarded()
    }

    fun release() {
        initialized = false
        sdkReady = false
        initRetryCount = 0
        initReadyRunnable?.let { mainHandler.removeCallbacks(it) }
        initReadyRunnable = null
        showing.set(false)
        cancelPendingTimeout()
        cancelShowTimeout()
        synchronized(lock) {
            rewardedAdId = null
            rewardedRequestInFlight = false
            pendingRewarded = null
        }
    }

    /** Requests one rewarded ad ahead of time. Later shows use the cached ad id. */
    fun prepareRewarded() {
        // A no-op until the grace period has elapsed.
        if (!initialized || !sdkReady) return
        val context = appContext ?: return
        synchronized(lock) {
            // Single slot: there is never more than one cached id or in-flight request.
            if (rewardedAdId != null || rewardedRequestInFlight) return
            rewardedRequestInFlight = true
        }
        AdAnalytics.log(context, "ad_request", "rewarded")
        runCatching {
            Tapsell.requestAd(
                context,
                REWARDED_ZONE_ID,
                TapsellAdRequestOptions(TapsellAdRequestOptions.CACHE_TYPE_CACHED),
                rewardedRequestListener
            )
        }.onFailure { e ->
            Log.e(TAG, "rewarded request failed: ${e.message}", e)
            // A synchronous throw releases the in-flight flag and fails any waiting request.
            failPending("request:${e.message}")
        }
    }

    /** Show a rewarded ad. Calls back on Show-request completion. */
    fun showRewarded(
        onReward: () -> Unit,
        onFail: () -> Unit = {},
        onShow: () -> Unit = {},
        onClose: () -> Unit = {}
    ) {
        if (!initialized) {
            onFail(); showUnavailableToast(); return
        }
        // Only one show runs at a time, so a second caller fails immediately.
        if (!showing.compareAndSet(false, true)) {
            onFail(); showUnavailableToast(); return
        }

        val request = RewardRequest(onReward, onFail, onShow, onClose)
        // The id is taken and cleared in one step so two shows never present the same ad.
        val cachedId = synchronized(lock) { rewardedAdId.also { rewardedAdId = null } }
        if (cachedId != null) {
            presentRewarded(request, cachedId)
            return
        }

        // An ad may have been cached between the two locks, so the slot is checked again while
        // registering as pending.
        val readyId = synchronized(lock) {
            pendingRewarded = request
            rewardedAdId?.also {
                rewardedAdId = null
                pendingRewarded = null
            }
        }
        if (readyId != null) {
            presentRewarded(request, readyId)
            return
        }

        // The pending request waits up to 12 s for onRewardedAvailable or failPending.
        prepareRewarded()
        schedulePendingTimeout()
    }

    private fun presentRewarded(request: RewardRequest, adId: String) {
        val context = appContext
        if (context == null) {
            finishWithFailure(request, "no_context", showToast = true)
            return
        }
        val opened = AtomicBoolean(false)
        val closed = AtomicBoolean(false)
        val rewarded = AtomicBoolean(false)
        val options = TapsellShowOptions().apply {
            setRotationMode(1)
            setImmersiveMode(true)
            setBackDisabled(false)
            setShowDialog(true)
            warnBackPressedDialogTitle = "تبلیغ در حال پخش است"
            warnBackPressedDialogMessage = "اگر خارج شوی، جایزه را از دست می\u200cدهی."
            warnBackPressedDialogPositiveButtonText = "ادامه بده"
            warnBackPressedDialogNegativeButtonText = "خروج"
        }

        val listener = object : TapsellAdShowListener() {
            override fun onOpened() {
                opened.set(true)
                cancelShowTimeout()
                AdAnalytics.log(context, "rewarded_shown", "rewarded")
                runCatching { request.onShow() }
            }

            override fun onClosed() {
                // The shared closed flag makes onClosed, onError, the watchdog and a failed showAd
                // mutually exclusive, so only one of them runs.
                if (!closed.compareAndSet(false, true)) return
                showing.set(false)
                cancelShowTimeout()
                AdAnalytics.log(context, "rewarded_closed", "rewarded")
                runCatching { request.onClose() }
                // Report a missing reward once the ad view has dismissed.
                mainHandler.postDelayed({
                    if (!rewarded.get()) {
                        runCatching { request.onFail() }
                    }
                }, 250L)
                prepareRewarded()
            }

            override fun onRewarded(completed: Boolean) {
                if (!completed) {
                    // Incomplete views grant nothing.
                    AdAnalytics.log(
                        context,
                        "rewarded_incomplete",
                        "rewarded"
                    )
                    return
                }
                if (rewarded.compareAndSet(false, true)) {
                    AdAnalytics.log(
                        context,
                        "rewarded_complete",
                        "rewarded"
                    )
                    runCatching { request.onReward() }
                }
            }

            override fun onError(message: String) {
                if (!closed.compareAndSet(false, true)) return
                showing.set(false)
                cancelShowTimeout()
                AdAnalytics.log(context, "ad_error", "rewarded:${message.take(48)}")
                runCatching { request.onClose() }
                // An error before opening goes through finishWithFailure; after opening, the
                // caller has already had onShow.
                if (!opened.get()) {
                    finishWithFailure(request, "show:${message.take(48)}", showToast = true)
                } else {
                    runCatching { request.onFail() }
                    showUnavailableToast()
                }
                prepareRewarded()
            }

            override fun onAdClicked() {
                AdAnalytics.log(context, "click", "rewarded")
            }
        }

        // Fails the request if the ad neither opens nor reports an error in time.
        val showWatchdog = Runnable {
            if (!opened.get() && closed.compareAndSet(false, true)) {
                showing.set(false)
                AdAnalytics.log(context, "ad_error", "rewarded:show_timeout")
                finishWithFailure(request, "show_timeout", showToast = true)
                prepareRewarded()
            }
        }
        runCatching {
            Tapsell.showAd(context, REWARDED_ZONE_ID, adId, options, listener)
        }.onFailure { e ->
            Log.e(TAG, "rewarded show failed: ${e.message}", e)
            if (closed.compareAndSet(false, true)) {
                showing.set(false)
                finishWithFailure(request, "show:${e.message}", showToast = true)
            }
        }
        // The watchdog is armed only if showAd did not already open or close synchronously.
        if (!opened.get() && !closed.get()) {
            showTimeout = showWatchdog
            mainHandler.postDelayed(showWatchdog, REWARDED_SHOW_WATCHDOG_MS)
        }
    }

    private val rewardedRequestListener = object : TapsellAdRequestListener() {
        override fun onAdAvailable(ad: TapsellAd) = onRewardedAvailable(ad.id)
        override fun onAdAvailable(adId: String) = onRewardedAvailable(adId)

        override fun onNoAdAvailable() = failPending("no_ad_available")
        override fun onNoNetwork() = failPending("no_network")

        override fun onError(message: String) {
            // If a request races the SDK's initialization, retry a few times
            // instead of failing right away.
            val shouldRetry = message.contains("must be initialized") &&
                initRetryCount < MAX_INIT_RETRIES
            if (shouldRetry) {
                initRetryCount++
                Log.w(TAG, "rewarded requested before Tapsell init; retrying")
                // The flag is cleared so the retried prepareRewarded is not rejected as a
                // duplicate.
                synchronized(lock) { rewardedRequestInFlight = false }
                mainHandler.postDelayed({ prepareRewarded() }, 350L)
            } else {
                failPending("error:${message.take(48)}")
            }
        }

        // The cached id is dropped only if it is the expiring ad; a replacement is then requested.
        override fun onExpiring(ad: TapsellAd) {
            synchronized(lock) {
                if (rewardedAdId == ad.id) rewardedAdId = null
            }
            prepareRewarded()
        }
    }

    internal fun onRewardedAvailable(adId: String) {
        // Blank ids are ignored and leave the request marked as in flight.
        if (adId.isBlank()) return
        val context = appContext ?: return
        initRetryCount = 0
        val request = synchronized(lock) {
            // With no one waiting, a second id is discarded if the slot is full or a show is
            // running.
            if (pendingRewarded == null && (rewardedAdId != null || showing.get())) return
            rewardedRequestInFlight = false
            // A waiting request gets the ad directly; otherwise the id is cached for the next
            // show.
            pendingRewarded?.also { pendingRewarded = null } ?: run {
                rewardedAdId = adId
                null
            }
        }
        AdAnalytics.log(context, "ad_loaded", "rewarded")
        request?.let {
            cancelPendingTimeout()
            presentRewarded(it, adId)
        }
    }

    /**
     * Without a waiting request this only logs and releases the in-flight flag.
     */
    internal fun failPending(reason: String) {
        appContext?.let { AdAnalytics.log(it, "ad_error", "rewarded:${reason.take(48)}") }
        val request = synchronized(lock) {
            rewardedRequestInFlight = false
            pendingRewarded.also { pendingRewarded = null }
        } ?: return
        cancelPendingTimeout()
        finishWithFailure(request, reason, showToast = true)
    }

    internal fun finishWithFailure(request: RewardRequest, reason: String, showToast: Boolean) {
        showing.set(false)
        cancelPendingTimeout()
        cancelShowTimeout()
        Log.w(TAG, "rewarded unavailable: $reason")
        runCatching { request.onFail() }
        if (showToast) showUnavailableToast()
    }

    private fun schedulePendingTimeout() {
        cancelPendingTimeout()
        val timeout = Runnable { expirePendingRequest() }
        pendingTimeout = timeout
        mainHandler.postDelayed(timeout, REWARDED_REQUEST_TIMEOUT_MS)
    }

    /**
     * The request stays in flight, so an ad that arrives later is cached for the next show.
     */
    private fun expirePendingRequest() {
        val request = synchronized(lock) {
            pendingRewarded.also { pendingRewarded = null }
        } ?: return
        finishWithFailure(request, "request_timeout", showToast = true)
    }

    private fun cancelPendingTimeout() {
        pendingTimeout?.let(mainHandler::removeCallbacks)
        pendingTimeout = null
    }

    internal fun cancelShowTimeout() {
        showTimeout?.let(mainHandler::removeCallbacks)
        showTimeout = null
    }

    /**
     * True only while an id is cached, not while a request is in flight.
     */
    fun isRewardedLoaded(): Boolean = synchronized(lock) {
        rewardedAdId != null
    }

    fun isSdkReady(): Boolean = initialized && sdkReady

    internal fun showUnavailableToast() {
        // Toasts are posted to the main thread.
        val context = appContext ?: return
        mainHandler.post {
            runCatching {
                Toast.makeText(context, R.string.ad_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
    }

    const val TAG = "BlockBoomAd"
}
