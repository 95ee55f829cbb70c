/*
 * Builds the app's root screen: it gathers the game view model, a save manager and the
 * application's sound manager, then picks what to compose. A support screen comes first, then a
 * blocking screen when the config repository reports a ban or version block; only otherwise are
 * the navigation host, music handling and banner composed. Access is checked on first composition
 * and on every lifecycle start, so a block can replace the content while the app runs. The current
 * route drives music through musicRouteEffect.
 */
@file:JvmName("AppNavigation")
package app.navigation

import android.app.Activity
import android.content.pm.ApplicationInfo
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.AccessState
import ir.cyvinex.blockboom.data.AdSlot
import ir.cyvinex.blockboom.data.AppConfigRepository
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager
import game.viewmodel.GameViewModel
import ui.components.AccessBlockedScreen
import ui.shop.SupportScreen

@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    val gameViewModel: GameViewModel = viewModel()
    val saveManager = rememberSaveManager()

    // True until onboarding is recorded as completed; keyed on saveManager, so a new save manager
    // re-reads it.
    val isFirstLaunch = remember(saveManager) { mutableStateOf(!saveManager.onboardingCompleted) }

    // The State holder, not its value, goes to the graph builder, so the remembered builder need
    // not change when the game state does.
    val gameState = gameViewModel.state.collectAsState()
    // Plain remember: the flag is lost on configuration change.
    val showSupportScreen = remember { mutableStateOf(false) }

    val ctx = LocalContext.current
    // Throws ClassCastException if the application class is any other type.
    val soundManager = (ctx.applicationContext as BlockBoomApp).soundManager

    // Stable per navController so the remembered builder keeps one lambda; launchSingleTop stops a
    // second home entry stacking when home is already on top.
    val navigateHome = remember(navController) {
        {
            navController.navigate(HomeDestination.HOME.route) {
                launchSingleTop = true
            }
        }
    }

    // App config: ban / minimum-version enforcement.
    AppConfigRepository.init(ctx)
    val accessState by AppConfigRepository.state.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the owner: a new owner gets a new observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                AppConfigRepository.check()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Runs once on entering composition; addObserver above also replays ON_START when the
    // lifecycle is already started, so check may run twice at launch.
    LaunchedEffect(Unit) {
        AppConfigRepository.check()
    }

    // Checked before access state, so the blocked screen's support button works; closing support
    // shows the blocked screen again if the block remains.
    if (showSupportScreen.value) {
        SupportScreen { showSupportScreen.value = false }
        return
    }

    // Returning here drops the effects and NavHost below from composition, disposing their
    // observers while blocked.
    when (accessState) {
        is AccessState.Banned, is AccessState.VersionBlocked -> {
            AccessBlockedScreen(accessState) {
                showSupportScreen.value = true
            }
            return
        }
        else -> Unit
    }

    // Null until the NavHost has set its graph.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    // Restarts on each route change, cancelling the previous run.
    LaunchedEffect(currentRoute) {
        musicRouteEffect(currentRoute, saveManager, soundManager)
    }

    // Present only while normal content is composed, so music is not paused or resumed by this
    // observer while blocked.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> soundManager.pauseMusic()
                Lifecycle.Event.ON_START -> soundManager.resumeMusic()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeDrawing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Debug builds only: a `bb_route` intent extra opens that route directly.
        val debugRoute = remember {
            // Any failure reading the flag counts as not debuggable.
            val debuggable = try {
                (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (e: Throwable) {
                false
            }
            // Null unless the context is an Activity whose intent carries the extra.
            if (debuggable) (ctx as? Activity)?.intent?.getStringExtra("bb_route") else null
        }
        // debugRoute is remembered once, so this runs once per composition entry.
        LaunchedEffect(debugRoute) {
            routeNavigationEffect(debugRoute, navController)
        }

        NavHost(
            navController = navController,
            // Kept for the NavHost's life: a new start destination would reset the back stack, and
            // onboarding's finish goes on to the first run.
            startDestination = remember { if (isFirstLaunch.value) "onboarding" else "home" },
            modifier = Modifier.weight(1f).fillMaxWidth(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None },
            // Remembered: a new builder would make NavHost build its graph again.
            builder = remember(saveManager, gameViewModel, navController) {
                NavHostContent(saveManager, isFirstLaunch, gameViewModel, navController, navigateHome, gameState)
            }
        )

        // Banner ad for non-premium users.
        if (!ProgressState.isPremium.value) {
            // Shown only while premium is false; reading the state value recomposes when it flips.
            AdSlot(Modifier.fillMaxWidth()) {
                // The house promo sells premium, which the shop offers.
                navController.navigate(ShopDestination.SHOP.route) { launchSingleTop = true }
            }
        }
    }
}

@Composable
internal fun rememberSaveManager(): SaveManager {
    val ctx = LocalContext.current
    // Same cast as above: the application must be the app's own application class.
    val application = ctx.applicationContext as BlockBoomApp
    // The app's SaveManager, asked for again whenever the context changes.
    return remember(ctx) { application.createSaveManager() }
}
