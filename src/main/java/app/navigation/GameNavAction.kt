/*
 * Turns game-screen buttons into engine calls and navigation. Each instance is bound to one
 * button, and its kind fixes the branch that runs on every invoke. Kind 0 pauses and opens the
 * shop, 1 moves to the next stage, 2 retries, and any other value ends the run.
 */
package app.navigation

import androidx.navigation.NavHostController
import game.viewmodel.GameViewModel
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.RunSessionManager

// Game screen callback; kind selects which action it performs
class GameNavAction(
    private val session: GameViewModel,
    private val navController: NavHostController,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                session.engine.pauseIfPlaying()
                // launchSingleTop stops repeated taps from stacking a second shop entry on top of
                // the first.
                navController.navigate("shop") { launchSingleTop = true }
            }
            1 -> {
                val engine = session.engine
                // In RECORD mode the next level starts in place without leaving the game route.
                // Other modes open the upgrade screen and pop back to home, so home stays directly
                // beneath it.
                if (engine.mode == GameMode.RECORD) {
                    engine.startNextLevel()
                } else {
                    navController.navigate("upgrade") {
                        popUpTo("home")
                    }
                }
            }
            2 -> {
                val mode = session.engine.mode
                // Restart only when a life is available and could be consumed
                if (session.app.lives().canStart() && session.app.lives().tryConsumeLife()) {
                    // The mode is read before the life is consumed, so the retry keeps the
                    // finished run's mode.
                    session.startRun(mode)
                    navController.navigate("game") { popUpTo("home") }
                }
            }
            else -> {
                session.engine.flushCoins()
                RunSessionManager.abandon()
                navController.navigate("shop") {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
}

/** The route wrappers' name for [GameNavAction]. */
typealias StoreNavAction = GameNavAction

/** The route wrappers' name for [AbandonSessionAction]. */
typealias StoreCallbackAction = AbandonSessionAction
