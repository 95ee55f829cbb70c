/*
 * Recycles Particle objects. obtain resets a cached one before reuse, and release keeps at most
 * maxCached, dropping the rest.
 */
package ir.cyvinex.blockboom.domain

import kotlin.collections.ArrayDeque

class ParticlePool(private val maxCached: Int = 160) {
    private val stack = ArrayDeque<Particle>(maxCached)
    fun obtain(): Particle = if (stack.isNotEmpty()) stack.removeLast().also { it.reset() } else Particle()
    fun release(p: Particle) { if (stack.size < maxCached) stack.addLast(p) }
}
