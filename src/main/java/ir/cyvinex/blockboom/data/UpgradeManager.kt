package ir.cyvinex.blockboom.data

import android.content.Context
import ir.cyvinex.blockboom.R
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.pow

/**
 * Single source of truth for all upgrade-related economics and effect text.
 *
 * COST MODEL
 * ----------
 * - Damage uses a FLAT per-level cost (`flatCost != null`): every level
 *   costs [DAMAGE_LEVEL_PRICE].
 * - Everything else uses an EXPONENTIAL model: the price at the current
 *   level is `currentLevel.pow(COST_GROWTH) * baseCost * COST_MULTIPLIER`,
 *   rounded up. At level 0 this price is 0.
 * - Premium ([SaveManager.isPremium]) discounts any upgrade by
 *   [PREMIUM_DISCOUNT] (40 % off).
 *
 * Max levels: damage 2, multi-ball 5, magnet 15, bullet-speed 18,
 * fire-rate 15, pierce 7.
 *
 * Progression unlocks (enforced in [isLocked]):
 * - Fire Rate  : level 2
 * - Multi Ball : level 3
 * - Pierce     : level 6
 */
class UpgradeManager(
    private val context: Context,
    private val save: SaveManager,
    /** When provided, overrides save.currentLevel for lock/unlock checks (preview mode). */
    private val levelOverride: Int? = null,
) {

    companion object {
        // ── Max levels ────────────────────────────────────────────────────
        const val MAX_DAMAGE = 2
        const val MAX_MULTI_BALL = 5
        const val MAX_MAGNET = 15
        const val MAX_BULLET_SPEED = 18
        const val MAX_FIRE_RATE = 15
        const val MAX_PIERCE = 7

        // ── Progression level requirements ─────────────────────────────────
        // The progression level the player must have reached to open
        // the upgrade.
        const val FIRE_RATE_UNLOCK_LEVEL = 2
        const val MULTI_BALL_UNLOCK_LEVEL = 3
        const val PIERCE_UNLOCK_LEVEL = 6

        // ── Fire-rate : linear tiers ──────────────────────────────────────
        const val FIRE_RATE_BASE = 2.6f
        const val FIRE_RATE_PER_LEVEL = 0.55f

        // ── Pricing model ─────────────────────────────────────────────────
        const val PREMIUM_DISCOUNT = 0.60     // premium = 40 % discount

        /**
         * Exponential-cost tunables. The price at the current level is
         *   currentLevel ^ COST_GROWTH * base * COST_MULTIPLIER
         * (rounded up), so each successive level is more expensive than
         * the one before it.
         */
        const val COST_MULTIPLIER = 1.10
        const val COST_GROWTH = 1.50

        /** Flat price of EVERY damage level. */
        const val DAMAGE_LEVEL_PRICE = 1500L

        // ── Magnet : DP-based snap range ──────────────────────────────────
        // The effect text shows level * MAGNET_DP_PER_LEVEL dp.
        const val MAGNET_DP_PER_LEVEL = 22f

        /** Fire rate at the given fire-rate upgrade level. */
        fun fireRateFor(level: Int): Float =
            FIRE_RATE_BASE + (max(0, level - MAX_DAMAGE)) * FIRE_RATE_PER_LEVEL

        fun formatFloat(value: Float): String {
            // Whole numbers print without a decimal point, so 3.0 shows as "3". Other values are
            // rounded to two places and trailing zeros are trimmed, so 2.60 shows as "2.6".
            return if (value % 1f == 0f) value.toInt().toString()
            else String.format("%.2f", value)
                .replace(Regex("0+$"), "")
                .replace(Regex("\\.$"), "")
        }

        /** Hard ceiling for one upgrade dimension. */
        fun maxLevelOf(id: UpgradeId): Int = when (id) {
            // isMaxed reads def(id).maxLevel while clamping reads this table, so the two must stay
            // equal.
            UpgradeId.DAMAGE -> MAX_DAMAGE
            UpgradeId.MULTI_BALL -> MAX_MULTI_BALL
            UpgradeId.MAGNET -> MAX_MAGNET
            UpgradeId.BULLET_SPEED -> MAX_BULLET_SPEED
            UpgradeId.FIRE_RATE -> MAX_FIRE_RATE
            UpgradeId.PIERCE -> MAX_PIERCE
        }

        /** Clamp a (possibly stale) level into the per-id legal range. */
        fun clampLevel(id: UpgradeId, level: Int): Int = level.coerceIn(0, maxLevelOf(id))
    }

    /** A static, declarative description of one upgradeable dimension. */
    data class UpgradeDef(
        val id: UpgradeId,
        val nameRes: Int,
        val icon: String,
        /** Exponential-growth base per level for the default scaling model. */
        val baseCost: Long,
        val maxLevel: Int,
        /**
         * When non-null, overrides the default formula entirely: the cost is
         * this flat amount for EVERY level.
         */
        val flatCost: Long? = null,
        /**
         * Progression-level requirement — the player's progression level
         * must be at least this to use this upgrade.
         */
        val unlockLevel: Int = 1,
    )

    /** Static roster that describes each upgradeable dimension. */
    val defs: List<UpgradeDef> = listOf(
        UpgradeDef(
            id = UpgradeId.DAMAGE,
            nameRes = R.string.upgrade_damage,
            icon = "💥",
            baseCost = 40,
            maxLevel = MAX_DAMAGE,
            flatCost = DAMAGE_LEVEL_PRICE,
        ),
        UpgradeDef(UpgradeId.FIRE_RATE, R.string.upgrade_fire_rate, "🔫", baseCost = 60, maxLevel = MAX_FIRE_RATE, unlockLevel = FIRE_RATE_UNLOCK_LEVEL),
        UpgradeDef(UpgradeId.MULTI_BALL, R.string.upgrade_multi_ball, "🎱", baseCost = 90, maxLevel = MAX_MULTI_BALL, unlockLevel = MULTI_BALL_UNLOCK_LEVEL),
        UpgradeDef(UpgradeId.PIERCE, R.string.upgrade_pierce, "🏹", baseCost = 140, maxLevel = MAX_PIERCE, unlockLevel = PIERCE_UNLOCK_LEVEL),
        UpgradeDef(UpgradeId.MAGNET, R.string.upgrade_magnet, "🧲", baseCost = 70, maxLevel = MAX_MAGNET),
        UpgradeDef(UpgradeId.BULLET_SPEED, R.string.upgrade_bullet_speed, "🚀", baseCost = 50, maxLevel = MAX_BULLET_SPEED),
    )

    /**
     * first() throws if an id has no entry in defs, so every UpgradeId needs one.
     */
    fun def(id: UpgradeId): UpgradeDef = defs.first { it.id == id }

    /** Progression level to gate against — preview override or real save. */
    private val progressionLevel: Int
        get() = (levelOverride ?: save.currentLevel).coerceAtLeast(1)

    // ── State queries ───────────────────────────────────────────────────────

    fun levelOf(id: UpgradeId): Int = when (id) {
        UpgradeId.DAMAGE -> save.upgradeDamage
        UpgradeId.MULTI_BALL -> save.upgradeMultiBall
        UpgradeId.MAGNET -> save.upgradeMagnet
        UpgradeId.BULLET_SPEED -> save.upgradeBulletSpeed
        UpgradeId.FIRE_RATE -> save.upgradeFireRate
        UpgradeId.PIERCE -> save.upgradePierce
    }

    /** [levelOf] clamped to the upgrade's declared max level. */
    fun clampedLevelOf(id: UpgradeId): Int = clampLevel(id, levelOf(id))

    /**
     * This returns the raw stored level, not the clamped one.
     */
    fun valueFor(id: UpgradeId): Int = levelOf(id)

    /**
     * This compares the raw stored level, so a stored value above the max also counts as maxed.
     */
    fun isMaxed(id: UpgradeId): Boolean = levelOf(id) >= def(id).maxLevel
    /**
     * progressionLevel is floored at 1, so upgrades with the default unlockLevel of 1 are never
     * locked.
     */
    fun isLocked(id: UpgradeId): Boolean = progressionLevel < def(id).unlockLevel
    fun unlockLevelOf(id: UpgradeId): Int = def(id).unlockLevel
    /**
     * Negative stored levels also count as unowned.
     */
    fun isUnowned(id: UpgradeId): Boolean = levelOf(id) <= 0

    /** Whether the player qualifies for the Premium upgrade discount (40% off). */
    fun hasPremiumDiscount(): Boolean = save.isPremium

    /**
     * Effect description for the row's current level. At level 0 the
     * effect of level 1 is shown.
     */
    fun currentEffect(id: UpgradeId): String {
        // Clamping keeps a stale stored level from describing an effect beyond the max.
        val level = clampedLevelOf(id)
        val displayLevel = if (level <= 0) 1 else level
        return effectText(id, displayLevel)
    }

    /** Preview of the row's effect at the NEXT level. */
    fun nextEffect(id: UpgradeId): String {
        // At the max level, the next effect is the same text as the current one.
        val nextLevel = (clampedLevelOf(id) + 1).coerceAtMost(maxLevelOf(id))
        return effectText(id, nextLevel)
    }

    /** Raw effect string for a given level. */
    private fun effectText(id: UpgradeId, level: Int): String = when (id) {
        UpgradeId.DAMAGE -> context.getString(R.string.effect_damage, level.toString())
        UpgradeId.MULTI_BALL -> context.getString(R.string.effect_multi_ball, level.toString())
        // The dp value is truncated toward zero; level 3 gives 66 dp.
        UpgradeId.MAGNET -> context.getString(
            R.string.effect_magnet,
            (level * MAGNET_DP_PER_LEVEL).toInt().toString(),
        )
        UpgradeId.BULLET_SPEED -> context.getString(R.string.effect_bullet_speed, level.toString())
        // Fire-rate level 5 shows 2.6 + (5 − 2) × 0.55 = 4.25; levels 0 to 2 all show 2.6.
        UpgradeId.FIRE_RATE -> context.getString(
            R.string.effect_fire_rate,
            formatFloat(fireRateFor(level)),
        )
        UpgradeId.PIERCE -> context.getString(R.string.effect_pierce, level.toString())
    }

    // ── Economics ───────────────────────────────────────────────────────────

    /**
     * Purchase price of the next level: [rawPrice] times the premium
     * factor, rounded up. [Long.MAX_VALUE] when maxed.
     */
    fun costOf(id: UpgradeId): Long {
        // Long.MAX_VALUE means no coin balance can cover a maxed upgrade, so callers comparing
        // coins to cost need no extra check.
        if (isMaxed(id)) return Long.MAX_VALUE
        val current = levelOf(id)
        // The price is taken at the level already owned, so an exponential upgrade at level 0
        // costs 0. Example: fire rate at level 3 gives 3^1.5 × 60 × 1.1 ≈ 342.95, listed as 343;
        // with premium, 342.95 × 0.6 ≈ 205.77, charged as 206.
        val raw = rawPrice(id, current) * priceFactor()
        return ceil(raw).toLong()
    }

    /**
     * The BASE (pre-premium-discount, unrounded) price at `buyingLevel`:
     * the flat cost if set, else 0 at level 0 and the power curve above it.
     */
    private fun rawPrice(id: UpgradeId, buyingLevel: Int): Double {
        val d = def(id)
        // A flat cost wins at every level, including level 0, so DAMAGE's baseCost never reaches
        // the price. Damage costs 1500, or 900 with premium.
        return d.flatCost?.toDouble() ?: if (buyingLevel <= 0) 0.0 else {
            buyingLevel.toDouble().pow(COST_GROWTH) * d.baseCost * COST_MULTIPLIER
        }
    }

    /** Returns the discount factor based on whether the player is premium. */
    private fun priceFactor(): Double =
        if (save.isPremium) PREMIUM_DISCOUNT else 1.0

    /**
     * The listed gold price of `id`'s NEXT level, without the premium
     * discount. [Long.MAX_VALUE] when maxed.
     */
    fun listPriceOf(id: UpgradeId): Long {
        if (isMaxed(id)) return Long.MAX_VALUE
        // This is the same rounding as costOf, but without the premium factor.
        return ceil(rawPrice(id, levelOf(id))).toLong()
    }

    /**
     * Attempt to spend gold on one more level of `id`. Returns true on
     * success and syncs [ProgressState] with the save.
     */
    fun buy(id: UpgradeId): Boolean {
        if (isMaxed(id)) return false
        if (isLocked(id)) return false
        val cost = costOf(id)
        // Coins are checked before they are deducted, so this path never drives the balance
        // negative.
        if (save.coins < cost) return false
        save.coins -= cost
        increment(id)
        // Sync runs after both the deduction and the increment, so ProgressState sees the paid-for
        // level.
        ProgressState.sync(save)
        return true
    }

    /** Free level-up — increments the level WITHOUT deducting coins. */
    fun grantFreeLevel(id: UpgradeId): Boolean {
        if (isMaxed(id)) return false
        // Free levels keep the same max and lock gates as a purchase; only the coin step is
        // skipped.
        if (isLocked(id)) return false
        increment(id)
        ProgressState.sync(save)
        return true
    }

    /**
     * Returns the affordable, unlocked, not-maxed upgrade with the lowest
     * gold cost, or null when nothing qualifies. On a tie the
     * earlier-defined upgrade wins.
     */
    fun cheapestAffordable(): UpgradeDef? {
        return defs
            .asSequence()
            .filter { !isMaxed(it.id) && !isLocked(it.id) }
            .filter { save.coins >= costOf(it.id) }
            .fold(null as UpgradeDef?) { best, current ->
                when {
                    // The strict "<" keeps the earlier entry on equal cost, which makes the order
                    // of defs the tie-breaker.
                    best == null -> current
                    costOf(current.id) < costOf(best.id) -> current
                    else -> best
                }
            }
    }

    private fun increment(id: UpgradeId) {
        when (id) {
            UpgradeId.DAMAGE -> save.upgradeDamage += 1
            UpgradeId.MULTI_BALL -> save.upgradeMultiBall += 1
            UpgradeId.MAGNET -> save.upgradeMagnet += 1
            UpgradeId.BULLET_SPEED -> save.upgradeBulletSpeed += 1
            UpgradeId.FIRE_RATE -> save.upgradeFireRate += 1
            UpgradeId.PIERCE -> save.upgradePierce += 1
        }
    }
}
