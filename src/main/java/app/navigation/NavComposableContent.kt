/*
 * Supplies the content lambda for five navigation routes, with kind choosing which screen is
 * drawn. Each branch casts its four untyped arguments to the animated scope, the back-stack entry,
 * the composer and the changed bits. It wraps the body in a trace section while tracing is active
 * and remembers a NavigationAction built from the shared navController with a number tied to that
 * branch. The screen receives that callback through the compose helper.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ui.shop.LeaderboardScreen
import ui.shop.SettingsScreen
import ui.shop.ShopScreen
import ui.shop.SupportScreen
import ui.shop.InviteFriendsScreen

/**
 * Every callback this instance remembers is built from the same navController. Kinds 0 to 3 select
 * fixed screens, and any other value falls through to the leaderboard.
 */
class NavComposableContent(
    val navController: NavHostController,
    val kind: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scopeArg: Any?, entryArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = scopeArg as AnimatedContentScope
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                // The changed bits are passed only to traceEventStart; the screen call receives 0
                // instead.
                val i = (changedArg as Number).toInt()
                // Start and end are each guarded by isTraceInProgress, so a section opened here is
                // closed at the end of the same branch.
                if (isTraceInProgress()) {
                    traceEventStart(-1444644987, i, -1, "ir.cyvinex.blockboom.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:495)")
                }
                // The replace group gives the remembered callback a fixed slot; rememberedValue
                // and updateRememberedValue read and write that slot by position.
                composer.startReplaceGroup(5004770)
                val changedInstance = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                // A new NavigationAction is created only on first composition, when the slot is
                // still Composer.Empty, or when navController is a different instance. Otherwise
                // every recomposition passes the same callback object to the screen.
                if (changedInstance || remembered === Composer.Empty) {
                    remembered = NavigationAction(navController, 1)
                    composer.updateRememberedValue(remembered)
                }
                val function = remembered as () -> Unit
                composer.endReplaceGroup()
                // The screen is invoked in the current composer with changed bits of 0.
                composer.compose(0) { SupportScreen(function) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                Unit
            }
            // The same pattern as kind 0, but it shows the invite screen and remembers
            // NavigationAction number 2.
            1 -> {
                val scope = scopeArg as AnimatedContentScope
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val i = (changedArg as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(1715361393, i, -1, "ir.cyvinex.blockboom.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:500)")
                }
                composer.startReplaceGroup(5004770)
                val changedInstance = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changedInstance || remembered === Composer.Empty) {
                    remembered = NavigationAction(navController, 2)
                    composer.updateRememberedValue(remembered)
                }
                val function = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose(0) { InviteFriendsScreen(function) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                Unit
            }
            // The same pattern for the shop screen, with NavigationAction number 11.
            2 -> {
                val scope = scopeArg as AnimatedContentScope
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val i = (changedArg as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(-2012616063, i, -1, "ir.cyvinex.blockboom.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:471)")
                }
                composer.startReplaceGroup(5004770)
                val changedInstance = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changedInstance || remembered === Composer.Empty) {
                    remembered = NavigationAction(navController, 11)
                    composer.updateRememberedValue(remembered)
                }
                val function = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose(0) { ShopScreen(function) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                Unit
            }
            // The settings screen needs two callbacks, so this branch remembers two actions,
            // numbers 12 and 13, in two consecutive groups.
            3 -> {
                val scope = scopeArg as AnimatedContentScope
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val i = (changedArg as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(276860354, i, -1, "ir.cyvinex.blockboom.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:476)")
                }
                composer.startReplaceGroup(5004770)
                val changedInstance = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changedInstance || remembered === Composer.Empty) {
                    remembered = NavigationAction(navController, 12)
                    composer.updateRememberedValue(remembered)
                }
                val onPrimary = remembered as () -> Unit
                composer.endReplaceGroup()
                // Each group holds one slot, so the two groups must stay in this order. Swapping
                // them would pair each callback with the other's slot until both are rebuilt.
                composer.startReplaceGroup(5004770)
                val changedInstance2 = composer.changedInstance(navController)
                var remembered2 = composer.rememberedValue()
                if (changedInstance2 || remembered2 === Composer.Empty) {
                    remembered2 = NavigationAction(navController, 13)
                    composer.updateRememberedValue(remembered2)
                }
                val onSecondary = remembered2 as () -> Unit
                composer.endReplaceGroup()
                // onPrimary, from number 12, is the first argument, and onSecondary, from number
                // 13, is the second.
                composer.compose(0) { SettingsScreen(onPrimary, onSecondary) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                Unit
            }
            else -> {
                // Any kind above 3, or a negative one, reaches this branch and draws the
                // leaderboard with NavigationAction number 14.
                val scope = scopeArg as AnimatedContentScope
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val i = (changedArg as Number).toInt()
                if (isTraceInProgress()) {
                    traceEventStart(-1728630525, i, -1, "ir.cyvinex.blockboom.ui.navigation.AppNavigation.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AppNavigation.kt:484)")
                }
                composer.startReplaceGroup(5004770)
                val changedInstance = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (changedInstance || remembered === Composer.Empty) {
                    remembered = NavigationAction(navController, 14)
                    composer.updateRememberedValue(remembered)
                }
                val function = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose(0) { LeaderboardScreen(function) }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                Unit
            }
        }
    }
}

/** Runs [content] in [this] composer, the way the compiled route lambdas above call their screens. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(this, changed)
