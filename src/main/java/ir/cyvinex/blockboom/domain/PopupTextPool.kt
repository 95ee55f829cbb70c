/*
 * Reuses released PopupText objects without resetting them; releases beyond maxCached are
 * discarded.
 */
package ir.cyvinex.blockboom.domain

class PopupTextPool(private val maxCached: Int = 24) {
    private val stack = ArrayDeque<PopupText>(maxCached)
    fun obtain(): PopupText = stack.removeLastOrNull() ?: PopupText()
    fun release(p: PopupText) {
        if (stack.size < maxCached) stack.addLast(p)
    }
}
