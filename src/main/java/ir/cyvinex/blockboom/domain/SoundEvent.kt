/*
 * Enumerates the distinct sound requests gameplay can raise, from firing and hits to level
 * outcomes.
 */
package ir.cyvinex.blockboom.domain

/** Sounds the game can request. */
enum class SoundEvent {
    FIRE,
    BLOCK_HIT,
    BLOCK_CRACK,
    BLOCK_DESTROY,
    COIN,
    POWER_UP_SPAWN,
    POWER_UP_COLLECT,
    FREEZE_ACTIVATE,
    BOSS_HIT,
    BOSS_SPAWN,
    LEVEL_COMPLETE,
    GAME_OVER,
    HEART_LOST,
    COMBO,
}
