/*
 * Runs a rewarded ad and credits its reward, as a callable whose mode is fixed by the constructor
 * used. The first mode raises the loading flag and gives the ad manager a second-mode copy of
 * itself to run on success. That copy clears loading, marks the reward as granted, calls
 * onSuccess, adds the coins and syncs progress.
 */
package ui.shop

import androidx.compose.runtime.MutableState
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager

internal class RewardAdAction : () -> Unit {
    /**
     * Set to 0 by the constructor taking loading first and 1 by the one taking onSuccess first.
     * Both take the same parameter types, so argument order alone picks the mode.
     */
    private val mode: Int
    private val loading: MutableState<Boolean>
    private val onSuccess: () -> Unit
    private val saveManager: SaveManager
    private val reward: Long
    private val rewarded: MutableState<Boolean>

    constructor(
        loading: MutableState<Boolean>,
        onSuccess: () -> Unit,
        saveManager: SaveManager,
        reward: Long,
        rewarded: MutableState<Boolean>
    ) {
        mode = 0
        this.loading = loading
        this.onSuccess = onSuccess
        this.saveManager = saveManager
        this.reward = reward
        this.rewarded = rewarded
    }

    constructor(
        onSuccess: () -> Unit,
        saveManager: SaveManager,
        reward: Long,
        loading: MutableState<Boolean>,
        rewarded: MutableState<Boolean>
    ) {
        mode = 1
        this.onSuccess = onSuccess
        this.saveManager = saveManager
        this.reward = reward
        this.loading = loading
        this.rewarded = rewarded
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                loading.value = true
                // On success, a mode 1 copy of the same inputs runs; a failure clears the
                // loading flag.
                AdManager.showRewarded(
                    RewardAdAction(onSuccess, saveManager, reward, loading, rewarded),
                    { loading.value = false }
                )
            }
            else -> {
                loading.value = false
                rewarded.value = true
                onSuccess()
                // sync runs after addCoins, so it gets the saveManager with the reward already
                // added.
                saveManager.addCoins(reward)
                ProgressState.sync(saveManager)
            }
        }
    }
}
