package ui.shop

import ir.cyvinex.blockboom.BlockBoomApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home screen's daily reward dialog shows the streak checkDailyReward gives and previews the next day's reward. */
@RunWith(RobolectricTestRunner::class)
class HomeDailyRewardTest {
    private val save = (RuntimeEnvironment.getApplication() as BlockBoomApp).saveManager

    /** The dialog previews dailyRewardForStreak(checkDailyReward() + 1); the claim must pay that amount. */
    private fun claimAsPreviewed() {
        val shownStreak = save.checkDailyReward()
        assertEquals(save.dailyRewardForStreak(shownStreak + 1), save.claimDailyReward())
        assertEquals(shownStreak + 1, save.dailyStreak)
    }

    @Test
    fun theShownStreakContinuesWithinTwoDaysAndStartsOverAfter() {
        assertEquals(0, save.checkDailyReward())
        claimAsPreviewed()
        save.lastDailyRewardClaim -= 30 * HOUR
        assertEquals(1, save.checkDailyReward())
        claimAsPreviewed()
        save.lastDailyRewardClaim -= 50 * HOUR
        assertEquals(0, save.checkDailyReward())
        claimAsPreviewed()
    }

    private companion object {
        const val HOUR = 3_600_000L
    }
}
