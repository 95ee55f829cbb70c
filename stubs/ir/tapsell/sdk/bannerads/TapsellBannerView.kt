// Stand-in for the Tapsell banner (not served by any registry here): a plain, empty view that
// reports each requested banner as filled, on the main thread.
package ir.tapsell.sdk.bannerads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

enum class TapsellBannerType { BANNER_320x50 }

interface TapsellBannerViewEventListener {
    fun onAdClicked()
    fun onError(errorMessage: String)
    fun onHideBannerView()
    fun onNoAdAvailable()
    fun onNoNetwork()
    fun onRequestFilled()
}

class TapsellBannerView(context: Context, val type: TapsellBannerType, val zoneId: String) : View(context) {
    private var listener: TapsellBannerViewEventListener? = null

    fun setEventListener(listener: TapsellBannerViewEventListener) {
        this.listener = listener
    }

    fun loadAd(context: Context, zoneId: String, type: TapsellBannerType) {
        Handler(Looper.getMainLooper()).post { listener?.onRequestFilled() }
    }

    fun destroy() {
        listener = null
    }
}
