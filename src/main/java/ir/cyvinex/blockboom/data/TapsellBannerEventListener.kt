/*
 * Forwards Tapsell banner callbacks into the composable's state through the given lambdas and logs
 * each event to AdAnalytics. Errors, no-fill, no-network and hide all set loaded false and failed
 * true, which starts the composable's retry loop. A fill clears those flags and schedules an
 * impression check on the shared holder.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log

import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener

internal class TapsellBannerEventListener(
    private val holder: BannerViewHolder,
    private val context: Context,
    private val loaded: () -> Boolean,
    private val setLoaded: (Boolean) -> Unit,
    private val setFailed: (Boolean) -> Unit,
    private val setNoFillReported: (Boolean) -> Unit,
) : TapsellBannerViewEventListener {
    private fun reportBannerError(reason: String) {
        Log.e("BlockBoomAd", "banner error: $reason")
        // The reason is capped at 48 characters so the analytics label stays bounded; onError
        // truncates beforehand as well.
        AdAnalytics.log(context.applicationContext, "ad_error", "banner:${reason.take(48)}")
        setLoaded(false)
        setFailed(true)
    }

    override fun onAdClicked() { AdAnalytics.log(context.applicationContext, "click", "banner") }
    override fun onError(errorMessage: String) {
        reportBannerError(errorMessage.take(48))
    }
    override fun onHideBannerView() {
        // A hidden banner counts as a failure and is retried, but it goes only to analytics, not
        // to Log.e.
        setLoaded(false); setFailed(true)
        AdAnalytics.log(context.applicationContext, "ad_error", "banner:hidden")
    }

    override fun onNoAdAvailable() { reportBannerError("no_ad_available") }
    override fun onNoNetwork() { reportBannerError("no_network") }

    override fun onRequestFilled() {
        Log.i("BlockBoomAd", "banner filled")
        setLoaded(true)
        setFailed(false)
        setNoFillReported(false)
        // Cleared so the new fill can log its own impression.
        holder.impressionLogged = false
        AdAnalytics.log(context.applicationContext, "ad_loaded", "banner")
        // Impression: logged once, 1.2s after the fill if the banner is still loaded.
        holder.view?.postDelayed({
            // loaded() reads the current state, so a fill followed by an error within 1.2 s logs
            // no impression.
            if (loaded() && !holder.impressionLogged) {
                holder.impressionLogged = true
                AdAnalytics.log(context.applicationContext, "impression", "banner")
            }
        }, 1200L)
    }
}
