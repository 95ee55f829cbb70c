/*
 * Builds the content of two navigation destinations from one class, with kind picking which: kind
 * 0 shows the upgrade screen for a GameViewModel target, and any other kind shows the stats screen
 * for a SaveManager target. Each branch caches its click callback in a replace group and passes it
 * to the screen.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import game.viewmodel.GameViewModel
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import ui.shop.StatsScreen
import ui.shop.upgradeScreen

/**
 * When kind is 0, target must be a GameViewModel; otherwise it must be a SaveManager. Any other
 * pairing throws ClassCastException at the casts in invoke.
 */
class NavComposableLambda2(
    val target: Any,
    val navController: NavHostController,
    val kind: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val vm = target as GameViewModel
                val engine = vm.engine
                // gameOver is true only for the LevelComplete status, and the callback below
                // captures the value read in this composition.
                val gameOver = engine.status == GameStatus.LevelComplete
                // Remembered callback, rebuilt only when its inputs change.
                composer.startReplaceGroup(-1746271574)
                // The non-short-circuit or makes every changed call run each time, which keeps the
                // composer's slot reads in step across recompositions.
                val invalid = composer.changed(gameOver) or composer.changedInstance(vm) or
                    composer.changedInstance(navController)
                var onContinue = composer.rememberedValue()
                // Composer.Empty marks a slot that has never been written, as on first
                // composition.
                if (invalid || onContinue == Composer.Empty) {
                    onContinue = {
                        // A cleared level moves on to the next one, played on the game screen. Reached
                        // from home, with no level to play, the screen goes back there.
                        if (gameOver) {
                            vm.engine.startNextLevel()
                            navController.navigate("game") { popUpTo("home") }
                        } else navController.popBackStack()
                    }
                    composer.updateRememberedValue(onContinue)
                }
                @Suppress("UNCHECKED_CAST")
                val onContinueAction = onContinue as () -> Unit
                composer.endReplaceGroup()
                composer.compose(0) { upgradeScreen(engine, onContinueAction, gameOver) }
            }
            else -> {
                composer.startReplaceGroup(5004770)
                // Only navController is captured, so it is the only key for rebuilding the
                // callback.
                val invalid = composer.changedInstance(navController)
                var onBack = composer.rememberedValue()
                if (invalid || onBack == Composer.Empty) {
                    onBack = Spark(navController, 15)
                    composer.updateRememberedValue(onBack)
                }
                @Suppress("UNCHECKED_CAST")
                val onBackAction = onBack as () -> Unit
                composer.endReplaceGroup()
                composer.compose(0) { StatsScreen(target as SaveManager, onBackAction) }
            }
        }
    }
}
