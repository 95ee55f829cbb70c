/*
 * Draws either the onboarding screen or the game-over screen for a destination, and the secondary
 * constructor used picks which one through kind. The payload and state fields change meaning with
 * kind. For onboarding, payload is a SaveManager and state must be mutable. For game over, payload
 * is the back callback and state holds the current SettingsState. The game-over branch also routes
 * the system back button through a callback built from that same payload.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.activity.compose.BackHandler as OnBackHandler
import game.viewmodel.GameViewModel
import game.viewmodel.SettingsState
import ir.cyvinex.blockboom.data.SaveManager
import ui.shop.OnboardingScreen
import ui.shop.gameOverScreen

class NavComposableLambda private constructor(
    private val kind: Int, // 0 = onboarding screen, 1 = game over screen
    private val payload: Any,
    private val store: GameViewModel,
    private val navController: NavHostController,
    private val state: State<*>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    /**
     * Fixes kind 0 and takes a MutableState, which the onboarding branch needs because it casts
     * state back to MutableState.
     */
    constructor(
        saveManager: SaveManager,
        state: MutableState<*>,
        store: GameViewModel,
        navController: NavHostController,
    ) : this(0, saveManager, store, navController, state)

    /**
     * Fixes kind 1 with the back callback as payload, and state's value must be a SettingsState or
     * the game-over branch throws on its cast.
     */
    constructor(
        store: GameViewModel,
        onBack: () -> Unit,
        navController: NavHostController,
        state: State<*>,
    ) : this(1, onBack, store, navController, state)

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry): Unit {
        val payload = this.payload
        val store = this.store
        val navController = this.navController
        val state = this.state
        return when (kind) {
            0 -> {
                // This cast holds because kind 0 only comes from the constructor that takes a
                // MutableState.
                val mutableState = state as MutableState<*>
                OnboardingScreen(
                    save = payload as SaveManager,
                    onBack = remember(mutableState, store, navController) {
                        StateNavAction(mutableState, 0, store, navController)
                    })
            }

            else -> {
                val manager = rememberSaveManager()
                // Kind 1 is kept for the system back press, while kind 2, passed to the screen
                // further down, wraps the same callback as a separate action.
                val onBackAction = remember(store, payload) {
                    StoreCallbackAction(store, payload as () -> Unit, 1)
                }
                // Intercepts the system back gesture while this destination is shown.
                OnBackHandler(onBack = onBackAction)
                // The busy flag and achievement list are collected as state, so the screen
                // recomposes whenever either value changes.
                gameOverScreen(
                    store.engine,
                    manager.coins,
                    state.value as SettingsState,
                    remember(store) { StoreAction(store, 0) },
                    store.busy.collectAsState().value,
                    store.achievementList.collectAsState().value,
                    remember(store) { StoreAction(store, 1) },
                    remember(store) { androidx.navigation.GameScreenLambda(store, 6) },
                    remember(store, navController) { StoreNavAction(store, navController, 2) },
                    remember(store, payload) { StoreCallbackAction(store, payload as () -> Unit, 2) },
                    remember(store, navController) { StoreNavAction(store, navController, 3) },
                )
            }
        }
    }
}
