/*
 * Renders the game screen with the engine, the current coin count and three remembered callbacks
 * built from the view model, the nav controller and the caller's back action.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import game.viewmodel.GameViewModel
import ui.shop.GameScreen

/**
 * Composable linked to CoinsScreen.
 * Renders GameScreen.
 */
class CoinsScreenComposable(
    private val store: GameViewModel,
    private val navController: NavHostController,
    private val onBack: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry): Unit {
        // Coins come from the remembered save manager on each composition, so the shown balance
        // follows whatever that manager reports.
        val coins = rememberSaveManager().coins
        GameScreen(
            store.engine,
            coins,
            remember(store, navController) { StoreNavAction(store, navController, 1) },
            remember(navController) { Spark(navController, 10) },
            remember(store, onBack) { StoreCallbackAction(store, onBack, 0) },
        )
    }
}
