/*
 * Wraps a SkinManager as a function over skin ids, where the kind fixed at construction decides
 * whether each call checks ownership, returning a result, or selects a skin, returning Unit.
 */
package ui.shop

import ir.cyvinex.blockboom.data.SkinManager

private class SkinOwnershipHandler(
    private val kind: Int,
    private val skinManager: SkinManager,
) : (String) -> Any {
    override fun invoke(id: String): Any {
        return when (kind) {
            0 -> skinManager.isBallOwned(id)
            1 -> {
                skinManager.selectBall(id)
                Unit
            }
            2 -> skinManager.isCannonOwned(id)
            3 -> {
                skinManager.selectCannon(id)
                Unit
            }
            4 -> skinManager.isBackgroundOwned(id)
            else -> {
                // Any kind other than 0 through 4, negatives included, falls through to selecting
                // a background.
                skinManager.selectBackground(id)
                Unit
            }
        }
    }
}
