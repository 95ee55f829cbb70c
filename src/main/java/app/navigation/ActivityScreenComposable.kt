/*
 * Renders the home screen for a navigation destination, building its nine callbacks from the view
 * model, the nav controller and the current activity. Each callback is wrapped in remember, keyed
 * on the values it captures, so recomposition reuses the same instance until one of those keys
 * changes.
 */
package app.navigation

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import game.viewmodel.GameViewModel
import androidx.activity.compose.LocalActivity
import savedstate.SwitchFunction0
import ui.shop.HomeScreen

/**
 * Composable linked to ActivityScreen.
 * Renders HomeScreen.
 */
class ActivityScreenComposable(
    private val store: GameViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry): Unit {
        val store = this.store
        val navController = this.navController
        // The cast fails when no activity is provided through LocalActivity, so this destination
        // needs an activity host.
        val activity = LocalActivity.current as Activity
        HomeScreen(
            remember(store, navController) { androidx.navigation.NavHostLambda(8, store, navController) },
            remember(navController) { Spark(navController, 3) },
            remember(navController) { Spark(navController, 4) },
            remember(navController) { Spark(navController, 5) },
            remember(navController) { Spark(navController, 6) },
            remember(navController) { Spark(navController, 7) },
            remember(navController) { Spark(navController, 8) },
            remember(navController) { Spark(navController, 9) },
            remember(activity) { SwitchFunction0(activity, 5) },
        )
    }
}
