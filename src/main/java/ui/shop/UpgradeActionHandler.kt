/*
 * Three callable shop actions that write their results straight into Compose states. After
 * changing levels, the coin and free upgrade actions both re-read the coin balance, sync
 * ProgressState, bump fuseTickState and refresh the engine's cannon stats. The form action checks
 * its input and launches a ticket submission in a coroutine.
 */
package ui.shop

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.TicketManager
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.utils.VibrationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles an upgrade purchase with coins.
 */
class UpgradeActionHandler(
    private val upgradeManager: UpgradeManager,
    private val def: UpgradeManager.UpgradeDef,
    private val saveManager: SaveManager,
    private val engine: GameEngine,
    private val context: Context,
    private val coinsState: MutableState<Long>,
    private val fuseTickState: MutableIntState,
    private val upgradeJustBoughtState: MutableState<UpgradeId?>,
    private val upgradeNotEnoughState: MutableState<Boolean>,
) : () -> Unit {
    /** Purchase an upgrade with coins and update all bindings. */
    override fun invoke() {
        // buy reports success as a Boolean; the balance is re-read right after either way, so the
        // shown coins follow whatever buy stored.
        val ok = upgradeManager.buy(def.id)
        coinsState.value = saveManager.coins
        if (ok) {
            ProgressState.sync(saveManager)
            // Incremented as a change tick so readers of fuseTickState recompose; the failure
            // branch increments it too.
            fuseTickState.intValue++
            engine.refreshCannonStats()
            // Records the bought id in shared state.
            upgradeJustBoughtState.value = def.id
            // Short haptic feedback; failures are ignored.
            try {
                VibrationHelper.vibrate(context, 30L, 120)
            } catch (_: Throwable) { /* haptic optional */ }
        } else {
            coinsState.value = saveManager.coins
            fuseTickState.intValue++
            upgradeNotEnoughState.value = true
        }
    }
}

/**
 * Consumes a free upgrade and grants one level of [def] without spending coins.
 */
class FreeUpgradeAction(
    private val saveManager: SaveManager,
    private val upgradeManager: UpgradeManager,
    private val def: UpgradeManager.UpgradeDef,
    private val engine: GameEngine,
    private val freeUpgradeOfferState: MutableState<UpgradeId?>,
    private val freeUpgradesLeftState: MutableIntState,
    private val coinsState: MutableState<Long>,
    private val fuseTickState: MutableIntState,
    private val upgradeJustBoughtState: MutableState<UpgradeId?>,
) : () -> Unit {
    override fun invoke() {
        // Cleared first, before any save change, so the offer is gone from state even if a later
        // call throws.
        freeUpgradeOfferState.value = null
        // Stores the count that consumeFreeUpgrade returns rather than adjusting the state
        // locally.
        freeUpgradesLeftState.intValue = saveManager.consumeFreeUpgrade()
        upgradeManager.grantFreeLevel(def.id)
        // Coins are re-read even though none are spent, which keeps coinsState aligned with
        // saveManager before the sync.
        coinsState.value = saveManager.coins
        ProgressState.sync(saveManager)
        fuseTickState.intValue++
        engine.refreshCannonStats()
        upgradeJustBoughtState.value = def.id
    }
}

/**
 * Launches [SubmitTicketAction] when both fields are filled in and no
 * submission is running; clears [errorState] first.
 */
class FormSubmitAction(
    private val scope: CoroutineScope,
    private val firstFieldState: MutableState<String>,
    private val secondFieldState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val context: Context,
    private val text: String,
    private val onResult: (Any?) -> Unit,
    private val resultState: MutableState<TicketManager.Category>,
) : () -> Unit {
    override fun invoke() {
        // Both fields must be non-blank and no submission may be running; otherwise the tap does
        // nothing.
        if (firstFieldState.value.isBlank() || secondFieldState.value.isBlank() || busyState.value) return
        // Busy and error are set before launch, so a repeat tap is rejected and an old error
        // disappears at once.
        busyState.value = true
        errorState.value = null
        scope.launch {
            // Built with positional arguments, then invoked with the launched coroutine's scope as
            // this.
            SubmitTicketAction(
                context,
                text,
                onResult,
                firstFieldState,
                secondFieldState,
                resultState,
                busyState,
                errorState,
            )(this)
        }
    }
}
