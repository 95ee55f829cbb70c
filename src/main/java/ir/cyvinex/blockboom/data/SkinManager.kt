/*
 * Keeps the player's chosen and owned ball, cannon and background skins as Compose state copied
 * from SaveManager, and runs purchases and selections against them. The six state fields start
 * from the saved values. A purchase goes through the skin's own purchase call on SaveManager, and
 * then refresh() copies all six values back. A selection writes the id to SaveManager and to the
 * matching field directly. Owned lists are comma-separated strings that are split on every
 * ownership check, and the visual properties resolve the current selection through the theme
 * catalogs on each read.
 */
package ir.cyvinex.blockboom.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.theme.BackdropCatalog
import app.theme.BallSkins
import app.theme.BallVisual
import app.theme.CannonPresets
import app.theme.CannonVisual
import app.theme.GameBackdrop

/**
 * SaveManager holds the persisted values; nothing here is saved except through it.
 */
class SkinManager(private val saveManager: SaveManager) {

    /**
     * Each field is snapshot state, so composables reading it recompose when refresh() or a select
     * call assigns it; the private setters keep those the only writers.
     */
    var selectedBallSkin by mutableStateOf(saveManager.selectedBallSkin)
        private set
    var selectedCannonSkin by mutableStateOf(saveManager.selectedCannonSkin)
        private set
    var selectedBackgroundSkin by mutableStateOf(saveManager.selectedBackgroundSkin)
        private set
    /**
     * Owned sets stay as raw comma-separated strings, such as "bg_default, bg_night", and are
     * parsed on each check.
     */
    var ownedBallSkins by mutableStateOf(saveManager.ownedBallSkins)
        private set
    var ownedCannonSkins by mutableStateOf(saveManager.ownedCannonSkins)
        private set
    var ownedBackgroundSkins by mutableStateOf(saveManager.ownedBackgroundSkins)
        private set

    val backdrop: GameBackdrop
        get() {
            // A stored id of default is mapped to bg_default before the catalog lookup, so both
            // spellings show the same backdrop.
            val selectedId = if (selectedBackgroundSkin == "default") "bg_default" else selectedBackgroundSkin
            return BackdropCatalog.findBackdrop(selectedId)
        }

    val ballVisual: BallVisual
        get() = BallSkins.findSkin(selectedBallSkin)

    val cannonVisual: CannonVisual
        get() = CannonPresets.findPreset(selectedCannonSkin)

    fun getSkinsByType(type: SkinType): List<Skin> = SkinCatalog.getSkinsByType(type)

    fun isBackgroundOwned(id: String): Boolean {
        // Entries are trimmed, so the list "a, b" matches id b. Owning the plain default entry
        // also counts as owning bg_default.
        val owned = ownedBackgroundSkins.split(",").map { it.trim() }.toSet()
        return owned.contains(id) || (id == "bg_default" && owned.contains("default"))
    }

    fun isBallOwned(id: String): Boolean {
        // Matches only exact trimmed ids; no default alias applies to balls.
        return ownedBallSkins.split(",").map { it.trim() }.contains(id)
    }

    fun isCannonOwned(id: String): Boolean {
        val owned = ownedCannonSkins.split(",").map { it.trim() }.toSet()
        return owned.contains(id) || (id == "cannon_default" && owned.contains("default"))
    }

    /**
     * Outcome of a purchase attempt; the Bool wrappers reduce it to success or not.
     */
    sealed class PurchaseResult {
        object Success : PurchaseResult()
        object AlreadyOwned : PurchaseResult()
        object NotEnoughCoins : PurchaseResult()
        object PremiumRequired : PurchaseResult()
        object NotFound : PurchaseResult()
    }

    fun purchaseBackground(id: String): PurchaseResult {
        // Looks up by id and type first, then falls back to an id-only lookup that is kept only if
        // its type is BACKGROUND; anything else is NotFound.
        val skin = SkinCatalog.getSkinByIdAndType(id, SkinType.BACKGROUND) 
            ?: SkinCatalog.getSkinById(id)?.takeIf { it.type == SkinType.BACKGROUND }
            ?: return PurchaseResult.NotFound
        
        // Checks run in a fixed order: premium gate, then ownership, then coins. A non-premium
        // player asking for an owned premium skin therefore gets PremiumRequired, not
        // AlreadyOwned.
        if (skin.isPremium && !saveManager.isPremium) return PurchaseResult.PremiumRequired
        if (isBackgroundOwned(id)) return PurchaseResult.AlreadyOwned
        // Example: 80 coins against a finalPrice of 100 returns NotEnoughCoins before purchase is
        // called.
        if (saveManager.coins < skin.finalPrice) return PurchaseResult.NotEnoughCoins
        
        // The skin's purchase writes through SaveManager, and refresh() then pulls the new owned
        // list into the state fields. A false return is reported as NotFound.
        if (skin.purchase(saveManager)) {
            refresh()
            return PurchaseResult.Success
        }
        return PurchaseResult.NotFound
    }

    /**
     * For callers that only need success; every other result maps to false.
     */
    fun purchaseBackgroundBool(id: String): Boolean = purchaseBackground(id) is PurchaseResult.Success

    fun purchaseBall(id: String): PurchaseResult {
        // Same lookup and check order as purchaseBackground, limited to BALL skins.
        val skin = SkinCatalog.getSkinByIdAndType(id, SkinType.BALL)
            ?: SkinCatalog.getSkinById(id)?.takeIf { it.type == SkinType.BALL }
            ?: return PurchaseResult.NotFound
        
        if (skin.isPremium && !saveManager.isPremium) return PurchaseResult.PremiumRequired
        if (isBallOwned(id)) return PurchaseResult.AlreadyOwned
        if (saveManager.coins < skin.finalPrice) return PurchaseResult.NotEnoughCoins
        
        if (skin.purchase(saveManager)) {
            refresh()
            return PurchaseResult.Success
        }
        return PurchaseResult.NotFound
    }

    fun purchaseBallBool(id: String): Boolean = purchaseBall(id) is PurchaseResult.Success

    fun purchaseCannon(id: String): PurchaseResult {
        // Same lookup and check order as purchaseBackground, limited to CANNON skins.
        val skin = SkinCatalog.getSkinByIdAndType(id, SkinType.CANNON)
            ?: SkinCatalog.getSkinById(id)?.takeIf { it.type == SkinType.CANNON }
            ?: return PurchaseResult.NotFound
        
        if (skin.isPremium && !saveManager.isPremium) return PurchaseResult.PremiumRequired
        if (isCannonOwned(id)) return PurchaseResult.AlreadyOwned
        if (saveManager.coins < skin.finalPrice) return PurchaseResult.NotEnoughCoins
        
        if (skin.purchase(saveManager)) {
            refresh()
            return PurchaseResult.Success
        }
        return PurchaseResult.NotFound
    }

    fun purchaseCannonBool(id: String): Boolean = purchaseCannon(id) is PurchaseResult.Success

    /**
     * Re-reads all six values from SaveManager. Call it after saved skins change anywhere other
     * than the select methods, because the fields are otherwise only set at construction and by
     * those methods.
     */
    fun refresh() {
        selectedBallSkin = saveManager.selectedBallSkin
        selectedCannonSkin = saveManager.selectedCannonSkin
        selectedBackgroundSkin = saveManager.selectedBackgroundSkin
        ownedBallSkins = saveManager.ownedBallSkins
        ownedCannonSkins = saveManager.ownedCannonSkins
        ownedBackgroundSkins = saveManager.ownedBackgroundSkins
    }

    fun selectBackground(id: String): Boolean {
        // Unowned ids are rejected before anything is saved, so false means nothing changed.
        if (!isBackgroundOwned(id)) return false
        // Resolve 'default' to 'bg_default'
        val actualId = if (id == "default") "bg_default" else id
        if (!isBackgroundOwned(actualId) && actualId != id) return false
        
        // Persists first and then updates the state field, so the UI and the saved value agree
        // once this returns.
        saveManager.selectedBackgroundSkin = actualId
        selectedBackgroundSkin = actualId
        return true
    }

    fun selectBall(id: String): Boolean {
        // Ball ids are stored exactly as given, with no default mapping.
        if (!isBallOwned(id)) return false
        saveManager.selectedBallSkin = id
        selectedBallSkin = id
        return true
    }

    fun selectCannon(id: String): Boolean {
        // Same ownership check and default-to-cannon_default mapping as selectBackground.
        if (!isCannonOwned(id)) return false
        // Resolve 'default' to 'cannon_default'
        val actualId = if (id == "default") "cannon_default" else id
        if (!isCannonOwned(actualId) && actualId != id) return false

        saveManager.selectedCannonSkin = actualId
        selectedCannonSkin = actualId
        return true
    }
}
