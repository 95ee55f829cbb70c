/*
 * Runs a one-time save migration keyed by a schema version held in shared preferences. For saves
 * below version 2, it clamps multi-ball levels above 5 and pierce levels above 7, then pays back
 * the legacy price of the removed levels as coins. run is the only entry point, and it records the
 * current version afterwards, so later calls return 0.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.util.Log
import kotlin.math.ceil
import kotlin.math.pow

object SaveMigrations {
    private const val REFUND_SCALE = 1.0    // balance-change refund: give back the full legacy price of removed levels

    private const val MULTI_BALL_BASE = 90L
    private const val PIERCE_BASE = 140L

    private const val LEGACY_COST_MULTIPLIER = 1.6
    private const val LEGACY_COST_GROWTH = 1.85

    private const val CURRENT_SCHEMA = 2
    private const val KEY_SCHEMA_VERSION = "save_schema_version"
    private const val PREFS = "blockboom_prefs"
    private const val TAG = "BlockBoomMigrate"

    /**
     * Legacy cost curve is ceil(level^1.85 * base * 1.6); for multi-ball level 1 this is ceil(1 *
     * 90 * 1.6) = 144, and level 0 or below costs nothing.
     */
    private fun legacyPrice(base: Long, level: Int): Long =
        if (level <= 0) 0L
        else ceil(level.toDouble().pow(LEGACY_COST_GROWTH) * base * LEGACY_COST_MULTIPLIER).toLong()

    /**
     * Sums legacyPrice for each level index from newCap up to stored-1; an empty range, when
     * stored <= newCap, gives 0.
     */
    private fun priceOfRemovedLevels(base: Long, newCap: Int, stored: Int): Long {
        var total = 0L
        for (k in newCap until stored) total += legacyPrice(base, k)   // levels newCap..stored-1
        return total
    }

    private fun refundCappedUpgrades(save: SaveManager): Long {
        var removed = 0L
        val stored = save.upgradeMultiBall
        if (stored > 5) {
            removed += priceOfRemovedLevels(MULTI_BALL_BASE, 5, stored)
            save.upgradeMultiBall = 5
            Log.i(TAG, "multi_ball clamped $stored -> 5")
        }
        val storedPierce = save.upgradePierce
        if (storedPierce > 7) {
            removed += priceOfRemovedLevels(PIERCE_BASE, 7, storedPierce)
            save.upgradePierce = 7
            Log.i(TAG, "pierce clamped $storedPierce -> 7")
        }
        // Coins are added only when at least one upgrade was clamped; with REFUND_SCALE at 1.0 the
        // refund equals the raw total, rounded up.
        if (removed <= 0L) return 0L
        val refund = ceil(removed * REFUND_SCALE).toLong()
        save.addCoins(refund)
        Log.i(TAG, "balance-change refund: $refund coins (raw $removed)")
        return refund
    }

    fun run(save: SaveManager): Long {
        val prefs = save.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val version = prefs.getInt(KEY_SCHEMA_VERSION, 0)
        // Already-migrated saves return 0 without touching upgrades, so calling this on every
        // start pays out at most once.
        if (version >= CURRENT_SCHEMA) return 0L
        val refund = if (version < 2) refundCappedUpgrades(save) else 0L
        // The version is written after the refund, so a second call cannot refund again; apply
        // commits the write asynchronously.
        prefs.edit().putInt(KEY_SCHEMA_VERSION, CURRENT_SCHEMA).apply()
        return refund
    }
}
