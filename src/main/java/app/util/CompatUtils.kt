/*
 * Bundles several unrelated library callbacks into one class: logging profile install result
 * codes, creating a collection chosen by strategyIndex, sending an app set id request through a
 * Binder parcel, reading package signatures and turning a permission result intent into a boolean.
 * The static helpers in the companion build a ViewModel provider, delete text together with any
 * z_2 spans it touches, and match a package's signing certificate. The only instance state is
 * strategyIndex, and only s reads it. The secondary constructors fix it to 27, 11 or 10, none of
 * which s maps specially, so those instances get an ArrayDeque from s. The static helpers read no
 * instance state.
 */
package app.util

import T.z_2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Parcel
import android.text.Editable
import android.text.Selection
import android.util.Log

import androidx.lifecycle.V_2
import androidx.lifecycle.X_2
import androidx.lifecycle.Z_2
import androidx.lifecycle.k

import java.io.Serializable
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.max
import kotlin.math.min

import app.util.m_2
import app.util.n_2
import app.util.o_2

/**
 * Helper that implements several library callbacks behind one class.
 *
 * strategyIndex selects which collection [s] creates.
 */
open class CompatUtils(
    @JvmField val strategyIndex: Int,
) : Q0.e_2, c0.b_2, com.google.gson.internal.l_2, com.google.gson.m_2, com.google.gson.f_2, k0.g_2, q1.h {

    constructor(source: z1.g_2) : this(27)

    constructor() : this(11) {
        ArrayList<Any>()
        HashMap<Any, Any>()
    }

    constructor(source: X.g_2) : this(10) {
        CopyOnWriteArrayList<Any>()
    }

    /**
     * Identity mapping, so a(42) returns 42.
     */
    override fun a(value: Long): Long = value

    /**
     * Logs a profile installer result code, as an error for the failure codes 6, 7 and 8.
     */
    override fun c(resultCode: Int, data: Serializable?) {
        // Maps the code to its constant name. Any other code, such as 0 or 9, gets an empty
        // message that is still logged.
        val diagnosticCode = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 are logged at error level. For these codes, data must be null or a
        // Throwable, because the cast on the next line throws ClassCastException otherwise.
        if (
            resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e(TAG, diagnosticCode, data as Throwable?)
        } else {
            // Every other code, unknown ones included, is logged at debug level, and data is
            // dropped.
            Log.d(TAG, diagnosticCode)
        }
    }

    /**
     * getSignatures reads the package signature set from PackageManager.
     */
    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        packageName: String,
        packageManager: PackageManager,
    ): Array<Signature>? {
        // An unknown package throws NameNotFoundException, which reaches the caller as declared.
        // The deprecated GET_SIGNATURES flag is why the deprecation warning is suppressed.
        val packageInfo = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        )
        return packageInfo.signatures
    }

    /**
     * parseGrantResult converts a permission dialog response into a boolean grant result.
     */
    fun parseGrantResult(
        intentData: Intent?,
        resultCode: Int,
    ): Any {
        // A null intent or any code other than RESULT_OK, such as RESULT_CANCELED after a
        // dismissed dialog, yields false.
        if (intentData != null && resultCode == Activity.RESULT_OK) {
            val grants = intentData.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
            )
            // True if at least one entry equals PERMISSION_GRANTED (0). For example, [0, -1] gives
            // true, while [-1] or a missing extra gives false. The Boolean is returned boxed as
            // Any.
            return grants?.any { it == PackageManager.PERMISSION_GRANTED } ?: false
        }
        return false
    }

    /**
     * Logs a fixed diagnostic under the same tag as c.
     */
    override fun h() {
        Log.d(TAG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Creates the collection selected by strategyIndex.
     */
    override fun s(): Any {
        // Each call returns a new empty collection: 19 gives ConcurrentHashMap, 20 gives
        // LinkedHashMap, 21 gives a TreeSet with natural ordering (so its elements must be
        // mutually Comparable), and any other value gives ArrayDeque.
        return when (strategyIndex) {
            19 -> ConcurrentHashMap<Any, Any>()
            20 -> LinkedHashMap<Any, Any>()
            21 -> TreeSet<Any>()
            else -> ArrayDeque<Any>()
        }
    }

    /**
     * Sends an app set id request to the remote service; the result arrives through the callback stub.
     */
    override fun t(client: Any?, completion: Any?) {
        // These casts throw ClassCastException if the caller passes other types.
        val appSetClient = client as z1.b_2
        val callback = completion as F1.g_2
        val api = appSetClient.p() as z1.c_2
        val stubAdapter = z1.f_2(callback)
        // The request is written in a fixed order: the interface token, then the int 1 and the
        // block written through w1.a_2, then the callback binder. The receiving side reads a
        // Parcel positionally, so this order must stay as it is.
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        z1.a_2.a
        data.writeInt(1)
        w1.a_2.Q(data, w1.a_2.O(data, 20293))
        data.writeStrongBinder(stubAdapter)
        val result = Parcel.obtain()
        try {
            // Transaction code 1 with flags 0 is a blocking two-way call. readException rethrows
            // any exception the remote side wrote into the reply.
            api.c.transact(1, data, result, 0)
            result.readException()
        } finally {
            data.recycle()
            result.recycle()
        }
    }

    companion object {
        private const val TAG = "ProfileInstaller"

        private const val TAG_SIGN_VERIFIER = "GoogleSignatureVerifier"

        /** Shared instance slot. **/
        @JvmField
        var profileKey: CompatUtils? = null

        /** Shared instance slot. **/
        @JvmField
        var profileName: CompatUtils? = null

        /**
         * Creates a ViewModel provider for the owner, using the owner's default factory
         * and creation extras when it offers them.
         */
        @JvmStatic
        fun getActivityViewModel(
            owner: Z_2,
            factory: V_2 = if (owner is k) {
                // The default is evaluated on each call. An owner of type k supplies its own
                // factory; any other owner falls back to e0.b_2.a.
                owner.defaultViewModelProviderFactory
            } else {
                e0.b_2.a
            },
        ): X_2 {
            // Extras are chosen from the owner alone, so an explicitly passed factory still
            // receives the owner's creation extras when the owner is k.
            val extras: c0.c_2 = if (owner is k) {
                owner.defaultViewModelCreationExtras
            } else {
                c0.a_2.b
            }
            return X_2(owner.viewModelStore, factory, extras)
        }

        /**
         * removeSpansAware deletes the requested text around the cursor together with any
         * z_2 span it touches. Returns true only when such a span was removed.
         */
        @JvmStatic
        fun removeSpansAware(
            inputConnection: V.b_2?,
            editable: Editable?,
            before: Int,
            after: Int,
            always: Boolean,
        ): Boolean {
            // Rejects a null editable or negative counts before anything is edited.
            if (
                editable == null ||
                before < 0 ||
                after < 0
            ) {
                return false
            }

            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)

            // Requires a collapsed cursor. No selection (-1) or a non-empty range returns false.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            // With always, the counts are whole code points and a broken surrogate pair aborts.
            // Without it, they are UTF-16 chars clamped to the text bounds.
            if (always) {
                var numberOfSurrogatePair = max(before, 0)
                var editableLength = editable.length

                /*
                 * Walk backwards over whole code points. A broken surrogate pair
                 * makes the range invalid (-1); running past the start stops at 0.
                 */
                selectionStart = if (selectionStart < 0 || editableLength < selectionStart || numberOfSurrogatePair < 0) {
                    -1
                } else {
                    // For "a😀" with the cursor at 3 and before = 1: index 2 is a low surrogate,
                    // which sets foundSurrogate; index 1 is the matching high surrogate, which
                    // drops the count to 0; the result is 1, so the whole emoji is covered.
                    var currentIndex = selectionStart
                    var foundSurrogate = false
                    var loopResult = -1

                    while (true) {
                        if (numberOfSurrogatePair == 0) {
                            loopResult = currentIndex
                            break
                        }
                        // Running past index 0 gives 0, so before = 5 in "ab" from 2 yields 0. If
                        // this happens halfway through a pair, the result stays -1.
                        if (--currentIndex < 0) {
                            if (!foundSurrogate) {
                                loopResult = 0
                            }
                            break
                        }

                        val c = editable[currentIndex]

                        if (foundSurrogate) {
                            if (!c.isHighSurrogate()) {
                                break
                            }
                            numberOfSurrogatePair--
                            foundSurrogate = false
                        } else if (!c.isSurrogate()) {
                            numberOfSurrogatePair--
                        } else if (c.isHighSurrogate()) {
                            // A high surrogate met with no low surrogate after it is unpaired, so
                            // the walk ends with -1.
                            break
                        } else {
                            foundSurrogate = true
                        }
                    }

                    loopResult
                }

                numberOfSurrogatePair = max(after, 0)
                editableLength = editable.length

                /*
                 * Walk forwards over whole code points. A broken surrogate pair
                 * makes the range invalid (-1); running past the end stops at the length.
                 */
                selectionEnd = if (selectionEnd < 0 || editableLength < selectionEnd || numberOfSurrogatePair < 0) {
                    -1
                } else {
                    var startSurrogate = false
                    var loopResult = -1

                    // For "😀b" with the cursor at 0 and after = 1: the high surrogate at 0 moves
                    // selectionEnd to 1, and the low surrogate there completes the pair and moves
                    // it to 2, which is returned.
                    while (true) {
                        if (numberOfSurrogatePair == 0) {
                            loopResult = selectionEnd
                            break
                        }
                        // Reaching the end gives the text length, unless a pair was left open, in
                        // which case the result is -1.
                        if (selectionEnd >= editableLength) {
                            if (!startSurrogate) {
                                loopResult = editableLength
                            }
                            break
                        }

                        val c = editable[selectionEnd]

                        if (startSurrogate) {
                            if (!c.isLowSurrogate()) {
                                break
                            }
                            numberOfSurrogatePair--
                            selectionEnd++
                            startSurrogate = false
                        } else if (!c.isSurrogate()) {
                            numberOfSurrogatePair--
                            selectionEnd++
                        } else if (c.isLowSurrogate()) {
                            // A low surrogate with no high surrogate before it is unpaired and
                            // invalidates the range.
                            break
                        } else {
                            selectionEnd++
                            startSurrogate = true
                        }
                    }

                    loopResult
                }

                // return if we encounter a invalid range
                if (selectionStart == -1 || selectionEnd == -1) {
                    return false
                }
            } else {
                // Plain char arithmetic. For example, cursor 3 with before = 5 clamps to 0, and
                // after = 2 in a text of length 4 clamps to 4.
                selectionStart = max(selectionStart - before, 0)
                selectionEnd = min(
                    (selectionEnd + after), editable.length
                )
            }

            // Collects the z_2 spans overlapping the computed range. If there are none, nothing is
            // deleted at all, not even the requested chars, and the method returns false.
            val spans = editable.getSpans(selectionStart, selectionEnd, z_2::class.java)
            if (spans != null && spans.isNotEmpty()) {
                var newSelectionStart = selectionStart
                var newSelectionEnd = selectionEnd
                // The deletion grows to the union of the range and every span found. For example,
                // range 4..6 and a span at 2..5 delete 2..6.
                for (span2 in spans) {
                    val spanStart = editable.getSpanStart(span2)
                    val spanEnd = editable.getSpanEnd(span2)
                    newSelectionStart = min(spanStart, newSelectionStart)
                    newSelectionEnd = max(spanEnd, newSelectionEnd)
                }

                newSelectionStart = max(newSelectionStart, 0)
                newSelectionEnd = min(newSelectionEnd, editable.length)
                // inputConnection must be non-null whenever a span is found, or !! throws. The
                // batch edit makes the deletion reach the input connection as one edit.
                inputConnection!!.beginBatchEdit()
                editable.delete(newSelectionStart, newSelectionEnd)
                inputConnection.endBatchEdit()

                return true
            }

            return false
        }

        /**
         * execute checks whether the package's single signing certificate is one of the known Google certificates.
         */
        @JvmStatic
        fun execute(packageInfo: PackageInfo?): Boolean {
            // Missing package info or signatures counts as no match.
            if (packageInfo == null || packageInfo.signatures == null) {
                return false
            }

            val googleCertificates = o_2.a
            val signatures = packageInfo.signatures
            var certificateFound: m_2? = null
            if (signatures != null) {
                // Only a package with exactly one signature is checked. Any other count, including
                // an empty array, takes the warning branch and returns false.
                if (signatures.size == 1) {
                    // The signature bytes are wrapped in n_2 and compared by equals with each
                    // element of o_2.a. The first match ends the search.
                    val packageCertificate = n_2(signatures[0].toByteArray())
                    for (googleSignatureCertificate in googleCertificates) {
                        if (googleSignatureCertificate == packageCertificate) {
                            certificateFound = googleSignatureCertificate
                            break
                        }
                    }
                } else {
                    Log.w(TAG_SIGN_VERIFIER, "Package has more than one signature.")
                }
            }

            return certificateFound != null
        }
    }
}
