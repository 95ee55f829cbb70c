/*
 * Describes a purchasable cosmetic for the ball, cannon or background and reads and writes its
 * ownership through SaveManager, where each type keeps its owned ids as one comma-separated
 * string. purchase checks premium status and coins, charges the discounted finalPrice and adds the
 * id (plus the type's default id) to the list. It then selects the skin and calls
 * ProgressState.sync.
 */
package ir.cyvinex.blockboom.data

import androidx.compose.ui.graphics.Color

data class Skin(
    val id: String,
    val name: String,
    val description: String,
    val coinPrice: Long,
    val type: SkinType,
    val previewColor: Color,
    val isPremium: Boolean = false
) {
    /**
     * Applies a 20% discount truncated toward zero: 250 becomes 200, 1 becomes 0, and any
     * non-positive price is free.
     */
    val finalPrice: Long
        get() = if (coinPrice <= 0) 0 else (coinPrice * 0.8f).toLong()

    fun isOwned(saveManager: SaveManager): Boolean {
        val list = when (type) {
            SkinType.BALL -> saveManager.ownedBallSkins
            SkinType.CANNON -> saveManager.ownedCannonSkins
            SkinType.BACKGROUND -> saveManager.ownedBackgroundSkins
        }
        // Matches whole comma-separated entries exactly, so an id that is only part of another
        // entry does not count as owned.
        return list.split(",").contains(id)
    }

    fun purchase(saveManager: SaveManager): Boolean {
        if (isPremium && !saveManager.isPremium) return false
        
        if (saveManager.coins < finalPrice) return false
        
        val currentOwned = when (type) {
            SkinType.BALL -> saveManager.ownedBallSkins
            SkinType.CANNON -> saveManager.ownedCannonSkins
            SkinType.BACKGROUND -> saveManager.ownedBackgroundSkins
        }
        
        // Trims entries and drops blanks, so an empty stored string parses to an empty set instead
        // of one blank entry.
        val ownedList = currentOwned.split(",")
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toMutableSet()
            
        // Checked before coins are deducted, so buying an already-owned skin returns false and
        // costs nothing.
        if (ownedList.contains(id)) return false
        
        saveManager.coins -= finalPrice
        ownedList.add(id)
        
        
        val defaultId = when (type) {
            SkinType.BALL -> "default"
            SkinType.CANNON -> "cannon_default"
            SkinType.BACKGROUND -> "bg_default"
        }
        // A literal "default" entry suppresses adding the type's own default id, which for ball
        // skins is the same id.
        if (!ownedList.contains(defaultId) && !ownedList.contains("default")) {
            ownedList.add(defaultId)
        }
        
        val newListString = ownedList.joinToString(",")
        when (type) {
            SkinType.BALL -> saveManager.ownedBallSkins = newListString
            SkinType.CANNON -> saveManager.ownedCannonSkins = newListString
            SkinType.BACKGROUND -> saveManager.ownedBackgroundSkins = newListString
        }
        
        // Selection and sync happen only after the updated list has been stored.
        select(saveManager)
        ProgressState.sync(saveManager)
        return true
    }

    fun select(saveManager: SaveManager) {
        when (type) {
            SkinType.BALL -> saveManager.selectedBallSkin = id
            SkinType.CANNON -> saveManager.selectedCannonSkin = id
            SkinType.BACKGROUND -> saveManager.selectedBackgroundSkin = id
        }
    }
}
