/*
 * Maps the current route to background music. A null route does nothing, onboarding before
 * completion pauses music, game gets game music, and every other route gets home music.
 */
package app.navigation

import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SoundManager

// Picks the music for the current route
suspend fun musicRouteEffect(route: String?, saveManager: SaveManager, soundManager: SoundManager) {
    if (route == null) {
        return
    }
    if (!saveManager.onboardingCompleted && route == "onboarding") {
        soundManager.pauseMusic()
        return
    }
    when (route) {
        "game" -> soundManager.startGameMusic()
        else -> soundManager.startHomeMusic()
    }
}
