/*
 * Coin movement states; coins start as Free.
 */
package ir.cyvinex.blockboom.domain

enum class CoinState { Free, Magnetized }
