/*
 * Buys a skin by id, with kind 0 buying a ball, 1 a cannon and any other value a background, then
 * hands onMessage a text matching the purchase result and returns Unit.
 */
package ui.shop

import ir.cyvinex.blockboom.data.SkinManager

internal class SkinPurchaseHandler(
    private val kind: Int,
    private val skinManager: SkinManager,
    private val onMessage: (String) -> Unit,
) : (String) -> Any {
    override fun invoke(id: String): Any {
        val result = when (kind) {
            0 -> skinManager.purchaseBall(id)
            1 -> skinManager.purchaseCannon(id)
            else -> skinManager.purchaseBackground(id)
        }
        when {
            // Any result other than Success, NotEnoughCoins or PremiumRequired gets the same
            // generic error message.
            result is SkinManager.PurchaseResult.Success ->
                onMessage("✅ خرید موفق!")
            result is SkinManager.PurchaseResult.NotEnoughCoins ->
                onMessage("💰 سکه کم داری!")
            result is SkinManager.PurchaseResult.PremiumRequired ->
                onMessage("★ نیاز به پریمیوم داری!")
            else -> onMessage("❌ خطا")
        }
        return Unit
    }
}
