/*
 * Stores the player's game state in one private SharedPreferences file and exposes it as typed
 * properties. Most of these properties read prefs on every get and write with apply() on every
 * set, so nothing is cached for them in memory. The daily mission counters and the theme mode are
 * the exceptions: they live in Compose state so UI can observe them, and they are loaded from and
 * written back to prefs explicitly. Premium status, milestone payouts, the daily reward streak and
 * the per-day ad and free-upgrade quotas are all computed from the stored values and the device
 * clock. The constructor seeds the theme and the level milestone cursor, so later level milestone
 * claims only pay levels beyond that cursor.
 */
package ir.cyvinex.blockboom.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Only the application context is kept, because the constructor parameter is not stored. Holding
 * this object therefore does not hold whatever Context was passed in.
 */
class SaveManager(context: Context) {
    /**
     * This property is public, and it holds the application context rather than the Context that
     * was passed in.
     */
    val appContext: Context = context.applicationContext
    /**
     * Every persisted property below reads and writes this single file. apply() updates the
     * in-memory map at once and writes to disk asynchronously, so a read right after a write
     * already sees the new value.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A fresh install starts at level 1. The milestone code treats currentLevel - 1 as the highest
     * level cleared.
     */
    var currentLevel: Int
        get() = prefs.getInt(KEY_LEVEL, 1)
        set(value) = prefs.edit().putInt(KEY_LEVEL, value).apply()

    /**
     * The setter clamps to 0..MAX_LIVES, so writing -1 stores 0 and writing more than the maximum
     * stores MAX_LIVES. A fresh install reads as full lives.
     */
    var lives: Int
        get() = prefs.getInt(KEY_LIVES_REMAINING, LivesManager.MAX_LIVES)
        set(value) = prefs.edit().putInt(KEY_LIVES_REMAINING, value.coerceIn(0, LivesManager.MAX_LIVES)).apply()

    /**
     * Reads 0 when this value has never been written.
     */
    var lastLifeReset: Long
        get() = prefs.getLong(KEY_LAST_RESET_TIMESTAMP, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_RESET_TIMESTAMP, value).apply()

    var lastWallCheckMillis: Long
        get() = prefs.getLong(KEY_LAST_WALL_CHECK, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_WALL_CHECK, value).apply()

    /**
     * Upgrade levels start from different defaults on a fresh install: magnet and pierce at 0,
     * fire rate at 2, damage and multi-ball at 1, and bullet speed at 8. None of these setters
     * clamp.
     */
    var upgradeMagnet: Int
        get() = prefs.getInt(KEY_UPGRADE_MAGNET, 0)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_MAGNET, value).apply()

    var upgradePierce: Int
        get() = prefs.getInt(KEY_UPGRADE_PIERCE, 0)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_PIERCE, value).apply()

    var upgradeFireRate: Int
        get() = prefs.getInt(KEY_UPGRADE_FIRE_RATE, 2)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_FIRE_RATE, value).apply()

    var upgradeDamage: Int
        get() = prefs.getInt(KEY_UPGRADE_DAMAGE, 1)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_DAMAGE, value).apply()

    var upgradeMultiBall: Int
        get() = prefs.getInt(KEY_UPGRADE_MULTI_BALL, 1)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_MULTI_BALL, value).apply()

    var upgradeBulletSpeed: Int
        get() = prefs.getInt(KEY_UPGRADE_BULLET_SPEED, 8)
        set(value) = prefs.edit().putInt(KEY_UPGRADE_BULLET_SPEED, value).apply()

    /**
     * This raw setter stores any value, including negatives. addCoins and spendCoins are the paths
     * that keep the balance at zero or above.
     */
    var coins: Long
        get() = prefs.getLong(KEY_COINS, 0L)
        set(value) = prefs.edit().putLong(KEY_COINS, value).apply()

    /**
     * A value of 0 means the reward was never claimed. isDailyRewardAvailable and claimDailyReward
     * both treat 0 as a special case.
     */
    var lastDailyRewardClaim: Long
        get() = prefs.getLong(KEY_LAST_DAILY_REWARD, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_DAILY_REWARD, value).apply()

    /**
     * The literal key is the same string as KEY_PREMIUM_UNTIL_MILLIS, so code using either one
     * reads the same entry. grantPremium extends this paid expiry and revokePremium zeroes it.
     */
    var premiumUntilMillis: Long
        get() = prefs.getLong("premium_until_millis", 0L)
        set(value) = prefs.edit().putLong("premium_until_millis", value).apply()

    /**
     * Complimentary premium time granted server-side. Stored separately from the paid
     * [premiumUntilMillis], so [revokePremium] leaves it untouched.
     * [isPremium] treats it as granted whenever it is in the future.
     */
    var premiumGrantUntilMillis: Long
        get() = prefs.getLong("premium_grant_until_millis", 0L)
        /**
         * Only applyServerPremium writes this value. Its key string equals
         * KEY_PREMIUM_GRANT_UNTIL_MILLIS.
         */
        private set(value) = prefs.edit().putLong("premium_grant_until_millis", value).apply()

    val isPremium: Boolean
        get() {
            // Both expiries are compared against the same instant. For example, a paid expiry of 0
            // together with a grant of NO_EXPIRY_MILLIS still yields true.
            val now = System.currentTimeMillis()
            return now < premiumUntilMillis || now < premiumGrantUntilMillis
        }

    /**
     * This flag guards loadMissions, so prefs are copied into the Compose state once per instance.
     * After that the in-memory fields are the source of truth, and persistMissions writes them
     * back.
     */
    private var missionLoaded = false
    /**
     * Holds the local start-of-day millis that the mission counters belong to. refreshMissions
     * compares it with startOfToday.
     */
    private var missionDate: Long = 0L
    /**
     * The mission counters are backed by Compose snapshot state, so composables that read them
     * recompose when they change. Only this class can modify them, and they stay 0 until
     * loadMissions runs.
     */
    var missionBlocks: Int by mutableIntStateOf(0)
        private set
    var missionCoins: Int by mutableIntStateOf(0)
        private set
    var missionLucky: Int by mutableIntStateOf(0)
        private set
    var missionClaimed: Boolean by mutableStateOf(false)
        private set

    /**
     * Records the highest level milestone already paid. Every write in this class stores a
     * multiple of MILESTONE_EVERY.
     */
    var milestoneClaimedThrough: Int
        get() = prefs.getInt(KEY_MILESTONE_CLAIMED_THROUGH, -1) // -1 = not yet seeded
        private set(value) = prefs.edit().putInt(KEY_MILESTONE_CLAIMED_THROUGH, value).apply()

    /**
     * Pays every level milestone from the cursor up to the highest cleared level in one call. With
     * cursor 5 and currentLevel 17 (16 cleared), the next milestone is 10. The loop pays 10 (400)
     * and 15 (260), moves the cursor to 15, and returns level 15 with 660 coins.
     */
    fun claimMilestoneIfDue(): MilestoneReward? {
        val current = (currentLevel - 1).coerceAtLeast(0) // highest cleared level (1-based)
        val nextMilestone = nextMilestoneLevel()
        // Returns null when nothing is due, and the cursor and coins are left unchanged.
        if (current < nextMilestone) return null
        var coins = 0L
        var top = nextMilestone
        var m = nextMilestone
        while (m <= current) { coins += milestoneRewardFor(m); top = m; m += MILESTONE_EVERY }
        // The cursor moves to the last milestone paid, not to the current level, so the following
        // claim starts at the next multiple of five. In the example above the cursor becomes 15,
        // so the next milestone is 20.
        milestoneClaimedThrough = top
        addCoins(coins)
        return MilestoneReward(level = top, coins = coins)
    }

    /** The lowest repeatable milestone level the player can now claim (or above). */
    fun nextMilestoneLevel(): Int = (milestoneClaimedThrough.coerceAtLeast(0) / MILESTONE_EVERY + 1) * MILESTONE_EVERY

    /** Levels remaining until the next repeatable milestone. */
    fun levelsUntilMilestone(): Int {
        // Returns 0 once currentLevel has passed the next milestone. With currentLevel 12 and
        // next 15 it returns 4.
        val next = nextMilestoneLevel()
        // When next equals currentLevel, the check does not return early. With next 15 and
        // currentLevel 15 it falls through and returns 1.
        if (next < currentLevel) return 0
        return next - currentLevel + 1
    }

    /** Repeating milestone reward: grows with the milestone, doubled on every 10th level. */
    fun milestoneRewardFor(level: Int): Long {
        // Levels below 1 are priced as level 1, which gives 92 coins.
        val tier = level.coerceAtLeast(1)
        // The base grows by 12 per level: level 5 gives 140 and level 15 gives 260.
        val base = 80L + tier * 12L
        // Multiples of 10 are doubled, so level 10 pays 400 instead of 200 and level 20 pays 640.
        return if (tier % 10 == 0) base * 2 else base
    }

    /**
     * All three thresholds must be met (30 blocks, 80 coins, 2 lucky) and the reward must not yet
     * be claimed. This reads the in-memory state directly and calls neither loadMissions nor
     * refreshMissions.
     */
    fun areMissionsComplete(): Boolean =
        missionBlocks >= 30 && missionCoins >= 80 && missionLucky >= 2 && !missionClaimed

    /** True when the 3 missions are done and the reward hasn't been taken yet. */
    fun canClaimMissions(): Boolean = areMissionsComplete()

    /** Grants the mission reward. Returns the coins granted, 0 if not complete or already claimed. */
    fun claimMissions(): Long {
        // Loading first lets a new instance see the persisted progress before the completion check
        // runs.
        loadMissions()
        if (!canClaimMissions()) return 0L
        // The claimed flag is persisted before coins are granted, so a second call finds
        // missionClaimed true and returns 0.
        missionClaimed = true
        persistMissions()
        // The fixed 350-coin reward is added as is; coinMultiplier is not applied here.
        addCoins(MISSION_REWARD_COINS)
        return MISSION_REWARD_COINS
    }

    /** Adds run progress toward today's missions. Safe to call with zeros. */
    fun addMissionProgress(blocks: Int = 0, coins: Int = 0, lucky: Int = 0) {
        // Progress is loaded and then rolled over to today, so progress recorded on a new day
        // first resets yesterday's counters. The second load inside refreshMissions returns early
        // because of the guard.
        loadMissions()
        refreshMissions()
        var changed = false
        // Zero or negative arguments are skipped, so progress can never go down.
        if (blocks > 0) {
            // Blocks and coins are capped at 9999 and lucky at 999. For example, 9990 + 20 stores
            // 9999.
            missionBlocks = (missionBlocks + blocks).coerceAtMost(9999)
            changed = true
        }
        if (coins > 0) {
            missionCoins = (missionCoins + coins).coerceAtMost(9999)
            changed = true
        }
        if (lucky > 0) {
            missionLucky = (missionLucky + lucky).coerceAtMost(999)
            changed = true
        }
        // Prefs are written only when some counter changed. An all-zero call may still have
        // persisted a day reset inside refreshMissions.
        if (changed) persistMissions()
    }

    /** Claims every record milestone up to [clearedLevel] not yet paid; null when none is due. */
    fun claimRecordMilestoneIfDue(clearedLevel: Int): MilestoneReward? {
        // A negative clearedLevel counts as 0, which is below any milestone, so the result is
        // null.
        val current = clearedLevel.coerceAtLeast(0)
        val nextMilestone = nextRecordMilestoneLevel()
        if (current < nextMilestone) return null
        var coins = 0L
        var top = nextMilestone
        var m = nextMilestone
        while (m <= current) { coins += milestoneRewardFor(m); top = m; m += MILESTONE_EVERY }
        // The record cursor is written before the coins are added, which matches the level
        // milestone path.
        recordMilestoneClaimedThrough = top
        addCoins(coins)
        return MilestoneReward(level = top, coins = coins)
    }

    // ── Save data management ──
    /** Updates the all-time best record (the highest level reached). Returns true when it's a new record. */
    fun updateRecord(level: Int, score: Int): Boolean {
        // Level is raised to at least 1 and score to at least 0 before comparing.
        val newLevel = level.coerceAtLeast(1)
        val newScore = score.coerceAtLeast(0)
        // Level wins outright and score only breaks ties. For example, (10, 500) beats (9, 9000),
        // and (10, 600) beats (10, 500), but repeating (10, 500) returns false and writes nothing.
        if (newLevel > recordBestLevel || (newLevel == recordBestLevel && newScore > recordBestScore)) {
            recordBestLevel = newLevel
            recordBestScore = newScore
            return true
        }
        return false
    }

    /** The lowest repeatable milestone level the player can now claim on their record (or above). */
    fun nextRecordMilestoneLevel(): Int = (recordMilestoneClaimedThrough.coerceAtLeast(0) / MILESTONE_EVERY + 1) * MILESTONE_EVERY

    /**
     * The literal key equals KEY_VIBRATION_ENABLED. Vibration, sound and music all default to on.
     */
    var vibrationEnabled: Boolean
        get() = prefs.getBoolean("vibration_enabled", true)
        set(value) = prefs.edit().putBoolean("vibration_enabled", value).apply()

    var soundEnabled: Boolean
        get() = prefs.getBoolean(KEY_SOUND_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_SOUND_ENABLED, value).apply()

    var musicEnabled: Boolean
        get() = prefs.getBoolean(KEY_MUSIC_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_MUSIC_ENABLED, value).apply()

    /**
     * The literal skin keys equal the matching KEY_* constants in the companion. The elvis
     * fallback handles the nullable return type of getString.
     */
    var selectedCannonSkin: String
        get() = prefs.getString("cannon_skin", "cannon_default") ?: "cannon_default"
        set(value) = prefs.edit().putString("cannon_skin", value).apply()

    /**
     * Owned skins are stored as one comma-separated list of ids. The helpers below split it on
     * commas, trim each id, drop blanks and remove duplicates.
     */
    var ownedCannonSkins: String
        get() = prefs.getString("owned_cannon_skins", "cannon_default") ?: "cannon_default"
        set(value) = prefs.edit().putString("owned_cannon_skins", value).apply()

    var selectedBackgroundSkin: String
        get() = prefs.getString("background_skin", "bg_default") ?: "bg_default"
        set(value) = prefs.edit().putString("background_skin", value).apply()

    var ownedBackgroundSkins: String
        get() = prefs.getString("owned_background_skins", "bg_default") ?: "bg_default"
        set(value) = prefs.edit().putString("owned_background_skins", value).apply()

    /** Selected ball look. */
    var selectedBallSkin: String
        get() = prefs.getString("ball_skin", "default") ?: "default"
        set(value) = prefs.edit().putString("ball_skin", value).apply()

    /**
     * The ball inventory uses the plain "default" id, while the cannon and background inventories
     * use prefixed ids.
     */
    var ownedBallSkins: String
        get() = prefs.getString("owned_ball_skins", "default") ?: "default"
        set(value) = prefs.edit().putString("owned_ball_skins", value).apply()

    /** Renames legacy "default" cannon/background skin ids and makes sure the default ball is owned. */
    fun migrateSkins() {
        // Only a selection of exactly "default" is rewritten, and any other selected id is left as
        // is.
        if (selectedCannonSkin == "default") selectedCannonSkin = "cannon_default"
        if (selectedBackgroundSkin == "default") selectedBackgroundSkin = "bg_default"
        // The legacy id is renamed in place, and distinct() removes the duplicate when both ids
        // were present. For example, "default,cannon_default,x" becomes "cannon_default,x".
        ownedCannonSkins = renameSkinInInventory(ownedCannonSkins, "default", "cannon_default")
        ownedBackgroundSkins = renameSkinInInventory(ownedBackgroundSkins, "default", "bg_default")
        // For balls, "default" is a valid id, so it is added rather than renamed. Running the
        // migration again produces the same strings.
        ownedBallSkins = withSkinInInventory(ownedBallSkins, "default")
    }

    /**
     * The id is appended and distinct() keeps the first occurrence, so an id that is already owned
     * keeps its position. For example, "a, ,b" becomes "a,b,default", and "" becomes "default".
     */
    private fun withSkinInInventory(list: String, id: String): String =
        (list.split(",").map { it.trim() }.filter { it.isNotBlank() } + id).distinct().joinToString(",")

    /**
     * This also normalizes whitespace and blank entries. An empty list stays an empty string.
     */
    private fun renameSkinInInventory(list: String, from: String, to: String): String =
        list.split(",")
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .map { if (it == from) to else it }
            .distinct()
            .joinToString(",")

    /**
     * The literal key equals KEY_TUTORIAL_SEEN. It is stored separately from coachDone and
     * coachSeenVersion.
     */
    var tutorialSeen: Boolean
        get() = prefs.getBoolean("tutorial_seen", false)
        set(value) = prefs.edit().putBoolean("tutorial_seen", value).apply()

    var coachDone: Boolean
        get() = prefs.getBoolean(KEY_COACH_DONE, false)
        set(value) = prefs.edit().putBoolean(KEY_COACH_DONE, value).apply()

    // ── Onboarding & player profile ──
    var onboardingCompleted: Boolean
        get() = prefs.getBoolean(KEY_ONBOARDING_COMPLETED, false)
        set(value) = prefs.edit().putBoolean(KEY_ONBOARDING_COMPLETED, value).apply()

    /** Whether play notifications are enabled. */
    var notificationsEnabled: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, value).apply()

    /** Whether the one-time first-run notification prompt has been shown. */
    var notifPromptShown: Boolean
        get() = prefs.getBoolean(KEY_NOTIF_PROMPT_SHOWN, false)
        set(value) = prefs.edit().putBoolean(KEY_NOTIF_PROMPT_SHOWN, value).apply()

    /** Last wall-clock time (System.currentTimeMillis) a play reminder was posted. */
    var lastReminderFiredAt: Long
        get() = prefs.getLong(KEY_LAST_REMINDER, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_REMINDER, value).apply()

    /**
     * The setter trims the name and keeps at most 16 characters. The getter returns the stored
     * value, or an empty string when unset.
     */
    var playerName: String
        get() = prefs.getString(KEY_PLAYER_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PLAYER_NAME, value.trim().take(16)).apply()

    /**
     * Returns the stored language code, or "fa" when none has been written.
     */
    var language: String
        get() = prefs.getString(KEY_LANGUAGE, "fa") ?: "fa"
        set(value) = prefs.edit().putString(KEY_LANGUAGE, value).apply()

    /**
     * The mode is stored by enum name. Reading passes null when nothing is stored, and
     * GameMode.fromStorage does the conversion back.
     */
    var preferredGameMode: GameMode
        get() = GameMode.fromStorage(prefs.getString(KEY_GAME_MODE, null))
        set(value) = prefs.edit().putString(KEY_GAME_MODE, value.name).apply()

    // ── Play status (daily progression) ──
    var dailyStreak: Int
        get() = prefs.getInt(KEY_DAILY_STREAK, 0)
        set(value) = prefs.edit().putInt(KEY_DAILY_STREAK, value.coerceAtLeast(0)).apply()

    /**
     * Negative totals are stored as 0. addScore is the path that increases this value.
     */
    var totalScore: Long
        get() = prefs.getLong(KEY_TOTAL_SCORE, 0L)
        set(value) = prefs.edit().putLong(KEY_TOTAL_SCORE, value.coerceAtLeast(0)).apply()

    /** Unlocked achievements, trimmed and capped at 600 characters. */
    var unlockedAchievements: String
        get() = prefs.getString(KEY_UNLOCKED_ACHIEVEMENTS, "") ?: ""
        set(value) = prefs.edit().putString(KEY_UNLOCKED_ACHIEVEMENTS, value.trim().take(600)).apply()

    /** Stable random install identity, generated on first read. */
    var installId: String
        get() {
            // A blank stored value is treated the same as a missing one.
            val saved = prefs.getString(KEY_INSTALL_ID, "") ?: ""
            if (saved.isNotBlank()) return saved
            // A random UUID is generated and persisted on the first read, so every later read
            // returns the same string until the setter replaces it.
            val generated = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_INSTALL_ID, generated).apply()
            return generated
        }
        set(value) = prefs.edit().putString(KEY_INSTALL_ID, value.take(64)).apply()

    var cloudRegistered: Boolean
        get() = prefs.getBoolean(KEY_CLOUD_REGISTERED, false)
        set(value) = prefs.edit().putBoolean(KEY_CLOUD_REGISTERED, value).apply()

    /** Persistent cloud account id. */
    var accountId: Int
        get() = prefs.getInt(KEY_ACCOUNT_ID, 0)
        set(value) = prefs.edit().putInt(KEY_ACCOUNT_ID, value.coerceAtLeast(0)).apply()

    /** Account recovery code, trimmed and capped at 16 characters. */
    var accountRecoveryCode: String
        get() = prefs.getString(KEY_ACCOUNT_RECOVERY, "") ?: ""
        set(value) = prefs.edit().putString(KEY_ACCOUNT_RECOVERY, value.trim().take(16)).apply()

    /**
     * A negative timestamp is stored as 0.
     */
    var lastCloudSyncAt: Long
        get() = prefs.getLong(KEY_LAST_CLOUD_SYNC, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_CLOUD_SYNC, value.coerceAtLeast(0L)).apply()

    /**
     * This flag is persisted, so a true value survives a process restart until it is written
     * false.
     */
    var cloudSyncing: Boolean
        get() = prefs.getBoolean(KEY_CLOUD_SYNCING, false)
        set(value) = prefs.edit().putBoolean(KEY_CLOUD_SYNCING, value).apply()

    /**
     * The stat fields have private setters that clamp at 0. recordRun is the only code here that
     * writes them.
     */
    var statLevelsCleared: Int
        get() = prefs.getInt(KEY_STAT_LEVELS, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_LEVELS, value.coerceAtLeast(0)).apply()

    var statBlocksDestroyed: Int
        get() = prefs.getInt(KEY_STAT_BLOCKS, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_BLOCKS, value.coerceAtLeast(0)).apply()

    var statShotsFired: Int
        get() = prefs.getInt(KEY_STAT_SHOTS, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_SHOTS, value.coerceAtLeast(0)).apply()

    var statCoinsEarned: Long
        get() = prefs.getLong(KEY_STAT_COINS, 0L)
        private set(value) = prefs.edit().putLong(KEY_STAT_COINS, value.coerceAtLeast(0)).apply()

    /**
     * Holds the deepest level reached in any run. recordRun replaces it only with a larger value.
     */
    var statDeepestLevel: Int
        get() = prefs.getInt(KEY_STAT_DEEPEST, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_DEEPEST, value.coerceAtLeast(0)).apply()

    var statRuns: Int
        get() = prefs.getInt(KEY_STAT_RUNS, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_RUNS, value.coerceAtLeast(0)).apply()

    /**
     * Stored as whole seconds, because recordRun truncates the float it receives.
     */
    var statPlaySeconds: Long
        get() = prefs.getLong(KEY_STAT_PLAY_SECONDS, 0L)
        private set(value) = prefs.edit().putLong(KEY_STAT_PLAY_SECONDS, value.coerceAtLeast(0)).apply()

    var statBestCombo: Int
        get() = prefs.getInt(KEY_STAT_BEST_COMBO, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_BEST_COMBO, value.coerceAtLeast(0)).apply()

    var statBestRunScore: Int
        get() = prefs.getInt(KEY_STAT_BEST_RUN, 0)
        private set(value) = prefs.edit().putInt(KEY_STAT_BEST_RUN, value.coerceAtLeast(0)).apply()

    /**
     * This value is stored exactly as given, without clamping.
     */
    var lastElapsedRealtime: Long
        get() = prefs.getLong(KEY_LAST_ELAPSED, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_ELAPSED, value).apply()

    /** Purchase token of the premium purchase that was already delivered. */
    var deliveredPremiumPurchaseToken: String
        get() = prefs.getString(KEY_DELIVERED_PREMIUM_TOKEN, "") ?: ""
        set(value) = prefs.edit().putString(KEY_DELIVERED_PREMIUM_TOKEN, value).apply()

    // ── Smart in-app rating prompt ──
    var rateLastAskedAt: Long
        get() = prefs.getLong(KEY_RATE_LAST_ASKED, 0L)
        set(value) = prefs.edit().putLong(KEY_RATE_LAST_ASKED, value).apply()

    /** True once the player has been taken to the store for a rating (don't beg). */
    var rateLeftForStore: Boolean
        get() = prefs.getBoolean(KEY_RATE_WENT_TO_STORE, false)
        set(value) = prefs.edit().putBoolean(KEY_RATE_WENT_TO_STORE, value).apply()

    /** Permanent opt-out ("Never" / "No thanks"). Never prompt again. */
    var rateDeclined: Boolean
        get() = prefs.getBoolean(KEY_RATE_DECLINED, false)
        set(value) = prefs.edit().putBoolean(KEY_RATE_DECLINED, value).apply()

    /**
     * Premium doubles coin earnings. addCoins does not apply this multiplier, so callers scale the
     * amount themselves.
     */
    fun coinMultiplier(): Float = if (isPremium) 2.0f else 1f

    var coachSeenVersion: Int
        get() = prefs.getInt(KEY_COACH_SEEN_VERSION, 0)
        set(value) = prefs.edit().putInt(KEY_COACH_SEEN_VERSION, value).apply()

    /**
     * A fresh install has version 0 and so needs the coach. Storing COACH_VERSION clears the flag,
     * and raising COACH_VERSION shows the coach again for every player.
     */
    fun needsCoach(): Boolean = coachSeenVersion < COACH_VERSION

    /**
     * Because isPremium also counts complimentary grants, an active grant blocks a purchase too.
     */
    val canBuyPremium: Boolean
        get() = !isPremium

    /** Five ad watches are allowed per day. */
    fun adWatchesLeftToday(): Int = (5 - adWatchesUsedToday).coerceAtLeast(0)

    /** Adds (or removes) coins, never dropping the balance below zero. */
    fun addCoins(amount: Long) {
        // The sum is floored at zero, so a balance of 50 with amount -80 becomes 0.
        coins = (coins + amount).coerceAtLeast(0L)
    }

    /** Adds to the total score. Zero or negative values are ignored. */
    fun addScore(amount: Int): Long {
        // Returns the stored total whether or not anything was added.
        if (amount > 0) totalScore += amount
        return totalScore
    }

    /** Applies the server-reported complimentary premium; an active grant without an expiry never expires. */
    fun applyServerPremium(active: Boolean, untilMs: Long) {
        // Inactive clears the grant to 0. Active with a zero or negative untilMs becomes
        // NO_EXPIRY_MILLIS, and any positive untilMs is stored as given.
        val next = if (!active) 0L else untilMs.takeIf { it > 0L } ?: NO_EXPIRY_MILLIS
        // When the value is unchanged, this returns early, so neither the write nor
        // ProgressState.sync happens.
        if (next == premiumGrantUntilMillis) return
        premiumGrantUntilMillis = next
        // Runs only after the stored grant has actually changed.
        ProgressState.sync(this)
    }

    /** Extends paid premium by one period, stacking onto any remaining time. */
    fun grantPremium() {
        val now = System.currentTimeMillis()
        // New time stacks onto whichever is later, now or the current expiry. With 10 days left,
        // the expiry moves to now plus 40 days; with premium expired, it becomes now plus 30 days.
        premiumUntilMillis = (maxOf(premiumUntilMillis, now) + PREMIUM_PERIOD_MILLIS)
    }

    /** Clears the paid premium period. Complimentary grants are unaffected. */
    fun revokePremium() {
        // Only the paid expiry is reset. premiumGrantUntilMillis keeps its value, so isPremium can
        // stay true.
        premiumUntilMillis = 0L
    }

    /**
     * This is a rolling 24-hour window from the last claim, not a calendar day. A reward that was
     * never claimed is always available.
     */
    fun isDailyRewardAvailable(): Boolean =
        System.currentTimeMillis() - lastDailyRewardClaim >= 86_400_000L || lastDailyRewardClaim == 0L

    /** The streak a claim now would continue: the days already claimed, or 0 once it has lapsed. */
    fun checkDailyReward(): Int =
        if (lastDailyRewardClaim != 0L && System.currentTimeMillis() - lastDailyRewardClaim < 172_800_000L) dailyStreak else 0

    /** Claims the daily reward; the streak continues when the last claim was less than two days ago. */
    fun claimDailyReward(): Long {
        // Availability is checked separately by isDailyRewardAvailable.
        val now = System.currentTimeMillis()
        val gap = now - lastDailyRewardClaim
        // The streak continues when the previous claim was less than 48 hours ago and is capped at
        // 7. For example, a claim 30 hours after the last one adds 1 to the streak, while a claim
        // 50 hours later resets it to 1.
        dailyStreak = if (gap < 172_800_000L && lastDailyRewardClaim != 0L) {
            (dailyStreak + 1).coerceAtMost(DAILY_REWARD_MAX_STREAK)
        } else {
            1
        }
        lastDailyRewardClaim = now
        // The reward uses the streak that was just updated. Streak 1 pays 40 and streak 3 pays
        // 120, while streaks 5 through 7 all pay the 200 cap.
        val reward = dailyRewardForStreak(dailyStreak)
        addCoins(reward)
        return reward
    }

    fun spendCoins(amount: Long): Boolean {
        // A zero or negative amount succeeds without changing the balance.
        if (amount <= 0L) return true
        // When the balance is too low, this returns false and nothing is deducted.
        if (coins < amount) return false
        coins -= amount
        return true
    }

    /** Uses one of today's ad watches. Returns the watches left, or -1 when none remain. */
    fun consumeAdWatch(): Int {
        // The daily limit of 5 is hard-coded here and in adWatchesLeftToday. The first call
        // returns 4, the fifth returns 0 and the sixth returns -1.
        if (adWatchesUsedToday >= 5) return -1

        // The getter returns 0 when the stored day is not today, and the setter stamps today. The
        // first watch of a new day therefore writes 1.
        adWatchesUsedToday += 1
        return 5 - adWatchesUsedToday
    }
    /**
     * The count grows by one on every call, even past FREE_UPGRADES_PER_DAY, but the returned
     * remaining value stops at 0.
     */
    fun consumeFreeUpgrade(): Int {
        val used = freeUpgradesUsedToday + 1
        freeUpgradesUsedToday = used
        return (FREE_UPGRADES_PER_DAY - used).coerceAtLeast(0)
    }
    /**
     * The streak is clamped to 1..7 before multiplying, so 0 or a negative streak pays 40. The
     * product is then capped at 200.
     */
    fun dailyRewardForStreak(streak: Int): Long =
        (DAILY_REWARD_BASE * streak.coerceIn(1, DAILY_REWARD_MAX_STREAK))
            .coerceAtMost(DAILY_REWARD_MAX)
    fun dailySnapshot(): DailySnapshot {
        // Rolling the bucket first makes a new calendar day report zeros instead of yesterday's
        // counts. Because apply() updates memory immediately, the reads below already see the
        // reset values.
        ensureDailyBucket()
        return DailySnapshot(
            day = prefs.getString(KEY_DAILY_DAY, todayKey()) ?: todayKey(),
            level = currentLevel,
            totalScore = totalScore,
            coins = coins,
            runs = prefs.getInt(KEY_DAILY_RUNS, 0),
            levelsCleared = prefs.getInt(KEY_DAILY_LEVELS, 0),
            blocks = prefs.getInt(KEY_DAILY_BLOCKS, 0),
            shots = prefs.getInt(KEY_DAILY_SHOTS, 0),
            bestCombo = prefs.getInt(KEY_DAILY_BEST_COMBO, 0),
            playSeconds = prefs.getLong(KEY_DAILY_PLAY_SECONDS, 0L),
            coinsEarned = prefs.getLong(KEY_DAILY_COINS, 0L)
        )
    }

    /** Free upgrades still available today. */
    fun freeUpgradesLeftToday(): Int =
        (FREE_UPGRADES_PER_DAY - freeUpgradesUsedToday).coerceAtLeast(0)

    /** Bumps the all-time totals and today's bucket with one run's results. */
    fun recordRun(
        blocks: Int,
        shots: Int,
        coins: Int,
        levelsCleared: Int,
        bestCombo: Int,
        score: Int,
        deepestLevel: Int,
        playSeconds: Float
    ) {
        // Zero or negative counts are not added to the all-time totals.
        if (blocks > 0) statBlocksDestroyed += blocks
        if (shots > 0) statShotsFired += shots
        if (coins > 0) statCoinsEarned += coins
        if (levelsCleared > 0) statLevelsCleared += levelsCleared
        // Play time is truncated toward zero, so 59.9 seconds adds 59.
        if (playSeconds > 0f) statPlaySeconds += playSeconds.toLong()
        // Every call counts as one run, whatever values were passed.
        statRuns += 1
        // The best values change only when the new value is strictly greater.
        if (bestCombo > statBestCombo) statBestCombo = bestCombo
        if (score > statBestRunScore) statBestRunScore = score
        if (deepestLevel > statDeepestLevel) statDeepestLevel = deepestLevel

        // Today's snapshot rolls over automatically based on the calendar day.
        ensureDailyBucket()
        // Today's counters are read and incremented in one editor. Negative inputs are raised to 0
        // so daily totals never shrink, and the best combo keeps the larger value.
        prefs.edit()
            .putInt(KEY_DAILY_RUNS, prefs.getInt(KEY_DAILY_RUNS, 0) + 1)
            .putInt(KEY_DAILY_LEVELS, prefs.getInt(KEY_DAILY_LEVELS, 0) + levelsCleared.coerceAtLeast(0))
            .putInt(KEY_DAILY_BLOCKS, prefs.getInt(KEY_DAILY_BLOCKS, 0) + blocks.coerceAtLeast(0))
            .putInt(KEY_DAILY_SHOTS, prefs.getInt(KEY_DAILY_SHOTS, 0) + shots.coerceAtLeast(0))
            .putInt(KEY_DAILY_BEST_COMBO, maxOf(prefs.getInt(KEY_DAILY_BEST_COMBO, 0), bestCombo))
            .putLong(KEY_DAILY_PLAY_SECONDS, prefs.getLong(KEY_DAILY_PLAY_SECONDS, 0L) + playSeconds.toLong().coerceAtLeast(0))
            .putLong(KEY_DAILY_COINS, prefs.getLong(KEY_DAILY_COINS, 0L) + coins.coerceAtLeast(0))
            .apply()
    }
    /** Rolls missions forward when the day changes, loading persisted progress. */
    fun refreshMissions() {
        // Loading first matters. Without it, a new instance with missionDate 0 would always see a
        // day change and wipe the persisted progress.
        loadMissions()
        val today = startOfToday()
        // Any difference from the local-midnight millis resets the missions, including a
        // difference caused by a time-zone change.
        if (missionDate != today) {
            missionDate = today
            missionBlocks = 0
            missionCoins = 0
            missionLucky = 0
            missionClaimed = false
            persistMissions()
        }
    }

    private fun loadMissions() {
        // Only the first call per instance reads prefs. Later calls would otherwise overwrite
        // unsaved in-memory state with stored values.
        if (missionLoaded) return
        missionLoaded = true
        missionDate = prefs.getLong(KEY_MISSION_DATE, 0L)
        missionBlocks = prefs.getInt(KEY_MISSION_BLOCKS, 0)
        missionCoins = prefs.getInt(KEY_MISSION_COINS, 0)
        missionLucky = prefs.getInt(KEY_MISSION_LUCKY, 0)
        missionClaimed = prefs.getBoolean(KEY_MISSION_CLAIMED, false)
    }

    /** Writes the mission fields back to prefs. */
    private fun persistMissions() {
        // All five mission fields are written in one apply() so they stay consistent with each
        // other.
        prefs.edit()
            .putLong(KEY_MISSION_DATE, missionDate)
            .putInt(KEY_MISSION_BLOCKS, missionBlocks)
            .putInt(KEY_MISSION_COINS, missionCoins)
            .putInt(KEY_MISSION_LUCKY, missionLucky)
            .putBoolean(KEY_MISSION_CLAIMED, missionClaimed)
            .apply()
    }

    private fun ensureDailyBucket() {
        // The key is a "yyyy-MM-dd" string in local time. Locale.US keeps the digits ASCII
        // whatever the device language is.
        val today = todayKey()
        // When the stored day matches today, nothing is written and today's counts are kept.
        if (prefs.getString(KEY_DAILY_DAY, "") == today) return
        prefs.edit()
            .putString(KEY_DAILY_DAY, today)
            .putInt(KEY_DAILY_RUNS, 0)
            .putInt(KEY_DAILY_LEVELS, 0)
            .putInt(KEY_DAILY_BLOCKS, 0)
            .putInt(KEY_DAILY_SHOTS, 0)
            .putInt(KEY_DAILY_BEST_COMBO, 0)
            .putLong(KEY_DAILY_PLAY_SECONDS, 0L)
            .putLong(KEY_DAILY_COINS, 0L)
            .apply()
    }

    /**
     * Returns midnight today in the default time zone, as epoch millis.
     */
    private fun startOfToday(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private fun todayKey(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Performs the same computation as startOfToday. The ad-watch and free-upgrade quotas use this
     * function to stamp their day.
     */
    private fun todayStamp(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    private var adWatchesUsedToday: Int
        get() {
            val today = todayStamp()
            val stampedDay = prefs.getLong(KEY_AD_WATCH_DAY, 0L)
            // A count stamped on an earlier day reads as 0. The stale entry stays in prefs until
            // the next write replaces it.
            return if (stampedDay == today) prefs.getInt(KEY_AD_WATCH_USED, 0) else 0
        }
        set(value) {
            // Every write stamps today's date, so writing through this setter is enough to roll
            // the quota over to a new day.
            prefs.edit()
                .putLong(KEY_AD_WATCH_DAY, todayStamp())
                .putInt(KEY_AD_WATCH_USED, value.coerceAtLeast(0))
                .apply()
        }

    /**
     * Uses the same day-stamped scheme as adWatchesUsedToday, but its setter is public.
     */
    var freeUpgradesUsedToday: Int
        get() {
            val today = todayStamp()
            val stampedDay = prefs.getLong(KEY_FREE_UPGRADE_DAY, 0L)
            return if (stampedDay == today) prefs.getInt(KEY_FREE_UPGRADE_USED, 0) else 0
        }
        set(value) {
            prefs.edit()
                .putLong(KEY_FREE_UPGRADE_DAY, todayStamp())
                .putInt(KEY_FREE_UPGRADE_USED, value.coerceAtLeast(0))
                .apply()
        }

    /**
     * updateRecord is the only method here that writes the record best level and score.
     */
    var recordBestLevel: Int
        get() = prefs.getInt(KEY_RECORD_BEST_LEVEL, 0)
        private set(value) = prefs.edit().putInt(KEY_RECORD_BEST_LEVEL, value.coerceAtLeast(0)).apply()

    var recordBestScore: Int
        get() = prefs.getInt(KEY_RECORD_BEST_SCORE, 0)
        private set(value) = prefs.edit().putInt(KEY_RECORD_BEST_SCORE, value.coerceAtLeast(0)).apply()

    /**
     * Unlike the level milestone cursor, this cursor is not seeded in init. It stays -1 until the
     * first record claim, and nextRecordMilestoneLevel treats -1 as 0, so the first milestone is
     * 5.
     */
    var recordMilestoneClaimedThrough: Int
        get() = prefs.getInt(KEY_RECORD_MILESTONE_CLAIMED_THROUGH, -1) // -1 = not yet seeded
        private set(value) = prefs.edit().putInt(KEY_RECORD_MILESTONE_CLAIMED_THROUGH, value).apply()

    /**
     * The rating thresholds are instance properties, not companion constants.
     */
    val RATE_MIN_RUNS = 2
    val RATE_MIN_LEVEL = 5
    val RATE_COOLDOWN_DAYS = 21L
    /**
     * The permanent blockers (declined, sent to store) and the progress thresholds are checked
     * before the cooldown. All of them must pass.
     */
    fun shouldPromptForRating(now: Long = System.currentTimeMillis()): Boolean {
        if (rateDeclined) return false
        if (statRuns < RATE_MIN_RUNS) return false
        if (currentLevel < RATE_MIN_LEVEL) return false
        if (rateLeftForStore) return false
        val last = rateLastAskedAt
        // A player who was never asked is prompted as soon as the run and level thresholds are
        // met.
        if (last == 0L) return true
        // The 21-day cooldown is 21 × 86,400,000 = 1,814,400,000 ms since the last ask.
        return now - last >= RATE_COOLDOWN_DAYS * 86_400_000L
    }
    /**
     * Computes blocks destroyed per shot, capped at 9.99. For example, 30 blocks from 12 shots
     * gives 2.5, and zero shots gives 0.
     */
    fun statAccuracy(): Float =
        if (statShotsFired <= 0) 0f
        else (statBlocksDestroyed.toFloat() / statShotsFired).coerceAtMost(9.99f)

    /**
     * This is a read-only view of the Compose-backed theme state. setThemeMode is the only way to
     * change it.
     */
    val themeMode: ThemeMode
        get() = storedThemeMode

    private var storedThemeMode: ThemeMode by mutableStateOf(ThemeMode.AUTO)

    /**
     * This block must stay below storedThemeMode's declaration, because Kotlin runs initializers
     * in source order and setThemeMode reads that property.
     */
    init {
        // A missing or unknown stored name falls back to AUTO through runCatching. A stored AUTO
        // matches the initial state, so nothing is rewritten.
        setThemeMode(
            runCatching { ThemeMode.valueOf(prefs.getString(KEY_THEME_MODE, null) ?: "AUTO") }
                .getOrDefault(ThemeMode.AUTO)
        )
        // Seed the milestone cursor from existing progress so milestones already
        // passed are not paid out. New players (level ~1) land at 0 naturally.
        if (milestoneClaimedThrough < 0) {
            // The cursor is rounded down to a multiple of five. For example, currentLevel 17 (16
            // cleared) seeds 15, and currentLevel 1 seeds 0.
            milestoneClaimedThrough = ((currentLevel - 1).coerceAtLeast(0) / MILESTONE_EVERY) * MILESTONE_EVERY
        }
    }

    /** Updates the observable theme and persists it when it changes. */
    fun setThemeMode(value: ThemeMode) {
        // An equal value returns early, which avoids both a redundant prefs write and a Compose
        // state change.
        if (storedThemeMode == value) return
        storedThemeMode = value
        prefs.edit().putString(KEY_THEME_MODE, value.name).apply()
    }

    fun nextLevel() {
        // A stored 0 or negative level becomes 1. For example, -5 + 1 is raised to 1.
        currentLevel = (currentLevel + 1).coerceAtLeast(1)
    }

    /**
     * These strings are the names under which saved data is stored. Changing any of them would
     * leave existing saves unreadable under the new name.
     */
    companion object {
        const val KEY_LEVEL = "current_level"
        const val KEY_LIVES_REMAINING = "lives_remaining"
        const val KEY_LAST_RESET_TIMESTAMP = "last_reset_timestamp"
        const val KEY_LAST_WALL_CHECK = "last_wall_check"
        const val KEY_UPGRADE_MAGNET = "upgrade_magnet"
        const val KEY_UPGRADE_PIERCE = "upgrade_pierce"
        const val KEY_UPGRADE_FIRE_RATE = "upgrade_fire_rate"
        const val KEY_UPGRADE_DAMAGE = "upgrade_damage"
        const val KEY_UPGRADE_MULTI_BALL = "upgrade_multi_ball"
        const val KEY_UPGRADE_BULLET_SPEED = "upgrade_bullet_speed"
        const val KEY_COINS = "coins"
        const val KEY_LAST_DAILY_REWARD = "last_daily_reward"
        const val KEY_LAST_ELAPSED = "last_elapsed_realtime"
        private const val KEY_LAST_REMINDER = "last_reminder_fired_at"
        const val KEY_COACH_DONE = "coach_done"
        const val KEY_COACH_SEEN_VERSION = "coach_seen_version"
        const val COACH_VERSION = 2
        /**
         * Evaluates to 2,592,000,000 ms. grantPremium adds this amount per purchase.
         */
        const val PREMIUM_PERIOD_MILLIS: Long = 30L * 24 * 60 * 60 * 1000 // 30 days
        /**
         * Used as the stored expiry for an active server grant that has no end time.
         */
        const val NO_EXPIRY_MILLIS: Long = 4_102_444_800_000L // 2100-01-01 UTC
        const val KEY_PREMIUM_UNTIL_MILLIS = "premium_until_millis"
        const val KEY_PREMIUM_GRANT_UNTIL_MILLIS = "premium_grant_until_millis"
        private const val KEY_AD_WATCH_DAY = "ad_watch_day"
        private const val KEY_AD_WATCH_USED = "ad_watch_used"
        const val KEY_FREE_UPGRADE_DAY = "free_upgrades_day_stamp"
        const val KEY_FREE_UPGRADE_USED = "free_upgrades_used_today"
        /**
         * This daily cap is shared by freeUpgradesLeftToday and consumeFreeUpgrade.
         */
        const val FREE_UPGRADES_PER_DAY = 2
        const val KEY_CANNON_SKIN = "cannon_skin"
        const val KEY_BACKGROUND_SKIN = "background_skin"
        const val KEY_BALL_SKIN = "ball_skin"
        const val KEY_OWNED_CANNON_SKINS = "owned_cannon_skins"
        const val KEY_OWNED_BACKGROUND_SKINS = "owned_background_skins"
        const val KEY_OWNED_BALL_SKINS = "owned_ball_skins"
        const val KEY_SOUND_ENABLED = "sound_enabled"
        const val KEY_MUSIC_ENABLED = "music_enabled"
        const val KEY_VIBRATION_ENABLED = "vibration_enabled"
        const val KEY_TUTORIAL_SEEN = "tutorial_seen"

        private const val PREFS_NAME = "blockboom_prefs"

        // ── Onboarding & player profile ──
        const val KEY_ONBOARDING_COMPLETED = "onboarding_completed"
        private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        private const val KEY_NOTIF_PROMPT_SHOWN = "notif_prompt_shown"
        const val KEY_PLAYER_NAME = "player_name"
        const val KEY_LANGUAGE = "language"
        private const val KEY_GAME_MODE = "preferred_game_mode"

        // ── Play status (daily progression) ──
        const val KEY_DAILY_STREAK = "daily_streak"
        const val KEY_TOTAL_SCORE = "total_score"
        /**
         * The daily reward is 40 per streak day, capped at 200 coins, with the streak capped at 7.
         */
        const val DAILY_REWARD_BASE = 40L
        const val DAILY_REWARD_MAX = 200L
        const val DAILY_REWARD_MAX_STREAK = 7
        private const val KEY_DAILY_DAY = "daily_day"
        private const val KEY_DAILY_RUNS = "daily_runs"
        private const val KEY_DAILY_LEVELS = "daily_levels"
        private const val KEY_DAILY_BLOCKS = "daily_blocks"
        private const val KEY_DAILY_SHOTS = "daily_shots"
        private const val KEY_DAILY_BEST_COMBO = "daily_best_combo"
        private const val KEY_DAILY_PLAY_SECONDS = "daily_play_seconds"
        private const val KEY_DAILY_COINS = "daily_coins"

        // ── Missions & milestones ──
        const val KEY_MISSION_DATE = "mission_date"
        const val KEY_MISSION_BLOCKS = "mission_blocks"
        const val KEY_MISSION_COINS = "mission_coins"
        const val KEY_MISSION_LUCKY = "mission_lucky"
        const val KEY_MISSION_CLAIMED = "mission_claimed"
        /**
         * This flat amount is paid once per day when all three missions are complete.
         */
        const val MISSION_REWARD_COINS = 350L
        /**
         * Both milestone tracks (level and record) pay at every multiple of this step.
         */
        const val MILESTONE_EVERY = 5
        private const val KEY_MILESTONE_CLAIMED_THROUGH = "milestone_claimed_through"

        // ── Your Record ──
        private const val KEY_RECORD_BEST_LEVEL = "record_best_level"
        private const val KEY_RECORD_BEST_SCORE = "record_best_score"
        private const val KEY_RECORD_MILESTONE_CLAIMED_THROUGH = "record_milestone_claimed_through"
        private const val KEY_STAT_LEVELS = "stat_levels_cleared"
        private const val KEY_STAT_BLOCKS = "stat_blocks_destroyed"
        private const val KEY_STAT_SHOTS = "stat_shots_fired"
        private const val KEY_STAT_COINS = "stat_coins_earned"
        private const val KEY_STAT_DEEPEST = "stat_deepest_level"
        private const val KEY_STAT_RUNS = "stat_runs"
        private const val KEY_STAT_PLAY_SECONDS = "stat_play_seconds"
        private const val KEY_STAT_BEST_COMBO = "stat_best_combo"
        private const val KEY_STAT_BEST_RUN = "stat_best_run_score"
        private const val KEY_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements"

        // ── Cloud account ──
        private const val KEY_INSTALL_ID = "cloud_install_id"
        private const val KEY_CLOUD_REGISTERED = "cloud_registered"
        private const val KEY_ACCOUNT_ID = "cloud_account_id"
        private const val KEY_ACCOUNT_RECOVERY = "cloud_recovery_code"
        private const val KEY_LAST_CLOUD_SYNC = "cloud_last_sync_at"
        private const val KEY_CLOUD_SYNCING = "cloud_syncing"

        // ── Smart in-app rating ──
        private const val KEY_RATE_LAST_ASKED = "rate_last_asked_at"
        private const val KEY_RATE_WENT_TO_STORE = "rate_went_to_store"
        private const val KEY_RATE_DECLINED = "rate_declined"

        const val KEY_DELIVERED_PREMIUM_TOKEN = "delivered_premium_token"

        // ── Theme ──
        const val KEY_THEME_MODE = "theme_mode"
    }

    /**
     * Combines today's bucket (runs, blocks, shots and the other counters) with the all-time
     * level, total score and coin balance read at the same moment.
     */
    data class DailySnapshot(
        val day: String, val level: Int,
        val totalScore: Long, val coins: Long,
        val runs: Int, val levelsCleared: Int, val blocks: Int, val shots: Int,
        val bestCombo: Int, val playSeconds: Long, val coinsEarned: Long
    )

    /**
     * level is the highest milestone paid in the claim, and coins is the sum across every
     * milestone paid.
     */
    data class MilestoneReward(val level: Int, val coins: Long)
}
