package ir.cyvinex.blockboom.data

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import org.json.JSONObject

/**
 * Tiny HTTP(S) + JSON helper on the platform [HttpURLConnection].
 *
 * The public calls never throw: on a timeout, I/O error, empty body or bad
 * JSON they log and return null, and the connection is always disconnected.
 */
internal object HttpJson {

    private const val TAG = "HttpJson"

    /** GETs JSON; returns the HTTP status with the parsed body, or null. */
    fun getJson(url: String, connectMs: Int = 7_000, readMs: Int = 7_000): Pair<Int, JSONObject>? {
        // The variable is declared outside the try so that finally can disconnect even if setup
        // throws part way.
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                setRequestProperty("Accept", "application/json")
                connectTimeout = connectMs
                readTimeout = readMs
            }
            val json = readJson(conn)
            // A non-2xx reply with a JSON body still returns a pair, so callers must check the
            // status themselves.
            if (json == null) null else conn.responseCode to json
        } catch (exc: SocketTimeoutException) {
            Log.w(TAG, "timeout: $url")
            null
        } catch (exc: IOException) {
            Log.w(TAG, "io error: $url (${exc.message})")
            null
        } catch (exc: Throwable) {
            Log.w(TAG, "unexpected: $url", exc)
            null
        } finally {
            conn?.disconnect()
        }
    }

    /** POSTs JSON; returns parsed response body (same semantics as [getJson]). */
    fun postJson(url: String, body: JSONObject, connectMs: Int = 8_000, readMs: Int = 8_000): JSONObject? {
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
                doOutput = true
                connectTimeout = connectMs
                readTimeout = readMs
            }
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // The status is not returned, so a JSON error body looks the same to callers as a
            // success body.
            readJson(conn)
        } catch (exc: SocketTimeoutException) {
            Log.w(TAG, "timeout: $url")
            null
        } catch (exc: IOException) {
            Log.w(TAG, "io error: $url (${exc.message})")
            null
        } catch (exc: Throwable) {
            Log.w(TAG, "unexpected: $url", exc)
            null
        } finally {
            conn?.disconnect()
        }
    }

    /** Reads the body even on non-2xx, best-effort. */
    private fun readJson(conn: HttpURLConnection): JSONObject? {
        // Reading responseCode sends the request and waits for headers, so timeouts can surface
        // here.
        val code = conn.responseCode
        val text = runCatching {
            // errorStream may be null, which ends as an empty string and then null.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        }.getOrDefault("")
        if (text.isBlank()) return null
        return runCatching { JSONObject(text) }.getOrElse {
            // Only the first 160 characters are logged, to keep the log short.
            Log.w(TAG, "bad json (HTTP $code): ${text.take(160)}")
            null
        }
    }
}
