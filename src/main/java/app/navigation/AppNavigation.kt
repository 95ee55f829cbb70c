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

    // Read once per SaveManager, so the start destination reflects onboarding status at first
    // composition. Finishing onboarding flips it to false.
    val isFirstLaunch = remember(saveManager) { mutableStateOf(!saveManager.onboardingCompleted) }

    val gameState by gameViewModel.state.collectAsState()
    val showSupportScreen = remember { mutableStateOf(false) }

    val ctx = LocalContext.current
    // Requires the application class to be BlockBoomApp; any other type throws ClassCastException.
    val soundManager = (ctx.applicationContext as BlockBoomApp).soundManager

    // launchSingleTop avoids stacking a second HOME when it is already on top. Other back-stack
    // entries are kept.
    val navigateHome = remember(navController) {
        {
            navController.navigate(Routes.HOME) {
                launchSingleTop = true
            }
        }
    }

    // App config: ban / minimum-version enforcement.
    AppConfigRepository.init(ctx)
    val accessState by AppConfigRepository.state.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Refreshes access config each time the app returns to the foreground.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                AppConfigRepository.refresh()
            }
        }
        // Adding an observer replays lifecycle events up to the current state, so ON_START can
        // arrive right away alongside the launch refresh below.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    LaunchedEffect(Unit) {
        AppConfigRepository.refresh()
    }

    // Banned or version-blocked users see only the block screen. The early return skips the
    // NavHost and everything below it, but state remembered above survives until access is
    // restored.
    when (accessState) {
        is AccessState.Banned, is AccessState.VersionBlocked -> {
            AccessBlockedScreen(accessState) {
                showSupportScreen.value = true
            }
            return
        }
        else -> Unit
    }

    // The support screen replaces the whole UI, including the block screen, until it calls back to
    // close.
    if (showSupportScreen.value) {
        SupportScreen { showSupportScreen.value = false }
        return
    }

    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route

    // Reruns on every route change. Music follows the route only after onboarding is done, so
    // onboarding never switches tracks here.
    LaunchedEffect(currentRoute) {
        if (saveManager.onboardingCompleted) {
            // These literals must match the Routes constants. A route missing from this list turns
            // music off.
            val track = when (currentRoute) {
                "game" -> ir.cyvinex.blockboom.data.MusicTrack.GAME
                "touzuna_listening" -> ir.cyvinex.blockboom.data.MusicTrack.TOUZUNA_LISTENING
                "home", "levelSelect", "shop", "assets", "profile" -> ir.cyvinex.blockboom.data.MusicTrack.MENU
                null -> null // no destination yet → leave current track running
                else -> ir.cyvinex.blockboom.data.MusicTrack.OFF
            }
            soundManager.setTrack(track)
        }
    }

    // Pauses and resumes sound with app visibility. The observer is removed when the lifecycle
    // owner changes or this leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> soundManager.onAppBackgrounded()
                Lifecycle.Event.ON_START -> soundManager.onAppForegrounded()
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
            // Any failure reading the flags counts as non-debuggable, which disables the route
            // override.
            val debuggable = try {
                (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (e: Throwable) {
                false
            }
            // Remembered, so the extra is read only once. It is null when the context is not an
            // Activity.
            if (debuggable) (ctx as? Activity)?.intent?.getStringExtra("bb_route") else null
        }
        // Navigates once on entering composition when a debug route was given.
        LaunchedEffect(debugRoute) {
            debugRoute?.let {
                navController.navigate(it) { launchSingleTop = true }
            }
        }

        NavHost(
            navController = navController,
            startDestination = if (isFirstLaunch.value) "onboarding" else "home",
            modifier = Modifier.weight(1f).fillMaxWidth(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = { ExitTransition.None }
        ) {
            composable(Routes.ONBOARDING) {
                OnboardingScreen(
                    onFinished = {
                        saveManager.onboardingCompleted = true
                        isFirstLaunch.value = false
                    }
                )
            }

            composable(Routes.HOME) {
                HomeScreen(
                    onPlay = {
                        gameViewModel.loadLevel(
                            gameState.highestCompletedLevel.coerceAtMost(LevelCatalog.levels.size - 1)
                        )
                        navController.navigate(Routes.GAME)
                    },
                    onOpenAssets = { navController.navigate(Routes.ASSETS) },
                    onOpenProfile = { navController.navigate(Routes.PROFILE) },
                    onOpenLevelSelect = {
                        navController.navigate(Routes.LEVEL_SELECT)
                    }
                )
            }

            composable(Routes.LEVEL_SELECT) {
                LevelSelectScreen(
                    highestCompletedLevel = gameState.highestCompletedLevel,
                    onBack = navigateHome,
                    onSelectLevel = { index ->
                        gameViewModel.loadLevel(index)
                        navController.navigate(Routes.GAME)
                    }
                )
            }

            composable(Routes.GAME) {
                GameScreen(
                    viewModel = gameViewModel,
                    onBack = navigateHome
                )
            }

            composable(Routes.ASSETS) {
                AssetsScreen(onBack = navigateHome)
            }

            composable(Routes.PROFILE) {
                ProfileScreen(
                    onBack = navigateHome,
                    onTouzunaWon = { navController.navigate(Routes.TOUZUNA_LISTENING) },
                    onRestyled = { navController.navigate(Routes.TOUZUNA_CONFESSION) }
                )
            }

            composable(Routes.TOUZUNA_LISTENING) {
                // Pushes a new PROFILE entry rather than popping back.
                TouzunaListeningScreen(onBack = { navController.navigate(Routes.PROFILE) })
            }

            composable(Routes.TOUZUNA_CONFESSION) {
                TouzunaConfessionScreen(
                    onStartQuiz = { navController.navigate(Routes.TOUZUNA_QUIZ) },
                    onBack = { navController.navigate(Routes.PROFILE) }
                )
            }

            composable(Routes.TOUZUNA_QUIZ) {
                TouzunaQuizScreen(
                    onFinish = { navController.navigate(Routes.TOUZUNA_REWARD) },
                    onBack = { navController.navigate(Routes.TOUZUNA_CONFESSION) }
                )
            }

            composable(Routes.TOUZUNA_REWARD) {
                TouzunaRewardScreen(onBack = { navController.navigate(Routes.ASSETS) })
            }
        }

        // Banner ad for non-premium users.
        if (!ProgressState.isPremium().value) {
            AdSlot(Modifier.fillMaxWidth()) {
                // Reads the ViewModel state at click time rather than the collected snapshot.
                gameViewModel.loadLevel(gameViewModel.state.value.highestCompletedLevel)
                navController.navigate(Routes.GAME) { launchSingleTop = true }
            }
        }
    }
}

@Composable
private fun rememberSaveManager(): SaveManager {
    val ctx = LocalContext.current
    val application = ctx.applicationContext as BlockBoomApp
    // A new SaveManager is created whenever the context changes.
    return remember(ctx) { application.createSaveManager() }
}
