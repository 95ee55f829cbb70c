/*
 * Restores and saves the registry's state as one nested Bundle under a fixed key. performRestore
 * runs once, before the lifecycle reaches STARTED, and stores that nested bundle on the owner.
 * performSave later combines it with each registered provider's output and writes the result back
 * under the same key.
 */
package savedstate

import android.os.Bundle
import android.support.v4.media.session.b_2
import androidx.lifecycle.q_2
import androidx.lifecycle.y_2
import parcel.ParcelWriter
import savedstateimpl.SavedStateRegistryImpl

class SavedStateController(val owner: SavedStateRegistryImpl) {
    val registry = SavedStateRegistry(owner)

    /**
     * Attaches the owner first if needed. A null bundle, or one without the key, still marks the
     * owner restored with restoredState set to null, so any second call throws.
     */
    fun performRestore(bundle: Bundle?) {
        if (!owner.isAttached) {
            owner.performAttach()
        }
        val lifecycleOwner = owner.lifecycleOwner
        if ((lifecycleOwner.lifecycle as y_2).c.isAtLeast(q_2.STARTED)) {
            throw IllegalStateException(
                ("performRestore cannot be called when owner is ${(lifecycleOwner.lifecycle as y_2).c}")
                    .toString()
            )
        }
        if (owner.isRestored) {
            throw IllegalStateException("SavedStateRegistry was already restored.")
        }
        val flatState = if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
            ParcelWriter.getBundle(bundle, "androidx.lifecycle.BundlableSavedStateRegistry.key")
        } else {
            null
        }
        owner.restoredState = flatState
        owner.isRestored = true
    }

    fun performSave(outBundle: Bundle) {
        val map = emptyMap<String, Any?>()
        val flatState: Bundle = bundleutil.BundleFactory.bundleOf(*map.map { Pair(it.key, it.value) }.toTypedArray())
        val restored = owner.restoredState
        // Restored entries are copied in before any provider output is written.
        if (restored != null) {
            flatState.putAll(restored)
        }
        synchronized(owner.lock) {
            for (entry in owner.providers.entries) {
                b_2.O(flatState, entry.key as String, (entry.value as SavedStateProvider).saveState())
            }
        }
        // With no restored state and no providers, outBundle is left untouched.
        if (!flatState.isEmpty) {
            b_2.O(outBundle, "androidx.lifecycle.BundlableSavedStateRegistry.key", flatState)
        }
    }
}
