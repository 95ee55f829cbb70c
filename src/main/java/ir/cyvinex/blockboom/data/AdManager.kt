/*
 * Renders a full-width Tapsell banner in Compose and keeps it filled using a set of remembered
 * flags (loaded, failed, noFillReported, gaveUp and retryCount) that several keyed LaunchedEffects
 * watch. AndroidView creates the SDK view once and stores it in a BannerViewHolder, which the
 * requester, the disposal step and the event listener all read. The listener writes the flags back
 * through lambdas. A failure, whether the SDK reports it or the fill timeout detects it, schedules
 * a retry. After the retry limit a house promo covers the slot, and the whole cycle restarts after
 * a long pause.
 */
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
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import ir.tapsell.sdk.bannerads.TapsellBannerType
import ir.tapsell.sdk.bannerads.TapsellBannerView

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

/**
 * If neither a fill nor an error arrives within this time, the request counts as failed and enters
 * the retry path.
 */
private const val BANNER_FILL_TIMEOUT_MS = 8_000L

/**
 * Pause after giving up before the retry counter is reset and the SDK is asked again; the house
 * promo shows meanwhile.
 */
private const val BANNER_HOUSE_RETRY_MS = 60_000L

/**
 * Upper bound on waiting for AdManager.isSdkReady before the first request, polled every 100 ms,
 * so at most 25 polls.
 */
private const val BANNER_READY_TIMEOUT_MS = 2_500L

/**
 * With a silent SDK this allows 6 requests, each failing by the 8 s timeout and spaced 4 s apart,
 * so about 6×8 + 5×4 = 68 s pass before the promo appears.
 */
private const val BANNER_MAX_RETRIES = 5

/**
 * Delay between a failure and the next retry request.
 */
private const val BANNER_RETRY_DELAY_MS = 4_000L

// ═══════════════════════════════════════════════════════════════════════════
//  ADS: Tapsell banner.
//  On error or no fill the slot retries; loads, impressions, clicks and
//  errors are logged.
// ═══════════════════════════════════════════════════════════════════════════

/** Height of the banner ad slot. */
val AD_SLOT_HEIGHT: Dp = 60.dp

/** Full-width banner slot of [AD_SLOT_HEIGHT]. */
@Composable
fun AdSlot(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    TapsellBanner(modifier.fillMaxWidth().height(AD_SLOT_HEIGHT), onClick)
}

/**
 * All flags are remembered, so they survive recomposition but start fresh when the slot leaves and
 * re-enters the composition.
 */
@Composable
private fun TapsellBanner(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    var failed by remember { mutableStateOf(false) }
    var loaded by remember { mutableStateOf(false) }
    var retryCount by remember { mutableIntStateOf(0) }
    var noFillReported by remember { mutableStateOf(false) }
    // Set after too many failed retries; shows the house promo and re-checks slowly.
    var gaveUp by remember { mutableStateOf(false) }
    val holder = remember { BannerViewHolder() }
    val context = LocalContext.current

    // Does nothing when the holder has no view, and turns a thrown exception into failed = true so
    // the retry effect picks it up.
    fun requestBanner() {
        val view = holder.view ?: return
        AdAnalytics.log(context.applicationContext, "ad_request", "banner")
        runCatching { view.loadAd(context, "YOUR_TAPSELL_BANNER_ZONE_ID", TapsellBannerType.BANNER_320x50) }
            .exceptionOrNull()?.let { e ->
                Log.e("BlockBoomAd", "banner load failed: ${e.message}", e)
                failed = true
            }
    }

    // Destroys the SDK view when the slot leaves composition and clears the holder, so later
    // requestBanner calls and the listener's delayed impression post find no view.
    DisposableEffect(Unit) {
        onDispose {
            runCatching { holder.view?.destroy() }
            holder.view = null
        }
    }

    // Wait briefly for the SDK to report ready (or time out and try anyway)
    // before issuing the first request.
    LaunchedEffect(Unit) {
        var waited = 0L
        while (!AdManager.isSdkReady() && waited < BANNER_READY_TIMEOUT_MS) {
            kotlinx.coroutines.delay(100L)
            waited += 100L
        }
        // Skips the first request if a fill or failure already arrived during the wait.
        if (!loaded && !failed) requestBanner()
    }
    // Each failure waits BANNER_RETRY_DELAY_MS, bumps retryCount and clears the flags before
    // requesting again; clearing failed is what lets the next failure restart this effect.
    LaunchedEffect(failed) {
        if (!failed) return@LaunchedEffect
        if (retryCount >= BANNER_MAX_RETRIES) {
            // Give up for now; the SDK is queried again after BANNER_HOUSE_RETRY_MS.
            failed = false; noFillReported = true
            gaveUp = true
            return@LaunchedEffect
        }
        kotlinx.coroutines.delay(BANNER_RETRY_DELAY_MS)
        // Resetting noFillReported re-arms the fill timeout for the new request.
        retryCount += 1; failed = false; loaded = false; noFillReported = false
        gaveUp = false; requestBanner()
    }
    LaunchedEffect(gaveUp) {
        if (!gaveUp) return@LaunchedEffect
        kotlinx.coroutines.delay(BANNER_HOUSE_RETRY_MS)
        // Resetting the counter gives a fresh budget of BANNER_MAX_RETRIES.
        gaveUp = false; retryCount = 0
        failed = false; loaded = false; noFillReported = false
        requestBanner()
    }
    // No fill callback within BANNER_FILL_TIMEOUT_MS: treat the request as failed.
    LaunchedEffect(loaded, failed, noFillReported) {
        if (loaded || failed || noFillReported) return@LaunchedEffect
        // The first run starts at composition, so this window also covers the wait for SDK
        // readiness.
        kotlinx.coroutines.delay(BANNER_FILL_TIMEOUT_MS)
        if (!loaded && !failed && !noFillReported) {
            noFillReported = true
            Log.w("BlockBoomAd", "banner: no fill after ${BANNER_FILL_TIMEOUT_MS}ms")
            AdAnalytics.log(context.applicationContext, "ad_error", "banner:no_fill_timeout")
            failed = true
        }
    }
    // Impression: logged once per fill, 1.2s after the creative loaded
    // (resets when a new ad is filled).
    LaunchedEffect(loaded) {
        if (!loaded) return@LaunchedEffect
        kotlinx.coroutines.delay(1200L)
        // impressionLogged is shared with the listener's own delayed check, so only one of the two
        // logs the impression.
        if (loaded && !holder.impressionLogged) {
            holder.impressionLogged = true
            AdAnalytics.log(context.applicationContext, "impression", "banner")
        }
    }
    val shape = RoundedCornerShape(14.dp)
    Box(
        modifier = modifier.padding(horizontal = 10.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        AndroidView(
            factory = { ctx ->
                try {
                    TapsellBannerView(
                        ctx,
                        TapsellBannerType.BANNER_320x50,
                        "YOUR_TAPSELL_BANNER_ZONE_ID",
                    ).apply {
                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        holder.view = this
                        setEventListener(
                            TapsellBannerEventListener(
                                holder,
                                context,
                                loaded = { loaded },
                                setLoaded = { loaded = it },
                                setFailed = { failed = it },
                                setNoFillReported = { noFillReported = it },
                            ),
                        )
                    }
                } catch (e: Exception) {
                    // A plain View keeps the layout working, and failed starts the retry loop;
                    // with no view in the holder, each retry request returns early until the slot
                    // gives up.
                    Log.e("BlockBoomAd", "Failed to create TapsellBannerView", e); failed = true; View(ctx)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
        // Drawn over the banner view in the same Box, so the promo hides whatever the view shows;
        // the click is enabled only when onClick is given.
        if (gaveUp) {
            // House promo shown until the next re-check.
            Box(
                Modifier
                    .matchParentSize()
                    .clip(shape)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color(0xFF062E22),
                                Color(0xFF0B4A35),
                                Color(0xFF062E22),
                            ),
                        ),
                    )
                    .border(1.dp, Color(0xFF34D399).copy(alpha = 0.35f), shape)
                    .clickable(enabled = onClick != null) { onClick?.invoke() }
                    .padding(horizontal = 14.dp, vertical = 0.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("🏆", fontSize = 20.sp)
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            "Block Boom بدون تبلیغ",
                            color = Color(0xFFECFFF7),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black,
                        )
                        Text(
                            "پریمیوم بگیر و بدون تبلیغ بازی کن",
                            color = Color(0xFF8BB8A6),
                            fontSize = 9.5.sp,
                        )
                    }
                    // The upgrade hint appears only when there is a click handler.
                    if (onClick != null) {
                        Text(
                            "ارتقا ‹",
                            color = Color(0xFFFBBF24),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
        // A faint border frames the slot only while an ad is filled.
        if (loaded) {
            Box(Modifier.matchParentSize().clip(shape).border(1.dp, Color.White.copy(alpha = 0.1f), shape))
        }
    }
}
