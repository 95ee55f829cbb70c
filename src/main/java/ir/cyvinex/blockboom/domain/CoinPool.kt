/*
 * obtain reuses and resets the last cached coin or makes a new one; release keeps at most
 * maxCached coins.
 */
package ir.cyvinex.blockboom.domain

class CoinPool(private val maxCached: Int = 64) {
    private val stack = ArrayDeque<Coin>(maxCached)

    fun obtain(): Coin {
        return stack.removeLastOrNull()?.also { it.reset() } ?: Coin()
    }

    fun release(c: Coin) {
        if (stack.size < maxCached) stack.addLast(c)
    }
}
