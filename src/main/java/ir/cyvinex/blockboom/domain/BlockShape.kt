/*
 * Lists block shapes; only SQUARE and HEXAGON report canSplit.
 */
package ir.cyvinex.blockboom.domain

enum class BlockShape {
    SQUARE,
    CIRCLE,
    HEXAGON,
    TRIANGLE,
    STAR;


    val canSplit: Boolean get() = this == SQUARE || this == HEXAGON
}
