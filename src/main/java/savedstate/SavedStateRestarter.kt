/*
 * Registers itself with the registry under a fixed key when constructed. On save, it returns a
 * bundle that holds restoredClasses as a list in insertion order.
 */
package savedstate

import android.os.Bundle
import android.support.v4.media.session.b_2

class SavedStateRestarter(registry: SavedStateRegistry) : SavedStateProvider {
    val restoredClasses = LinkedHashSet<String>()

    init {
        registry.registerProvider("androidx.savedstate.Restarter", this)
    }

    override fun saveState(): Bundle {
        val map = emptyMap<String, Any?>()
        val bundle = bundleutil.BundleFactory.bundleOf(*map.map { Pair(it.key, it.value) }.toTypedArray())
        b_2.R(bundle, "classes_to_restore", restoredClasses.toList())
        return bundle
    }
}
