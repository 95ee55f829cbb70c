package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Fire-and-forget ad impression + click analytics, sent to the BlockBoom
 * backend.
 *
 * Deduplicates: the same (eventType, placement) won't fire twice inside
 * [MIN_GAP_MS].
 */
object AdAnalytics {
    private const val MIN_GAP_MS = 1_000L

    private val scope = CoroutineScope(Dispatchers.IO)
    
    private val lastSent = HashMap<String, Long>()

    private const val DEFAULT_API_BASE = "https://api.example"

    /** Base URL of the backend the events are posted to. */
    private fun apiBase(): String {
        System.getProperty("blockboom.api")?.let { return it.trimEnd('/') }
        return DEFAULT_API_BASE
    }

    private const val TAG = "AdAnalytics"
    private const val ENDPOINT = "ad_event.php" // relative to apiBase

    /** How many banner events were successfully received by the backend this
     *  session (i.e. http 2xx). Distinct from "sent" — a fire still in flight,
     *  or one that failed the network/backend step, won't count. */
    @Volatile private var bannerImpressionsSent = 0
    @Volatile private var bannerClicksSent = 0

    /** Last transport-level error (timeout/ non-2xx), cleared on success. */
    @Volatile private var lastError: String? = null

    val bannerImpressions: Int
        get() = bannerImpressionsSent

    val bannerClicks: Int
        get() = bannerClicksSent

    val lastSendError: String?
        get() = lastError

    fun log(context: Context, eventType: String, placement: String) {
        val key = "$eventType|$placement"
        val now = System.currentTimeMillis()
        synchronized(lastSent) {
            val last = lastSent[key] ?: 0L
            // The first call for a key always passes, since the missing entry counts as 0. If the
            // clock moves backwards the difference is negative, so the event is dropped.
            if (now - last < MIN_GAP_MS) return
            // This is stamped before sending, so repeat calls within 1000 ms are dropped even
            // while the first send is still in flight.
            lastSent[key] = now
        }
        // The coroutine holds only the application context, not the caller's.
        val appContext = context.applicationContext
        scope.launch {
            try {
                val deviceId = LeaderboardManager.getDeviceId(appContext!!)
                // Epoch seconds, e.g. 12_345_678 ms becomes 12_345.
                val ts = System.currentTimeMillis() / 1000

                val body = JSONObject().apply {
                    put("event_type", eventType)
                    put("placement", placement)
                    put("device_id", deviceId)
                    put("timestamp", ts)
                }

                val conn = URL("${apiBase()}/$ENDPOINT").openConnection() as HttpURLConnection
                try {
                    conn.requestMethod = "POST"
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    conn.doOutput = true
                    conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                    // Reading the code sends the request. Connect and read failures throw here and
                    // are handled by the outer catch.
                    val code = conn.responseCode
                    if (code in 200..299) {
                        lastError = null
                        when {
                            // Only the banner placement is counted, and only after a 2xx.
                            eventType == "impression" && placement == "banner" -> synchronized(lastSent) { bannerImpressionsSent++ }
                            eventType == "click" && placement == "banner" -> synchronized(lastSent) { bannerClicksSent++ }
                        }
                    } else {
                        lastError = "HTTP $code"
                        Log.w(TAG, "ad_event rejected: $code")
                        // Let this exact event be retried instead of staying
                        // suppressed for the whole dedup window.
                        synchronized(lastSent) { lastSent.remove(key) }
                    }
                } finally {
                    // Runs on success, on a non-2xx reply and on a thrown error alike.
                    conn.disconnect()
                }
            } catch (e: Exception) {
                // An exception with no message leaves this null, the same as after a success.
                lastError = e.message
                Log.w(TAG, "ad_event failed: ${e.message}")
                // Don't leave the dedup window burned on a failed send — allow a retry.
                synchronized(lastSent) { lastSent.remove(key) }
            }
        }
    }
}
