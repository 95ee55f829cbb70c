/*
 * Maps an integer kind, fixed per instance, to one step on the shared controller: going back,
 * opening each secondary screen, ending a game or returning home. Kinds 1, 2, 11, 12 and 14, and
 * any unlisted value, all pop a single entry.
 */
package app.navigation

import androidx.navigation.NavHostController

// Navigation callback; kind selects which screen change it performs
class NavigationAction(
    private val navController: NavHostController,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Go back to home if it is on the stack, otherwise open it
                val popped = navController.popBackStack("home", inclusive = false)
                // Home was not on the stack, so it is opened, and the game entry and everything
                // above it are removed if present.
                if (!popped) {
                    navController.navigate("home") {
                        popUpTo("game") { inclusive = true }
                    }
                }
            }
            1, 2, 11, 12, 14 -> navController.popBackStack()
            // Shop and settings omit launchSingleTop, so repeated calls can push duplicate
            // entries.
            3 -> navController.navigate("shop")
            4 -> navController.navigate("upgrade") { launchSingleTop = true }
            5 -> navController.navigate("settings")
            6 -> navController.navigate("leaderboard") { launchSingleTop = true }
            7 -> navController.navigate("stats") { launchSingleTop = true }
            8 -> navController.navigate("support") { launchSingleTop = true }
            9 -> navController.navigate("invite") { launchSingleTop = true }
            // Popping game inclusively replaces it, so going back from game over never returns to
            // the finished game.
            10 -> navController.navigate("game_over") {
                popUpTo("game") { inclusive = true }
            }
            // Unlike kind 8, this also pops everything above home before opening support.
            13 -> navController.navigate("support") {
                popUpTo("home")
                launchSingleTop = true
            }
            else -> navController.popBackStack()
        }
    }
}

/** The route wrappers' name for [NavigationAction]. */
typealias Spark = NavigationAction
