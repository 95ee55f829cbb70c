/*
 * Grants coins for watching a rewarded ad. Mode 1 checks the daily allowance and, if any is left,
 * shows an ad whose reward callback is a mode 0 instance. Mode 0 adds the level-based coin amount,
 * syncs ProgressState and reports the formatted amount through the message callback.
 */
package ui.shop

import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.AdRewards
import ir.cyvinex.blockboom.data.ProgressState
import ir.cyvinex.blockboom.data.SaveManager

internal class RewardClaimAction(
    private val saveManager: SaveManager,
    private val isRewarded: (String) -> Unit,
    private val interstitialCount: Int,
) : () -> Unit {
    override fun invoke() {
        when (this.interstitialCount) {
            0 -> {
                val coins = AdRewards.coinsForLevel(saveManager.currentLevel)
                saveManager.addCoins(coins)
                ProgressState.sync(saveManager)
                isRewarded("+" + android.support.v4.media.session.NumberFormatter.formatNumber(coins) + " سکه گرفتی \uD83E\uDE99")
            }
            else -> {
                // A negative result means today's ad reward was already used
                if (saveManager.consumeAdWatch() < 0) {
                    isRewarded("سکه\u0654 امروزت رو گرفتیم — فردا برگرد")
                } else {
                    // The allowance is consumed before the ad appears, while coins are added only
                    // if AdManager invokes the mode 0 action.
                    AdManager.showRewarded(RewardClaimAction(saveManager, isRewarded, 0), { ThemeChoiceLambda(isRewarded, 7)() })
                }
            }
        }
    }
}
