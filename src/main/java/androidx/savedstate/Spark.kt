package androidx.savedstate

import android.view.View
import androidx.core.viewtree.getParentOrViewTreeDisjointParent
import owner.SavedStateOwner

// Walks up the view tree, following disjoint parents, until a view carries an owner tag.
fun View.savedStateRegistryOwnerOf(): SavedStateOwner? {
    // Returns null once the walk leaves the View hierarchy without finding a tagged owner.
    var view: View? = this
    while (view != null) {
        val owner = view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateOwner
        if (owner != null) {
            return owner
        }
        val parent = view.getParentOrViewTreeDisjointParent()
        view = parent as? View
    }
    return null
}

/**
 * Passing null clears the tag.
 */
fun View.setSavedStateRegistryOwner(owner: SavedStateOwner?) {
    setTag(
        R.id.view_tree_saved_state_registry_owner,
        owner
    )
}
