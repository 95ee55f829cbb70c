package ir.cyvinex.blockboom.domain

/**
 * HitByBlock is separate from GameOver, so a check for GameOver alone does not match it.
 */
enum class GameStatus { Playing, Paused, LevelComplete, GameOver, HitByBlock;

    /** The names the screens use for the statuses above. */
    companion object {
        val RUNNING = Playing
        val GAME_OVER_REVIVE = HitByBlock
        val GAME_OVER = GameOver
        val LEVEL_COMPLETE = LevelComplete
        /** A boss or mother level ends like any other, in LevelComplete. */
        val BOSS_VICTORY = LevelComplete
    }
}
