package ir.cyvinex.blockboom.domain

/**
 * HitByBlock is separate from GameOver, so a check for GameOver alone does not match it.
 */
enum class GameStatus { Playing, Paused, LevelComplete, GameOver, HitByBlock }
