/*
 * Runs UpgradeOfferAction as the upgrade screen's button would, with Compose state holders in
 * place of the screen's state and a flag that records whether the screen was told to continue. One
 * test sets the save so that one upgrade is the cheapest open one, runs the offer, then idles the
 * main looper so the posted ad callbacks run and the upgrade is granted without coins. The other
 * maxes every upgrade that is open at level 1, so nothing is offered and the screen continues.
 */
package ui.shop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measured
import androidx.compose.ui.layout.VerticalAlignmentLine
import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import ir.cyvinex.blockboom.domain.GameEngine
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The upgrade screen's free upgrade by ad, as its button runs it: UpgradeOfferAction. */
@RunWith(RobolectricTestRunner::class)
class PlayUpgradeTest {
    private val app = RuntimeEnvironment.getApplication() as BlockBoomApp
    private val save = app.saveManager
    private val upgrades = UpgradeManager(app, save)
    private val engine = GameEngine(save)

    // The offer takes the button's column, which it does not use.
    private val column = object : ColumnScope {
        override fun Modifier.weight(weight: Float, fill: Boolean) = this
        override fun Modifier.align(alignment: Alignment.Horizontal) = this
        override fun Modifier.alignBy(alignmentLine: VerticalAlignmentLine) = this
        override fun Modifier.alignBy(alignmentLineBlock: (Measured) -> Int) = this
    }
    private val offered = mutableStateOf<UpgradeId?>(null)
    /**
     * Read once, when the test object is built, from the free upgrades the save allows today; the
     * action lowers it after a grant.
     */
    private val freeLeft = mutableIntStateOf(save.freeUpgradesLeftToday())
    private val coins = mutableStateOf(save.coins)
    private val tick = mutableIntStateOf(0)
    private val bought = mutableStateOf<UpgradeId?>(null)
    private val failed = mutableStateOf(false)
    /**
     * Set only by the continue callback handed to the offer.
     */
    private var continued = false

    /**
     * Builds the action from all the state above and invokes it at once.
     */
    private fun offer() = UpgradeOfferAction(upgrades, column, { continued = true }, offered, save, engine,
        freeLeft, coins, tick, bought, failed)()

    @Test
    fun aRewardedAdGrantsTheCheapestOpenUpgradeWithoutCoins() {
        // Level 1 leaves fire rate, multi-ball and pierce locked; an unowned magnet costs nothing
        // and is not offered, so bullet speed (55) beats damage (1500).
        save.currentLevel = 1
        save.coins = 0
        save.upgradeDamage = 1
        save.upgradeMagnet = 0
        save.upgradeBulletSpeed = 1
        val left = save.freeUpgradesLeftToday()
        // Drains what is already queued on the main looper before the offer runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        offer()
        assertEquals(UpgradeId.BULLET_SPEED, offered.value)
        // Twenty half-second steps give ten seconds of looper time for the work the offer posted
        // to the main looper to finish.
        repeat(20) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) }

        // Bullet speed rose from 1 to 2 with no coins spent, and exactly one of today's free
        // upgrades is used, both in the save and in the screen's counter.
        assertEquals(2, save.upgradeBulletSpeed)
        assertEquals(0L, save.coins)
        assertEquals(left - 1, save.freeUpgradesLeftToday())
        assertEquals(left - 1, freeLeft.intValue)
        assertEquals(UpgradeId.BULLET_SPEED, bought.value)
        // The offer is cleared after the grant, and the screen does not continue on its own.
        assertNull(offered.value)
        assertFalse(continued)
    }

    @Test
    fun withNothingToOfferTheScreenContinues() {
        save.currentLevel = 1
        // With damage, magnet and bullet speed at their caps and the rest locked at level 1, no
        // upgrade is open to offer.
        save.upgradeDamage = UpgradeManager.MAX_DAMAGE
        save.upgradeMagnet = UpgradeManager.MAX_MAGNET
        save.upgradeBulletSpeed = UpgradeManager.MAX_BULLET_SPEED

        offer()
        assertNull(offered.value)
        assertTrue(continued)
    }
}
