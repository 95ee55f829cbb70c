/*
 * Checks an incoming route string against the destination enums before navigating, so no arbitrary
 * string reaches the controller.
 */
package app.navigation

import androidx.navigation.NavHostController

// Navigates to the given route only if it is one of the known destinations
suspend fun routeNavigationEffect(route: String?, navController: NavHostController) {
    val target = route ?: return
    if (target.isBlank()) {
        return
    }
    // The list is rebuilt on every call. A new destination must also add its enum route here, or
    // routes to it are silently dropped.
    val knownRoutes = listOf(
        HomeDestination.HOME.route,
        GameDestination.GAME.route,
        UpgradeDestination.UPGRADE.route,
        GameOverDestination.GAME_OVER.route,
        ShopDestination.SHOP.route,
        SettingsDestination.SETTINGS.route,
        LeaderboardDestination.LEADERBOARD.route,
        OnboardingDestination.ONBOARDING.route,
        SupportDestination.SUPPORT.route,
        StatsDestination.STATS.route,
        InviteDestination.INVITE.route
    )
    if (target in knownRoutes) {
        // launchSingleTop avoids stacking a copy when the target is already on top.
        navController.navigate(target) { launchSingleTop = true }
    }
}
