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

import android.content.Context
import android.util.Log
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
            failed = false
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
        failed = false; loaded = false
        requestBanner()
    }
    // No fill callback within BANNER_FILL_TIMEOUT_MS: treat the request as failed.
    LaunchedEffect(loaded, failed) {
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
