package ui.shop

import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus

/** Ducks the music in the level-complete and boss-victory states and restores it otherwise. */
class MusicDucker(
    private val engine: GameEngine,
    private val soundManager: SoundManager,
) {
    fun duck() {
        // Only LEVEL_COMPLETE and BOSS_VICTORY duck the music; RUNNING and every other status
        // restore full volume.
        when (engine.status) {
            GameStatus.RUNNING -> soundManager.duckMusic(false)
            GameStatus.LEVEL_COMPLETE -> soundManager.duckMusic(true)
            GameStatus.BOSS_VICTORY -> soundManager.duckMusic(true)
            else -> soundManager.duckMusic(false)
        }
    }
}
