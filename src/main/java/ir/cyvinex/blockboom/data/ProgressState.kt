package ir.cyvinex.blockboom.data

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Compose state mirroring the coin balance and premium flag kept by
 * SaveManager. Call [sync] to copy the saved values in.
 */
object ProgressState {

    /**
     * Holds 0 and false until sync runs. Writes here are not saved back.
     */
    val coins: MutableLongState = mutableLongStateOf(0L)

    val isPremium: MutableState<Boolean> = mutableStateOf(false)

    /** Mirror the durable save into the reactive state. */
    fun sync(saveManager: SaveManager) {
        coins.longValue = saveManager.coins
        isPremium.value = saveManager.isPremium
    }
}
