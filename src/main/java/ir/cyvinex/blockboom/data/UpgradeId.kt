/*
 * Six upgrade identifiers; each constant's ordinal follows its declaration order here.
 */
package ir.cyvinex.blockboom.data

enum class UpgradeId {
    DAMAGE,
    FIRE_RATE,
    MULTI_BALL,
    PIERCE,
    MAGNET,
    BULLET_SPEED,
}
