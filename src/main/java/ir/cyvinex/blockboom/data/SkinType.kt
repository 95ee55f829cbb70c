/*
 * Lists the three skin categories that catalog lookups and purchases filter by.
 */
package ir.cyvinex.blockboom.data

enum class SkinType {
    BALL, CANNON, BACKGROUND
}
