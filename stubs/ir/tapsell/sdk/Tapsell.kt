// Stand-in for the Tapsell ad SDK (not served by any registry here): only the members the game
// calls. A requested ad is available at once; a shown rewarded ad opens, rewards and closes on the
// main thread. No ads are fetched or shown.
package ir.tapsell.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

object Tapsell {
    private val nextId = AtomicInteger()
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun setDebugMode(context: Context, debug: Boolean) {}

    @JvmStatic
    fun initialize(context: Context, appKey: String) {}

    @JvmStatic
    fun requestAd(context: Context, zoneId: String, options: TapsellAdRequestOptions, listener: TapsellAdRequestListener) {
        listener.onAdAvailable(TapsellAd("$zoneId-${nextId.incrementAndGet()}"))
    }

    @JvmStatic
    fun showAd(context: Context, zoneId: String, adId: String, options: TapsellShowOptions, listener: TapsellAdShowListener) {
        main.post {
            listener.onOpened()
            listener.onRewarded(true)
            listener.onClosed()
        }
    }
}

class TapsellAd(val id: String)

class TapsellAdRequestOptions(val cacheType: Int) {
    companion object {
        const val CACHE_TYPE_CACHED = 1
    }
}

abstract class TapsellAdRequestListener {
    open fun onAdAvailable(ad: TapsellAd) {}
    open fun onAdAvailable(adId: String) {}
    open fun onNoAdAvailable() {}
    open fun onNoNetwork() {}
    open fun onError(message: String) {}
    open fun onExpiring(ad: TapsellAd) {}
}

class TapsellShowOptions {
    var warnBackPressedDialogTitle: String? = null
    var warnBackPressedDialogMessage: String? = null
    var warnBackPressedDialogPositiveButtonText: String? = null
    var warnBackPressedDialogNegativeButtonText: String? = null
    fun setRotationMode(mode: Int) {}
    fun setImmersiveMode(immersive: Boolean) {}
    fun setBackDisabled(disabled: Boolean) {}
    fun setShowDialog(show: Boolean) {}
}

abstract class TapsellAdShowListener {
    open fun onOpened() {}
    open fun onClosed() {}
    open fun onRewarded(completed: Boolean) {}
    open fun onError(message: String) {}
    open fun onAdClicked() {}
}
