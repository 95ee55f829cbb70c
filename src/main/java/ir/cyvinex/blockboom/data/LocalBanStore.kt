package ir.cyvinex.blockboom.data

import android.content.Context
import android.provider.Settings
import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object LocalBanStore {
    private const val TAG = "LocalBan"
    private const val PREFS = "bb_enforcement"
    private const val KEY_RECORD = "ban_record"
    private const val KEY_SECRET = "install_secret"
    private const val SIG_ALG = "HmacSHA256"

    // Ban verification
    // A ban record is accepted (honor the gate) only if its HMAC-SHA256 signature verifies; discard otherwise

    data class BanRecord(
        /** Ban reason. */
        val reason: String,
        /** Local device time (ms) when the ban was written; used for the revalidation timer. */
        val bannedAtMs: Long,
        /** Issued timestamp (ms); part of what's signed. */
        val issuedAtMs: Long,
    ) {
        /**
         * True when the record is older than [REVALIDATE_AFTER_MS] and should be re-checked.
         */
        val needsRevalidation: Boolean
            get() = System.currentTimeMillis() - bannedAtMs > REVALIDATE_AFTER_MS
    }

    // How old a stored ban record may be before it must be re-checked (6 hours). Stored with
    // wall-clock time.
    private const val REVALIDATE_AFTER_MS = 6 * 60 * 60 * 1000L

    // Stable per-install key and per-device seed material. The key lives in our SharedPreferences
    // (private to this app's sandbox); the device id mixes in so a ban record cannot be copied to
    // another handset and still verify
    private fun deviceId(ctx: Context): String = try {
        // Null or a failed lookup gives an empty id, and the key then comes from the stored secret
        // alone.
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    } catch (_: Throwable) {
        ""
    }

    /**
     * Reuses the stored secret. A missing, undecodable or empty one is replaced by 32 fresh random
     * bytes, after which any earlier record fails verification and load removes it.
     */
    private fun secret(ctx: Context): ByteArray {
        val appCtx = ctx.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY_SECRET, null)?.let {
            val decoded = try {
                Base64.decode(it, Base64.NO_WRAP)
            } catch (_: Throwable) {
                null
            }
            if (decoded != null && decoded.isNotEmpty()) return decoded
        }
        val fresh = ByteArray(32).also { SecureRandom().nextBytes(it) }
        // commit() writes synchronously, so the key is on disk before anything is signed with it.
        prefs.edit().putString(KEY_SECRET, Base64.encodeToString(fresh, Base64.NO_WRAP)).commit()
        return fresh
    }

    private fun sha256(bytes: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun sign(ctx: Context, payload: String): String {
        // Key is SHA-256 of secret plus device-id bytes, so a differing id or secret gives a
        // different key.
        val keyMaterial = secret(ctx) + deviceId(ctx).toByteArray(Charsets.UTF_8)
        val key = SecretKeySpec(sha256(keyMaterial), SIG_ALG)
        val mac = Mac.getInstance(SIG_ALG).apply { init(key) }
        val raw = mac.doFinal(payload.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(raw, Base64.NO_WRAP)
    }

    /**
     * Persist a ban (signed), using the current time as both the banned-at and issued timestamps.
     */
    fun record(context: Context, reason: String) {
        try {
            val now = System.currentTimeMillis()
            // Stored as reason|bannedAt|issuedAt|signature. load takes the first '|' field as the
            // reason, so a reason containing '|' shifts the fields.
            val payload = "$reason|$now|$now"
            val line = "$payload|${sign(context, payload)}"
            context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_RECORD, line).commit()
            Log.i(TAG, "ban recorded locally")
        } catch (t: Throwable) {
            Log.w(TAG, "failed to record ban: ${t.message}")
        }
    }

    /**
     * The length check returns early; equal-length strings are compared over every char, so timing
     * does not depend on where they first differ.
     */
    private fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var diff = 0
        for (i in a.indices) diff = diff or (a[i].code xor b[i].code)
        return diff == 0
    }

    /**
     * Returns the stored, verified ban record, or null if none/unverifiable. A record whose
     * signature doesn't match (tampered, copied, or legacy unsigned) is rejected and removed, so
     * there is no silent "first run records trust" fallback.
     */
    fun load(context: Context): BanRecord? {
        return try {
            val prefs = context.applicationContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val raw = prefs.getString(KEY_RECORD, null) ?: return null
            val parts = raw.split("|")
            if (parts.size < 4) {
                prefs.edit().remove(KEY_RECORD).commit()
                return null
            }
            val reason = parts[0]
            // A non-numeric field becomes 0, which changes the rebuilt payload, so the signature
            // check then fails and the record is removed.
            val bannedAt = parts[1].toLongOrNull() ?: 0L
            val issuedAt = parts[2].toLongOrNull() ?: 0L
            // Rejoins any remaining fields with '|' before comparing them as the signature.
            val sig = parts.drop(3).joinToString("|")
            val payload = "$reason|$bannedAt|$issuedAt"
            if (!constantTimeEquals(sig, sign(context, payload))) {
                Log.w(TAG, "ban record failed verification; discarded")
                prefs.edit().remove(KEY_RECORD).commit()
                return null
            }
            BanRecord(reason, bannedAt, issuedAt)
        } catch (t: Throwable) {
            Log.w(TAG, "failed to load ban: ${t.message}")
            null
        }
    }

    /** True if a (verified) local ban exists. See [load] */
    fun isBlockedLocally(context: Context): Boolean = load(context) != null

    /**
     * Remove the local ban.
     */
    fun clear(context: Context) {
        try {
            context.applicationContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove(KEY_RECORD).commit()
        } catch (t: Throwable) {
            Log.w(TAG, "failed to clear ban: ${t.message}")
        }
    }
}
