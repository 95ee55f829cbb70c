/*
 * A single callable class with two roles, selected by kind. As the NavHost builder lambda it
 * registers every route's composable. As a value callback it clears visible, starts ticket loading
 * and stores the picked number. The public constructors fix kind and the field types, and invoke
 * casts the untyped fields back, so each field must hold what its constructor put there.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import game.viewmodel.GameViewModel
import ir.cyvinex.blockboom.data.SaveManager
import kotlinx.coroutines.CoroutineScope
import ir.cyvinex.blockboom.data.TicketManager
import ui.shop.refreshTickets as startLoading

/**
 * The composable type of a route; the compiled route wrappers take its Composer explicitly. The
 * wrappers written as composable classes are called in a lambda: the JVM bridge that would let
 * NavHost call them through the function type is not generated for such classes.
 */
private typealias ComposableRoute = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

// kind 0 builds the navigation graph; kind 1 handles a picked value and starts loading
class NavHostContent private constructor(
    private val kind: Int,
    private val visible: MutableState<Boolean>,
    private val scope: Any,
    private val host: Any,
    private val state: Any,
    private val action: Any,
    private val gameState: State<*>
) : (Any?) -> Unit {

    /**
     * Callback form (kind 1): invoke expects an Int and writes it into gameState after loading
     * starts.
     */
    constructor(
        visible: MutableState<Boolean>,
        scope: CoroutineScope,
        host: Context,
        state: MutableState<*>,
        action: MutableState<*>,
        gameState: MutableState<*>
    ) : this(1, visible, scope, host, state, action, gameState)

    /**
     * Graph form (kind 0): despite the field names, scope holds the SaveManager, host the view
     * model and state the nav controller.
     */
    constructor(
        scope: SaveManager,
        visible: MutableState<Boolean>,
        host: GameViewModel,
        state: NavHostController,
        action: () -> Unit,
        gameState: State<*>
    ) : this(0, visible, scope, host, state, action, gameState)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // value is the builder that NavHost passes in; any other argument throws
                // ClassCastException.
                val builder = value as NavGraphBuilder
                val scope = this.scope as SaveManager
                val host = this.host as GameViewModel
                val state = this.state as NavHostController
                val action = this.action as () -> Unit
                // Each call adds one destination keyed by its route string. These strings must
                // match the ones passed to navigate elsewhere and the destination enums.
                builder.composable(
                    route = "onboarding",
                    content = { NavComposableLambda(scope, visible, host, state)(this, it) }
                )
                builder.composable(
                    route = "home",
                    content = { ActivityScreenComposable(host, state)(this, it) }
                )
                builder.composable(
                    route = "game",
                    content = { CoinsScreenComposable(host, state, action)(this, it) }
                )
                builder.composable(
                    route = "upgrade",
                    content = NavComposableLambda2(host, state, 0) as ComposableRoute
                )
                builder.composable(
                    route = "game_over",
                    content = { NavComposableLambda(host, action, state, gameState)(this, it) }
                )
                // One wrapper class serves five routes, told apart only by its second argument: 2
                // here, 3 settings, 4 leaderboard, 0 support and 1 invite.
                builder.composable(
                    route = "shop",
                    content = NavComposableContent(state, 2) as ComposableRoute
                )
                builder.composable(
                    route = "settings",
                    content = NavComposableContent(state, 3) as ComposableRoute
                )
                builder.composable(
                    route = "leaderboard",
                    content = NavComposableContent(state, 4) as ComposableRoute
                )
                builder.composable(
                    route = "stats",
                    content = NavComposableLambda2(scope, state, 1) as ComposableRoute
                )
                builder.composable(
                    route = "support",
                    content = NavComposableContent(state, 0) as ComposableRoute
                )
                builder.composable(
                    route = "invite",
                    content = NavComposableContent(state, 1) as ComposableRoute
                )
            }
            else -> {
                // The value is cast before any side effect, so a non-Int value throws without
                // touching any state.
                val scoreValue = value as Int
                visible.value = false
                // startLoading is refreshTickets imported under another name. It receives the
                // scope, the context, the ticket-list state and the String state.
                startLoading(
                    scope as CoroutineScope,
                    host as Context,
                    state as MutableState<List<TicketManager.Ticket>?>,
                    action as MutableState<String?>
                )
                // This cast only checks MutableState, because the Int type argument is erased. A
                // state of another type would fail later, when its value is read as an Int.
                gameState as MutableState<Int>
                gameState.value = scoreValue
            }
        }
    }
}
