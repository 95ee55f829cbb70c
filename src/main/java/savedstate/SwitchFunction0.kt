/*
 * Implements a zero-argument function whose behaviour is chosen by an integer kind. Each branch
 * casts target to the type it needs and returns Unit or a computed value, and an unknown kind
 * throws IllegalStateException.
 */
package savedstate


// Shared lambda body: [kind] selects which action runs on [target].
class SwitchFunction0(val target: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            5 -> {
                val b = target as android.app.Activity?
                b?.finish()
                return Unit
            }

            6 -> {
                val flow = (target as ir.cyvinex.blockboom.BlockBoomApp).pendingItems
                // The value is reassigned only when the list is non-empty, so an empty list is
                // never replaced.
                if ((flow.value as List<*>).isNotEmpty()) {
                    flow.value = emptyList()
                }
                return Unit
            }

            7 -> {
                val last = (target as androidx.compose.foundation.lazy.LazyListState).layoutInfo.visibleItemsInfo.lastOrNull()
                // Visible items 3 to 7 give 7, and an empty layout gives 0.
                return if (last != null) last.index else 0
            }

            8 -> {
                val b = target as android.content.Context
                try {
                    val intent = android.content.Intent(
                        "android.intent.action.VIEW",
                        android.net.Uri.parse("https://github.com/example-dev")
                    )
                    b.startActivity(intent)
                } catch (e: Exception) {
                    android.widget.Toast.makeText(
                        b,
                        b.getString(ir.cyvinex.blockboom.R.string.settings_open_github_browser),
                        android.widget.Toast.LENGTH_LONG
                    ).show()
                }
                return Unit
            }

            10 -> {
                val arrayList = target as ArrayList<*>
                // Only element 0 is read, so an empty list throws IndexOutOfBoundsException.
                val typeProjection = arrayList[0] as kotlin.reflect.KType
                return typeProjection.classifier
            }

            else -> error("SwitchFunction0 has no kind $kind")
        }
    }
}
