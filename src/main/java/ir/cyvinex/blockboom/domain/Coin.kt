/*
 * Holds a coin's motion, spin, lifetime and Free or Magnetized state. reset restores every field
 * to its start value so CoinPool can reuse the instance.
 */
package ir.cyvinex.blockboom.domain

class Coin {
    var x = 0f
    var y = 0f
    var vx = 0f
    var vy = 0f
    var rotation = 0f
    var spinSpeed = 0f
    var age = 0f
    var life = 1f
    var state: CoinState = CoinState.Free
    var collected: Boolean = false

    // Pool reset support
    fun reset() {
        x = 0f
        y = 0f
        vx = 0f
        vy = 0f
        rotation = 0f
        spinSpeed = 0f
        age = 0f
        life = 1f
        state = CoinState.Free
        collected = false
    }
}
