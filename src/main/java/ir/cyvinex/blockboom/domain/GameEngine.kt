/*
 * Runs the falling-block shooter's levels as a frame-stepped simulation. The host calls
 * setFieldSize, then beginRun and startLevel, and after that feeds frame deltas to update, which
 * moves the cannon, spawner, balls, blocks, bonuses, coins, drops, particles, popups and power-up
 * timers in that fixed order and then checks whether the level is over. Compose state fields
 * expose status, score and counters to the UI, while plain lists hold the entities the renderer
 * draws. Coins and mission progress are buffered and written to SaveManager in batches, Telemetry
 * records level and revive events, and nullable callbacks let the host play sounds and react to
 * starts, boss fights and completions.
 */
@file:JvmName("GameEngineKt")
package ir.cyvinex.blockboom.domain

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.util.lerp
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.Telemetry
import ir.cyvinex.blockboom.data.UpgradeId
import ir.cyvinex.blockboom.data.UpgradeManager
import app.theme.JoyTheme
import kotlin.collections.ArrayDeque
import kotlin.math.*
import kotlin.random.Random
import kotlin.math.pow

/**
 * One instance serves a whole run: beginRun resets the run totals, startLevel resets all per-level
 * state, and the same entity lists and pools are reused from level to level.
 */
class GameEngine(private val saveManager: SaveManager) {

    // ── Tuning ────────────────────────────────────────────────────────────
    private val blockGravity = 95f
    /**
     * Chance per spawn slot that a power-up bonus block appears instead of a normal block; checked
     * in updateSpawning.
     */
    private val bonusBlockChance = 0.03f
    /**
     * Chance that a non-boss block is lucky, which makes it fall slower and grant a power-up and
     * extra coins when destroyed.
     */
    private val luckyBlockChance = 0.11f
    /**
     * Seconds before an uncollected bonus block fizzles out in updateBonuses.
     */
    private val bonusLifetime = 25f
    private val POWER_UP_HUD_SYNC_INTERVAL = 0.2f
    /**
     * Pending mission events (blocks, coins and lucky kills summed) that trigger a write to
     * SaveManager; 8 events make one save call.
     */
    private val MISSION_FLUSH_THRESHOLD = 8
    /**
     * pushPopup drops the oldest popup once this many are alive.
     */
    private val MAX_LIVE_POPUPS = 24
    /**
     * Floor bounces a normal block gets before it turns into a homing floor threat;
     * bounceBudgetFor lowers it on high levels.
     */
    private val MAX_GROUND_BOUNCES = 3
    /**
     * From level 300 the bounce budget drops to 2, and from level 1200 (the next constant) to 1.
     */
    private val BOUNCE_TIGHTEN_A_LEVEL = 300
    private val BOUNCE_TIGHTEN_B_LEVEL = 1200
    /**
     * Bounce apex as a fraction of field height; for a 2000 px field the apex is 640 px above the
     * floor.
     */
    private val BOUNCE_HEIGHT_FRACTION = 0.32f
    /**
     * Seconds a grounded threat shakes in place before it starts charging sideways.
     */
    private val LAST_STAND_TELEGRAPH = 0.78f
    /**
     * Charge speed in dp per second; with the 2.6 s life below, a charge covers at most 650 dp
     * before the block shatters.
     */
    private val LAST_STAND_CHARGE_SPEED = 250f
    private val LAST_STAND_CHARGE_LIFE = 2.6f
    /**
     * The cannon collides with a circle of 68% of its drawn radius, so near misses on the edge do
     * not count.
     */
    private val CANNON_HITBOX_SCALE = 0.68f
    /**
     * Block hitbox inset per side; an 80 px block collides only over its middle 60.8 px.
     */
    private val BLOCK_HITBOX_INSET = 0.12f
    /**
     * Cap on coins from one normal or boss block after the coin-rush and boss multipliers.
     */
    private val MAX_COINS_PER_BLOCK = 14
    /**
     * A destroyed mother block drops the level's block count times 4 coins, capped at 110.
     */
    private val MOTHER_COINS_PER_BLOCK = 4
    private val MOTHER_MAX_COIN_BURST = 110
    /**
     * Per-tier increments used by levelConfig, where a tier is ten levels.
     */
    private val TIER_GRAVITY_STEP = 3f
    private val TIER_FALL_STEP = 14f
    private val TIER_HP_STEP = 0.009f
    /**
     * Armour budget curve: ((l - 24) / 4.2) ^ 1.2, scaled by buildArmourFactor.
     */
    private val ARMOUR_LEVEL_K = 4.2f
    private val ARMOUR_LEVEL_EXP = 1.2f
    /**
     * In RECORD mode the armour budget never exceeds this.
     */
    private val RECORD_ARMOUR_CAP = 1200
    /**
     * Weight and exponent of the build-power term in buildArmourFactor, so stronger cannons meet
     * thicker armour.
     */
    private val ARMOUR_BUILD_FEEDBACK = 0.05f
    private val ARMOUR_BUILD_EXP = 0.8f
    /**
     * Upper bound on the per-level HP multiplier from levelConfig.
     */
    private val HP_MULTIPLIER_CEILING = 2.3f
    /**
     * Hard cap on regular block HP, shared by generateBlockHP and boulder blocks.
     */
    val MAX_BLOCK_HP = 240
    /**
     * Mother time-to-kill is 3 s plus 0.55 s per square root of the level, capped at 30 s; level
     * 100 gives 8.5 s.
     */
    private val MOTHER_TTK_BASE = 3f
    private val MOTHER_TTK_PER_ROOT_LEVEL = 0.55f
    private val MOTHER_TTK_MAX = 30f
    /**
     * Fraction of the cannon's ideal DPS assumed to land when sizing mother HP.
     */
    private val MOTHER_HIT_EFFICIENCY = 0.85f
    /**
     * Mother HP is clamped to between 24 and this value.
     */
    private val MOTHER_MAX_HP = 60000
    /**
     * Each mother bounce adds at most one satellite, and no more than three satellites may be
     * alive at once.
     */
    private val MOTHER_SATELLITES_PER_BOUNCE = 1
    private val MOTHER_MAX_SATELLITES = 3
    /**
     * Satellites get 30% of a regular block's HP for the level, at least 1.
     */
    private val MOTHER_SATELLITE_HP = 0.3f
    /**
     * A nuke that found blocks spawns this many bursts of 3 coins at the cannon, 36 coins in all.
     */
    private val NUKE_COIN_BURST = 12

    // ── State ─────────────────────────────────────────────────────────────
    var status by mutableStateOf(GameStatus.Paused); internal set
    /**
     * Per-level score in scaled points (raw value divided by SCORE_RATE_DIVISOR); zeroed by
     * startLevel.
     */
    var score by mutableIntStateOf(0)
    var mode: GameMode = GameMode.STAGE; private set
    /**
     * Coins counted this level before the coin multiplier; the wallet is credited separately in
     * flushCoins.
     */
    var coinsInLevel by mutableIntStateOf(0); private set
    /**
     * Set only when checkLevelComplete claims a milestone; both are zeroed at level start.
     */
    var lastMilestoneReward by mutableIntStateOf(0); private set
    var lastMilestoneLevel by mutableIntStateOf(0); private set
    /**
     * Perfect-clear coins granted at the end of this level, or 0.
     */
    var lastPerfectBonus by mutableIntStateOf(0); private set
    var level by mutableIntStateOf(1); private set
    /**
     * Starts at the level's block count (1 on mother levels) and grows when a block splits into
     * fragments.
     */
    var totalBlocksInLevel by mutableIntStateOf(0); private set
    /**
     * Kills this level, including blocks cleared by revive; split parents are not counted.
     */
    var blocksDestroyed by mutableIntStateOf(0)
    /**
     * A revive clears max(6, ceil(40% of non-mother blocks)).
     */
    private val reviveMinClear = 6
    private val reviveClearFraction = 0.4f
    /**
     * Host hooks, all optional; the engine invokes them synchronously from inside update or the
     * public calls.
     */
    var onGameComplete: (() -> Unit)? = null
    var onGameStart: (() -> Unit)? = null
    var onBossFight: (() -> Unit)? = null
    var onScoreGained: ((Int) -> Unit)? = null
    var onSound: ((SoundEvent) -> Unit)? = null
    /**
     * Per-level counters for shots and cannon move requests, reset in startLevel.
     */
    var shotsFired by mutableIntStateOf(0); private set
    var cannonMoves by mutableIntStateOf(0); private set
    /**
     * Counts rendered frames via onFrameRendered, independent of game status.
     */
    var tick by mutableLongStateOf(0L); private set
    /** Wall-clock seconds of rendered frames; each frame step is capped at 0.1 s. */
    var clockSeconds by mutableFloatStateOf(0f); private set
    /**
     * 0 means no frame has been seen yet, so the first frame adds nothing to clockSeconds.
     */
    private var lastFrameNanos = 0L
    /** Screen density, set by [setFieldSize]; [dp] scales by it. */
    private var density: Float = 1f

    /** Totals for the whole run; not reset between levels. */
    var runBlocksDestroyed = 0; private set
    var runShotsFired = 0; private set
    var runBestCombo = 0; private set
    var runCoinsEarned = 0; private set
    var runSecondsTotal = 0f; private set
    var runLevelsCleared = 0; private set
    /**
     * Sum of scaled points across the run; checkLevelComplete passes it to updateRecord in RECORD
     * mode.
     */
    var runScore = 0

    /** Best record score when the run began in RECORD mode. */
    var recordBaseline = 0; private set

    /**
     * Reads gameElapsed, which startLevel zeroes; runSecondsTotal holds the sum across levels.
     */
    val runSeconds: Float get() = gameElapsed

    // ── Entities ──────────────────────────────────────────────────────────
    val cannon = Cannon()
    /**
     * Live entity lists read by the renderer; update mutates them in place and removes dead
     * entries by index.
     */
    val balls = ArrayList<Ball>(32)
    val blocks = ArrayList<Block>(48)
    val coins = ArrayList<Coin>(32)
    val bonuses = ArrayList<BonusBlock>(8)
    val powerUpDrops = ArrayList<PowerUpDrop>(8)
    val particles = ArrayList<Particle>(96)
    val explosions = ArrayList<Explosion>(8)
    val popups = ArrayList<PopupText>(16)
    val stars = ArrayList<Star>(70)

    /**
     * HUD copy of active timed power-ups and their seconds left; updated from powerUpRemaining by
     * updatePowerUps, not the source of truth.
     */
    val activePowerUps: SnapshotStateMap<PowerUpType, Float> = mutableStateMapOf()
    /** Shields in stock; each block hit on the cannon consumes one. */
    var shieldsHeld by mutableIntStateOf(0); private set
    /**
     * Authoritative seconds left per power-up, indexed by PowerUpType ordinal; 0 means inactive.
     */
    private val powerUpRemaining = FloatArray(PowerUpType.entries.size)
    /** The HUD map is synced every [POWER_UP_HUD_SYNC_INTERVAL] seconds, not every frame. */
    private var powerUpSyncTimer = 0f
    /**
     * Screen flash set to 1 when a power-up applies and lowered by 2 per second.
     */
    var powerUpFlash by mutableFloatStateOf(0f)
        private set
    var powerUpFlashColor: Color by mutableStateOf(Color.Transparent)
        private set
    /**
     * Camera shake strength; events raise it with max() and update lowers it by 3.5 per second.
     */
    var shake by mutableFloatStateOf(0f)
        private set

    /**
     * Chosen per level by LevelModifier.forLevel; drives ice, armour, boulder, wind, lift and rush
     * behaviour.
     */
    var levelModifier: LevelModifier by mutableStateOf(LevelModifier.NONE)
        private set

    /**
     * Seconds of Playing time in the current level, reset in startLevel.
     */
    var levelElapsed by mutableFloatStateOf(0f)
        private set

    // ── Reusable pools ────────────────────────────────────────────────────
    private val particlePool = ParticlePool()
    private val coinPool = CoinPool()
    private val popupPool = PopupTextPool()

    // ── Internals ─────────────────────────────────────────────────────────
    private val rand = Random(System.nanoTime())
    /** Shuffled deck of colour indices: no repeats until every theme colour was dealt. */
    private val colorDeck = ArrayDeque<Int>()
    /**
     * Colour index dealt last; refillColorDeck uses it to avoid repeating a colour across a deck
     * boundary.
     */
    private var lastColorIndex = -1
    /**
     * Counts kills in quick succession; reset whenever a block or the mother reaches the cannon.
     */
    val combo = ComboTracker(1f)
    /**
     * Seconds of Playing time this level; drives sway, wind and lift phases and the combo clock.
     */
    private var gameElapsed = 0f
    private var levelStartedAtMs = 0L
    private var levelStartedElapsed = 0f
    /**
     * Mission events not yet written; pendingMissionTotal is their sum and is compared with
     * MISSION_FLUSH_THRESHOLD.
     */
    private var pendingMissionBlocks = 0
    private var pendingMissionCoins = 0
    private var pendingMissionLucky = 0
    private var pendingMissionTotal = 0
    /**
     * While positive, non-mother blocks cannot hit the cannon; counted down in update.
     */
    private var hitGrace = 0f

    /**
     * Seconds until the next automatic shot; the cannon fires whenever it reaches zero.
     */
    private var fireCooldown = 0f
    /**
     * Seconds until the next spawn attempt; startLevel sets 1.4 s so the field starts empty for a
     * moment.
     */
    private var nextSpawnIn = 0.8f
    private var spawnInterval = 1f
    /**
     * Regular blocks still to spawn this level; always 0 on mother levels.
     */
    private var blocksToSpawn = 0
    /**
     * True while the level still has blocks to spawn; checkLevelComplete waits until it is false.
     */
    private var spawnTicking = false
    private var levelGravity = 52f
    private var levelMaxFall = 300f
    /**
     * Coins collected since the last save, before the coin multiplier is applied.
     */
    private var coinsSinceSave = 0L
    var fieldWidth = 0f; private set
    var fieldHeight = 0f; private set
    /**
     * Placeholder until startLevel stores the real config.
     */
    private var levelCfg = LevelConfig(0, 52f, 300f, 1.15f, 1f, 0, false, false)
    /**
     * Cached cannonPowerIndex from the last refreshCannonStats; feeds the armour budget.
     */
    private var buildPowerIndex = 1f
    /**
     * Caps applied by levelConfig to block count, gravity, fall speed and spawn interval.
     */
    private val MAX_BLOCKS_PER_LEVEL = 72
    private val MAX_GRAVITY = 290f
    private val MAX_FALL_SPEED = 1400f
    private val MIN_SPAWN_INTERVAL = 0.16f
    /**
     * Linear drag rate: each frame scales particle velocity by (1 - 2.6 × dt).
     */
    private val particleDrag = 2.6f
    private val particleGravity: Float get() = dp(900f)
    /** Whether the player took damage this level; blocks the perfect-clear bonus. */
    var tookDamageThisLevel = false; private set
    /**
     * Revive is allowed once per level; startLevel clears this.
     */
    var reviveUsedThisLevel = false; private set
    /** Guards against re-entering the nuke while it is clearing blocks. */
    private var nukeInProgress = false
    /**
     * Mother levels defer the spawn to the first update that has a field width, since spawnMother
     * sizes and centres the block from fieldWidth.
     */
    private var motherPendingSpawn = false
    /** Onboarding: cannon hits cost nothing while set. Not persisted. */
    var coachProtection = false


    // ── Public API ────────────────────────────────────────────────────────

    fun beginRun(runMode: GameMode = mode) {
        // Only run totals change here; per-level state waits for startLevel, which must follow.
        mode = runMode
        runBlocksDestroyed = 0
        runShotsFired = 0
        runBestCombo = 0
        runCoinsEarned = 0
        runLevelsCleared = 0
        runScore = 0
        // Snapshot of the stored best score, so the UI can compare the run against the record as
        // it stood when the run began.
        recordBaseline = if (runMode == GameMode.RECORD) saveManager.recordBestScore else 0
        runSecondsTotal = 0f
    }

    /** Apply permanent upgrades to the cannon. */
    fun refreshCannonStats() {
        // Each upgrade level is clamped by UpgradeManager; damage and ball count are at least 1.
        cannon.damage = UpgradeManager.clampLevel(UpgradeId.DAMAGE, saveManager.upgradeDamage).coerceAtLeast(1)
        cannon.fireRate = UpgradeManager.fireRateFor(UpgradeManager.clampLevel(UpgradeId.FIRE_RATE, saveManager.upgradeFireRate))
        cannon.multiBall = UpgradeManager.clampLevel(UpgradeId.MULTI_BALL, saveManager.upgradeMultiBall).coerceAtLeast(1)
        cannon.pierce = UpgradeManager.clampLevel(UpgradeId.PIERCE, saveManager.upgradePierce)
        // Speed grows linearly with the upgrade level: level 10 gives 380 dp per second.
        cannon.bulletSpeed = dp(38f) * UpgradeManager.clampLevel(UpgradeId.BULLET_SPEED, saveManager.upgradeBulletSpeed)
        // A magnet radius of 0 turns magnet pull off in updateCoins and enables the 45 s
        // auto-collect instead.
        cannon.magnetRadius = dp(22f) * UpgradeManager.clampLevel(UpgradeId.MAGNET, saveManager.upgradeMagnet)
        // Recomputed here so the next levelConfig sees the current build when it sizes armour.
        buildPowerIndex = cannonPowerIndex()
    }

    fun pauseIfPlaying() {
        // Only Playing moves to Paused; end states are left as they are.
        if (status == GameStatus.Playing) status = GameStatus.Paused
    }

    /**
     * Advances a display clock from real frame times, even while paused; the game itself advances
     * only through update.
     */
    fun onFrameRendered() {
        tick++
        val now = System.nanoTime()
        if (lastFrameNanos != 0L) {
            // Each gap is capped at 0.1 s, so a 2 s stall adds only 0.1 s.
            clockSeconds += ((now - lastFrameNanos) / 1_000_000_000.0).toFloat().coerceIn(0f, 0.1f)
        }
        lastFrameNanos = now
    }

    /**
     * Reads the per-frame timer array, so it is exact even between HUD map syncs.
     */
    fun hasPowerUp(type: PowerUpType): Boolean = (powerUpRemaining[type.ordinal]) > 0f
    fun powerUpSecondsLeft(type: PowerUpType): Float = powerUpRemaining[type.ordinal]
    fun isGhost(): Boolean = hasPowerUp(PowerUpType.GHOST)

    fun grantHitGrace(seconds: Float) {
        // Keeps the longer of the current and the requested grace, never shortening it.
        hitGrace = max(hitGrace, seconds)
    }

    /**
     * Must run before play: it sets density for dp, places the cannon, and needs a real width
     * before the mother or block spawns can be positioned.
     */
    fun setFieldSize(width: Float, height: Float, density: Float) {
        // Zero or negative sizes from early layout passes are ignored entirely.
        if (width <= 0f || height <= 0f) return
        // The first real layout centres the cannon; later resizes keep its position but clamp it
        // inside the new width.
        val firstLayout = fieldWidth <= 0f
        fieldWidth = width
        fieldHeight = height
        this.density = density
        cannon.radius = dp(26f)
        // baseY is also the floor line used by blocks, coins, bonuses and drops.
        cannon.baseY = height - dp(96f)
        if (firstLayout) {
            cannon.x = width * 0.5f
            cannon.targetX = cannon.x
        } else {
            cannon.x = cannon.x.coerceIn(cannon.radius, width - cannon.radius)
            cannon.targetX = cannon.targetX.coerceIn(cannon.radius, width - cannon.radius)
        }
        // Re-run after density changes because bullet speed and magnet radius are in dp.
        refreshCannonStats()
        // The star field is built once, from the first field size.
        if (stars.isEmpty()) generateStars()
    }

    fun moveCannonTo(x: Float) {
        // Only records the target; updateCannon eases the cannon toward it each frame.
        cannonMoves++
        cannon.targetX = x
    }

    /**
     * Resets every per-level field and entity list, builds the level config and starts play at
     * once.
     */
    fun startLevel(nextLevel: Int) {
        // Levels are kept in 1..9999.
        this.level = clampLevel(nextLevel)
        // Only STAGE mode stores the current level; RECORD runs leave it unchanged.
        if (mode == GameMode.STAGE) {
            saveManager.currentLevel = this.level
        }
        status = GameStatus.Playing
        score = 0
        coinsInLevel = 0
        gameElapsed = 0f
        fireCooldown = 0f
        coinsSinceSave = 0

        refreshCannonStats()
        shieldsHeld = 0
        tookDamageThisLevel = false
        lastMilestoneReward = 0
        lastMilestoneLevel = 0
        lastPerfectBonus = 0
        levelElapsed = 0f
        // Lists are cleared without returning their objects to the pools.
        balls.clear(); blocks.clear(); coins.clear(); bonuses.clear()
        powerUpDrops.clear(); particles.clear(); explosions.clear(); popups.clear()
        activePowerUps.clear()
        // Fresh colour deck per level: no repeats until every theme colour was seen.
        refillColorDeck()
        powerUpRemaining.fill(0f); powerUpSyncTimer = 0f
        powerUpFlash = 0f; shake = 0f
        combo.reset()

        // levelConfig reads buildPowerIndex, so refreshCannonStats above must run first.
        val cfg = levelConfig(this.level)
        levelCfg = cfg
        levelModifier = LevelModifier.forLevel(this.level, cfg.isMotherLevel)
        // A mother level spawns no regular blocks and counts the mother as its single block.
        blocksToSpawn = if (cfg.isMotherLevel) 0 else cfg.blockCount
        totalBlocksInLevel = if (cfg.isMotherLevel) 1 else cfg.blockCount
        blocksDestroyed = 0
        shotsFired = 0
        cannonMoves = 0
        reviveUsedThisLevel = false
        nextSpawnIn = 1.4f
        // RUSH shortens spawn gaps more on later levels: at level 200, lerp(0.55, 0.21, 0.5) =
        // 0.38 of the normal interval.
        spawnInterval = if (levelModifier == LevelModifier.RUSH) {
            (cfg.spawnInterval * lerp(0.55f, 0.21f, (this.level / 400f).coerceAtMost(1f)))
        } else {
            cfg.spawnInterval
        }
        // Mother levels never tick the spawner; satellites come only from mother bounces.
        spawnTicking = !cfg.isMotherLevel
        levelGravity = cfg.gravity
        levelMaxFall = cfg.maxFall
        // The mother itself appears on the first update with a known field width.
        motherPendingSpawn = cfg.isMotherLevel

        // Each level start is reported to Telemetry as a run and flushed immediately.
        Telemetry.addRun()
        Telemetry.track("run_start", this.level)
        Telemetry.flush()
        levelStartedAtMs = System.currentTimeMillis()
        levelStartedElapsed = gameElapsed
        onGameStart?.invoke()
    }

    /**
     * Convenience for the host after LevelComplete; clampLevel keeps it at 9999 at most.
     */
    fun startNextLevel() = startLevel(level + 1)

    /**
     * Only switches between Playing and Paused; HitByBlock and LevelComplete stay until revive or
     * startLevel.
     */
    fun togglePause() {
        status = when (status) {
            GameStatus.Playing -> GameStatus.Paused
            GameStatus.Paused -> GameStatus.Playing
            else -> status
        }
    }

    /**
     * One simulation step; does nothing unless status is Playing.
     */
    fun update(dt: Float) {
        if (status != GameStatus.Playing) return
        gameElapsed += dt
        runSecondsTotal += dt
        if (hitGrace > 0f) hitGrace = (hitGrace - dt).coerceAtLeast(0f)
        // Runs at most once per mother level, as soon as a field width exists.
        if (motherPendingSpawn && fieldWidth > 0f) {
            motherPendingSpawn = false
            spawnMother()
        }
        // The cannon fires before balls move, so new balls travel this frame; balls are tested
        // against block positions from before updateBlocks moves them.
        updateCannon(dt)
        updateSpawning(dt)
        updateBalls(dt)
        updateBlocks(dt)
        updateBonuses(dt)
        updateCoins(dt)
        updatePowerUpDrops(dt)
        updateParticles(dt)
        updatePopups(dt)
        updatePowerUps(dt)
        levelElapsed += dt
        // Lets ComboTracker expire a combo based on game time.
        combo.tick(gameElapsed)
        Telemetry.addActiveMs((dt * 1000f).toLong())
        if (shake > 0f) shake = (shake - dt * 3.5f).coerceAtLeast(0f)

        // Runs last; it skips itself if a cannon hit already changed status this frame.
        checkLevelComplete()
    }

    // ── Update steps ──────────────────────────────────────────────────────

    private fun updateCannon(dt: Float) {
        // Cannon motion and auto-fire; called first in update.
        cannon.pulseTime += dt
        // Recoil decays exponentially: after 0.1 s about 37% remains.
        cannon.recoil = cannon.recoil * exp(-10f * dt)
        // Frame-rate independent easing: at 60 fps the cannon closes about 26% of the remaining
        // distance per frame.
        val follow = 1f - exp(-18f * dt)
        cannon.x += (cannon.targetX - cannon.x) * follow
        cannon.x = cannon.x.coerceIn(cannon.radius, fieldWidth - cannon.radius)

        // The cannon fires on its own; the cooldown is reset to a full interval rather than added
        // to, so any overshoot past zero is dropped.
        fireCooldown -= dt
        if (fireCooldown <= 0f) {
            fire()
            // With fireRate 4 the interval is 0.25 s, or 0.125 s under rapid fire.
            fireCooldown = 1f / shotsPerSecond()
        }
    }

    /**
     * Rapid fire doubles the upgraded fire rate.
     */
    private fun shotsPerSecond(): Float {
        val rapid = if (hasPowerUp(PowerUpType.RAPID_FIRE)) 2f else 1f
        return cannon.fireRate * rapid
    }

    /**
     * Spawns one volley of cannon.multiBall balls with the current damage and pierce, plus a
     * muzzle flash.
     */
    private fun fire() {
        // Double damage is read when the ball is created, so balls already in flight keep their
        // damage.
        val dmg = cannon.damage * (if (hasPowerUp(PowerUpType.DOUBLE_DAMAGE)) 2 else 1)
        val count = cannon.multiBall
        val pierce = cannon.pierce
        val speed = cannon.bulletSpeed
        cannon.recoil = 1f
        shotsFired++
        runShotsFired++
        Telemetry.addShots(1)
        onSound?.invoke(SoundEvent.FIRE)

        // Angle between neighbouring balls grows with count: 3 balls give 0.062 rad steps, at
        // -0.062, 0 and +0.062 rad.
        val spread = 0.05f + count * 0.004f
        val muzzleX = cannon.x
        // Balls start at the top edge of the cannon circle.
        val muzzleY = cannon.centerY - cannon.radius

        // Three short-lived blue sparks at the muzzle.
        repeat(3) {
            particles.add(particlePool.obtain().apply {
                x = muzzleX; y = muzzleY
                vx = randomFloat(-dp(40f), dp(40f))
                vy = -randomFloat(dp(30f), dp(90f))
                life = 0.18f
                size = dp(randomFloat(2f, 4f))
                color = JoyTheme.brightBlue
            })
        }

        // Bullets do not bounce off walls — they fly on and despawn outside the field.
        repeat(count) { i ->
            val mid = (count - 1) / 2f
            // Angle 0 means straight up; negative vy moves toward the top of the field.
            val angle = if (count == 1) 0f else (spread * (i - mid))
            balls.add(Ball().apply {
                this.x = muzzleX
                this.y = muzzleY
                vx = sin(angle) * speed
                vy = -cos(angle) * speed
                radius = dp(5f)
                this.damage = dmg
                this.pierce = pierce
                // Visual flags copied from the power-ups active at the moment of firing.
                isFlaming = hasPowerUp(PowerUpType.RAPID_FIRE)
                isSpectral = hasPowerUp(PowerUpType.GHOST)
            })
        }
    }

    /**
     * Counts down and spawns regular blocks until the level quota is used up.
     */
    private fun updateSpawning(dt: Float) {
        if (blocksToSpawn <= 0) return
        // While a block is homing, spawning pauses and the timer is held at 0.12 s at most, so the
        // next spawn comes quickly once the threat ends.
        if (blocks.any { it.isHoming }) {
            nextSpawnIn = nextSpawnIn.coerceAtMost(0.12f)
            return
        }
        // The live-block cap also holds spawning: 7 blocks at level 1, 10 at level 90, and 14 from
        // level 210.
        if (blocks.size >= maxBlocksAlive(level)) {
            nextSpawnIn = nextSpawnIn.coerceAtMost(0.12f)
            return
        }
        nextSpawnIn -= dt
        if (nextSpawnIn <= 0f) {
            // Each interval is jittered to 82–112% of spawnInterval.
            nextSpawnIn = spawnInterval * randomFloat(0.82f, 1.12f)
            // A bonus block takes this spawn slot without counting toward the level.
            if (rand.nextFloat() < bonusBlockChance) {
                spawnBonus()
                return
            }
            // When every candidate position was crowded, another try comes in 0.08 s without using
            // up the quota.
            if (!spawnBlockSmart()) {
                nextSpawnIn = 0.08f
                return
            }
            blocksToSpawn--
            if (blocksToSpawn <= 0) spawnTicking = false
        }
    }

    /**
     * Tries 18 random x positions and keeps the one farthest from the blocks still
     * near the top. Refuses to spawn when every candidate is too close to them.
     */
    private fun spawnBlockSmart(): Boolean {
        // Picks HP and size for the next block, then samples positions; returns false and spawns
        // nothing when the top band is too crowded.
        val cfg = levelCfg
        // On a boss level the last block of the quota becomes the boss.
        val isFinal = blocksToSpawn == 1
        val hp = if (cfg.boss && isFinal) {
            bossHp(level)
        } else {
            (generateBlockHP(level) * cfg.hpMultiplier).toInt()
        }
        // Size depends on HP; the boulder flag is always false here, so boulder blocks keep their
        // HP-based size.
        val size = blockSizeFor(hp, cfg.boss && isFinal, boulder = false)
        // Candidates are left edges in 0..xMax, so the block fits inside the field.
        val xMax = (fieldWidth - size).coerceAtLeast(0f)
        val dangerY = dp(180f) // only blocks above this line count as crowding
        val clearance = dp(8f) // minimum gap to a crowding block

        var bestX = 0f
        var bestGap = -1f
        repeat(18) {
            val cx = randomFloat(0f, xMax)
            var gapTo = Float.MAX_VALUE
            for (b in blocks) {
                if (b.y >= dangerY) continue
                // Edge-to-edge horizontal gap, negative when overlapping; a block centred at 100
                // with width 60 against a 60 px candidate at 150 (centre 180) gives 80 - 60 = 20.
                val d = abs(b.centerX - (cx + size * 0.5f)) - (b.w + size) * 0.5f
                if (d < gapTo) gapTo = d
            }
            // Keeps the candidate whose nearest crowding block is farthest away; with no block
            // above dangerY every gap stays at the maximum, so the first candidate wins.
            if (gapTo > bestGap) {
                bestGap = gapTo
                bestX = cx
            }
        }

        // Refuses only if some block sits above dangerY and even the best candidate is within 8 dp
        // of one.
        if (blocks.isNotEmpty() && blocks.any { it.y < dangerY } && bestGap < clearance) {
            return false
        }

        spawnBlockAt(bestX, hp, cfg, isFinal, size)
        return true
    }

    /**
     * Builds a block at x from the level config and modifier and drops it in from just above the
     * top edge.
     */
    private fun spawnBlockAt(x: Float, hp: Int, cfg: LevelConfig, isFinal: Boolean, size: Float) {
        val blk = Block()
        blk.maxHp = hp
        blk.hp = hp
        // Raw score equals HP; addScore later divides it by SCORE_RATE_DIVISOR.
        blk.scoreValue = hp
        blk.isBoss = cfg.boss && isFinal
        blk.isLucky = !blk.isBoss && rand.nextFloat() < luckyBlockChance
        blk.shapeType = randomBlockShape()
        blk.shakePhase = rand.nextFloat() * 6.2832f
        blk.colorSeed = rand.nextFloat()
        // Colours come from the shuffled deck, so a colour repeats only after every palette colour
        // was dealt.
        blk.colorIndex = nextBlockColorIndex()
        // Ice and armour chances rise slowly up to level 300.
        val progress = (level / 300f).coerceAtMost(1f)
        val iceChance = 0.34f + 0.22f * progress
        val armorChance = 0.30f + 0.24f * progress
        when (levelModifier) {
            LevelModifier.ICE -> if (!blk.isBoss && rand.nextFloat() < iceChance) blk.isIce = true
            LevelModifier.ARMOR -> if (!blk.isBoss && rand.nextFloat() < armorChance) {
                blk.hasArmor = true
                // Armour absorbs damage before HP; see hitBlocks.
                blk.armorHp = armourFor(hp, cfg.armourBudget)
                blk.armorMaxHp = blk.armorHp
            }
            // BOULDER makes 16% of non-boss blocks triple their HP, capped at MAX_BLOCK_HP; a 90
            // HP block becomes 240.
            LevelModifier.BOULDER -> if (!blk.isBoss && rand.nextFloat() < 0.16f) {
                blk.isBoulder = true
                blk.maxHp = (hp * 3).coerceAtMost(MAX_BLOCK_HP)
                blk.hp = blk.maxHp
                blk.scoreValue = blk.maxHp
            }
            else -> Unit
        }
        // Independent of the modifier: once levelConfig gives an armour budget, 55% of other
        // non-boss blocks also get armour.
        if (cfg.armourBudget > 0 && !blk.hasArmor && !blk.isBoss && rand.nextFloat() < 0.55f) {
            blk.hasArmor = true
            blk.armorHp = armourFor(hp, cfg.armourBudget)
        }
        if (blk.isBoss) {
            // Weighted boss type: 50% Classic, 20% Titan, 15% Shadow, 15% Inferno
            val r = rand.nextFloat()
            // Closed ranges overlap at their shared ends, but when checks them in order so the
            // first matching range wins.
            blk.bossType = when {
                r in 0f..0.50f -> BossType.CLASSIC
                r in 0.50f..0.70f -> BossType.TITAN
                r in 0.70f..0.85f -> BossType.SHADOW
                else -> BossType.INFERNO
            }
            // The boss type scales HP: a 100 HP TITAN boss gets 400 HP and is worth 400 raw score.
            val hpFactor = when (blk.bossType) {
                BossType.TITAN -> 4f
                BossType.SHADOW -> 2f
                BossType.INFERNO -> 3f
                else -> 2.5f
            }
            blk.maxHp = (hp * hpFactor).toInt().coerceAtLeast(1)
            blk.hp = blk.maxHp
            blk.scoreValue = blk.maxHp
            // Bosses are drawn and collide at 1.6 times the base boss size.
            blk.w = size * 1.6f
            blk.h = size * 1.6f
            onSound?.invoke(SoundEvent.BOSS_SPAWN)
            onBossFight?.invoke()
        } else {
            blk.w = size
            blk.h = size
        }
        // Clamped again after the final width is known, since bosses are wider than the sampled
        // size.
        blk.x = (x.coerceIn(0f, (fieldWidth - blk.w).coerceAtLeast(0f)))
        // Starts exactly one height above the top edge, with no initial velocity.
        blk.y = -blk.h
        blk.vx = 0f
        blk.vy = 0f
        blocks.add(blk)
    }

    /**
     * Bonus blocks drift in slowly with sideways motion and carry a random power-up that is
     * released when a ball hits them.
     */
    private fun spawnBonus() {
        val b = BonusBlock().apply {
            size = dp(34f)
            x = randomFloat(0f, (fieldWidth - size).coerceAtLeast(0f))
            y = -size
            vy = dp(26f) + randomFloat(0f, dp(12f))
            vx = randomFloat(-dp(40f), dp(40f))
            spin = randomFloat(150f, 320f)
            type = randomPowerUp()
        }
        bonuses.add(b)
    }

    /**
     * Moves every ball and removes it when it leaves the field, hits a bonus, or is stopped by a
     * block; the index advances only when the ball stays.
     */
    private fun updateBalls(dt: Float) {
        var i = 0
        while (i < balls.size) {
            val b = balls[i]
            b.age += dt
            val oldX = b.x
            val oldY = b.y
            b.x += b.vx * dt
            b.y += b.vy * dt
            // Records the new position for the ball's drawn trail.
            b.pushTrail(b.x, b.y)
            // Balls grow from 30% to full size in about 0.08 s after firing.
            b.scale = (b.age * 9f + 0.3f).coerceAtMost(1f)

            // The bonus check runs first; if it or the field check removes the ball, hitBlocks is
            // skipped through the short-circuit.
            val hitBonus = hitBonus(b)
            val outOfField = b.y < -dp(40f) || b.y > fieldHeight + dp(40f) ||
                b.x < -dp(40f) || b.x > fieldWidth + dp(40f)
            // hitBlocks returns true while the ball keeps flying.
            val gone = outOfField || hitBonus || !hitBlocks(b, oldX, oldY)

            if (gone) balls.removeAt(i) else i++
        }
    }

    /**
     * Clamps a block inside the side walls, bouncing it back at 85% speed; returns true when a
     * wall was touched, which updateFloorThreat uses to end a charge.
     */
    private fun keepBlockInField(blk: Block): Boolean {
        val xMax = (fieldWidth - blk.w).coerceAtLeast(0f)
        if (blk.x < 0f) {
            blk.x = 0f
            if (blk.vx < 0f) blk.vx = -blk.vx * 0.85f
            return true
        }
        if (blk.x > xMax) {
            blk.x = xMax
            if (blk.vx > 0f) blk.vx = -blk.vx * 0.85f
            return true
        }
        return false
    }

    /**
     * Pairwise overlap resolution; the mother is never moved and never moves others.
     */
    private fun separateBlocks() {
        if (blocks.size < 2) return
        val gap = dp(1.5f)
        for (i in 0 until blocks.size) {
            val a = blocks[i]
            if (a.isMother) continue
            for (j in i + 1 until blocks.size) {
                val b = blocks[j]
                if (b.isMother) continue
                val overlapX = minOf(a.x + a.w, b.x + b.w) - maxOf(a.x, b.x)
                val overlapY = minOf(a.y + a.h, b.y + b.h) - maxOf(a.y, b.y)
                // Overlaps under 1 dp on either axis are ignored to avoid jitter.
                if (overlapX < dp(1f) || overlapY < dp(1f)) continue

                // The higher block is pushed further up.
                val upper = if (a.y <= b.y) a else b
                // The push is capped at 10 dp per pair per frame, so deep overlaps resolve over
                // several frames.
                val push = (overlapY + gap).coerceAtMost(dp(10f))
                // The upper block may be pushed at most 1.5 heights above the top edge.
                upper.y = (upper.y - push).coerceAtLeast(-upper.h * 1.5f)
            }
        }
    }

    /**
     * Visual and audio feedback only; the caller removes the block, and it gives no score, coins
     * or kill credit.
     */
    private fun shatterFloorBlock(blk: Block) {
        spawnExplosion(blk)
        onSound?.invoke(SoundEvent.BLOCK_DESTROY)
        pushPopup {
            x = blk.centerX; y = blk.centerY - dp(10f); text = "خنثی شد"
            color = JoyTheme.brightBlue; life = 0.65f
        }
    }

    /**
     * Moves every block, handles floor bounces and the shift to homing threats, then separates
     * overlaps and checks for cannon contact.
     */
    private fun updateBlocks(dt: Float) {
        // The cannon's base line doubles as the floor.
        val groundY = cannon.baseY
        // Freeze slows block physics down to a creep.
        val speedMul = if (hasPowerUp(PowerUpType.FREEZE)) 0.28f else 1f
        var i = 0
        while (i < blocks.size) {
            val blk = blocks[i]
            blk.updateShake(dt)
            // Homing blocks follow the charge logic instead of normal physics; a true result means
            // the block was removed, so the index is not advanced.
            if (blk.isHoming) {
                if (updateFloorThreat(blk, dt, groundY)) {
                    continue
                }
            } else {
                val luckMul = if (blk.isLucky) 0.78f else 1f // lucky blocks fall slower
                blk.vy += dp(levelGravity) * dt * speedMul * luckMul
                // Fall speed is capped at the level maximum, or 42% of it under freeze.
                blk.vy = blk.vy.coerceAtMost(dp(levelMaxFall) * (if (speedMul < 1f) 0.42f else 1f))
                // Horizontal damping plus a gentle sway.
                blk.vx -= blk.vx * dt * 0.5f
                blk.vx += sin(blk.shakePhase + gameElapsed * 0.9f) * dp(8f) * dt
                // Wind and lift grow a little stronger on high levels.
                val diff = 1f + (level / 400f).coerceAtMost(1f) * 0.85f
                when (levelModifier) {
                    // Wind always pushes toward positive x, with strength varying between 78% and
                    // 122%.
                    LevelModifier.WIND -> blk.vx +=
                        (1f + sin(gameElapsed * 0.5f) * 0.22f) * dp(26f) * diff * dt
                    // Lift works against gravity, so blocks fall slower.
                    LevelModifier.LIFT -> blk.vy -=
                        (1f + sin(gameElapsed * 0.7f) * 0.25f) * dp(30f) * diff * dt
                    else -> Unit
                }
                // Freeze scales movement as well as acceleration, so blocks creep.
                blk.x += blk.vx * dt * speedMul
                blk.y += blk.vy * dt * speedMul
                keepBlockInField(blk)
                if (blk.bottom >= groundY) {
                    blk.y = groundY - blk.h
                    // The mother always bounces and never becomes homing; each bounce may add a
                    // satellite.
                    if (blk.isMother) {
                        blk.vy = -bounceSpeed()
                        blk.vx = randomFloat(-dp(46f), dp(46f))
                        blk.bounceCount++
                        blk.shakeTime = 0.16f
                        blk.hitFlash = 0.25f
                        spawnSatellites(blk)
                    } else if (blk.bounceCount >= bounceBudgetFor(level)) {
                        // Only one homing block may exist; any other block that lands meanwhile is
                        // shattered instead.
                        val anotherHoming = blocks.any { it !== blk && it.isHoming }
                        if (anotherHoming) {
                            shatterFloorBlock(blk)
                            blocks.removeAt(i)
                            continue
                        }
                        blk.isHoming = true
                        blk.lastStandTimer = LAST_STAND_TELEGRAPH
                        val dx = cannon.x - blk.centerX
                        // Charges toward the cannon, or in the block's current drift direction
                        // when it is within 4 dp of the cannon.
                        val wantRight = when {
                            abs(dx) > dp(4f) -> cannon.x > blk.centerX
                            blk.vx >= 0f -> true
                            else -> false
                        }
                        var chargeDir = if (wantRight) 1f else -1f
                        // A block already pressed against a wall and facing it is turned around,
                        // so the charge does not end on the first frame.
                        if (chargeDir < 0f && blk.x <= dp(1f) && blk.x + blk.w < fieldWidth - dp(1f)) {
                            chargeDir = 1f
                        } else if (chargeDir > 0f && blk.x + blk.w >= fieldWidth - dp(1f) && blk.x > dp(1f)) {
                            chargeDir = -1f
                        }
                        blk.chargeDir = chargeDir
                        blk.chargeElapsed = 0f
                        blk.isCharging = false
                        blk.vy = 0f
                        blk.vx = 0f
                        blk.y = groundY - blk.h
                        blk.shakeTime = 0.2f
                        blk.hitFlash = 0.35f
                    } else {
                        blk.vy = -bounceSpeed()
                        blk.vx = randomFloat(-dp(46f), dp(46f))
                        blk.bounceCount++
                        blk.shakeTime = 0.16f
                        blk.hitFlash = 0.25f
                    }
                }
            }
            i++
        }
        // Separation runs after all blocks moved, so bounces and pushes settle in the same frame.
        separateBlocks()

        // Blocks touching the cannon; handleCannonHit removes the block from the list.
        i = 0
        while (i < blocks.size) {
            val blk = blocks[i]
            if (blockHitsCannon(blk)) {
                // The mother stays on the field after a slam; only regular blocks are removed.
                if (blk.isMother) motherSlam(blk) else {
                    handleCannonHit(blk)
                    // A damaging hit ends processing for this frame.
                    if (status != GameStatus.Playing) return
                    // handleCannonHit always removed the block, so the same index now holds the
                    // next one.
                    continue
                }
            }
            i++
        }
    }

    /**
     * Uses a shrunken circle against an inset rectangle, so glancing contact does not count.
     */
    private fun blockHitsCannon(blk: Block): Boolean {
        // Hit grace shields the cannon only from regular blocks, not from the mother.
        if (hitGrace > 0f && !blk.isMother) return false
        val shrink = BLOCK_HITBOX_INSET
        val shrinkX = blk.w * shrink
        val shrinkY = blk.h * shrink
        return CollisionDetector.rectHitsCircle(
            cannon.x,
            cannon.centerY,
            cannon.radius * CANNON_HITBOX_SCALE,
            blk.x + shrinkX,
            blk.y + shrinkY,
            (blk.w - shrinkX * 2f).coerceAtLeast(dp(1f)),
            (blk.h - shrinkY * 2f).coerceAtLeast(dp(1f)),
        )
    }

    /**
     * The block is always destroyed and the combo lost; then coach protection, ghost or a shield
     * absorb the hit in that order, and otherwise the level ends.
     */
    private fun handleCannonHit(blk: Block) {
        spawnExplosion(blk)
        blocks.remove(blk)
        combo.reset()
        Log.d("BlockBoomCoach", "cannon hit: protection=$coachProtection status=$status")
        // Onboarding: hits cost nothing while coach protection is on.
        if (coachProtection) {
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f
                text = "🛡️ آموزش: بدون آسیب"
                color = JoyTheme.brightBlue; life = 0.8f; big = false
            }
            return
        }
        if (hasPowerUp(PowerUpType.GHOST)) {
            blk.y = blk.h + fieldHeight
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f
                text = "👻 ازش گذشت!"
                color = PowerUpType.GHOST.color; life = 0.9f; big = true
            }
            return
        }
        if (shieldsHeld > 0) {
            shieldsHeld--
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f; text = "🛡️ سپر مصرف شد"
                color = PowerUpType.SHIELD.color; life = 0.9f; big = true
            }
            return
        }
        // Ends play: status becomes HitByBlock, and revive can bring it back to Playing once per
        // level.
        tookDamageThisLevel = true
        onSound?.invoke(SoundEvent.HEART_LOST)
        // Collected coins and mission progress are saved before the level ends.
        flushCoins()
        Telemetry.track("run_end", level, score, levelElapsedMs(), "outcome=hit,blocks=$blocksDestroyed,coins=$coinsInLevel,combo=${combo.best}")
        Telemetry.flush()
        status = GameStatus.HitByBlock
    }

    /** A grounded block first shakes in place, then charges sideways until it hits a wall or times out. */
    private fun updateFloorThreat(blk: Block, dt: Float, groundY: Float): Boolean {
        // A homing block is pinned to the floor for its whole life.
        blk.vy = 0f
        blk.y = groundY - blk.h

        // Telegraph phase: the block jitters sideways for LAST_STAND_TELEGRAPH seconds without
        // travelling.
        if (blk.lastStandTimer > 0f) {
            blk.vx = 0f
            blk.lastStandTimer = (blk.lastStandTimer - dt).coerceAtLeast(0f)
            blk.x += sin(blk.shakePhase + gameElapsed * 46f) * dp(18f) * dt
            blk.x = blk.x.coerceIn(0f, (fieldWidth - blk.w).coerceAtLeast(0f))
            return false
        }

        if (!blk.isCharging) {
            blk.isCharging = true
            blk.shakeTime = 0.2f
        }
        // Constant speed in chargeDir; no acceleration or sway while charging.
        blk.vx = blk.chargeDir * dp(LAST_STAND_CHARGE_SPEED)
        blk.x += blk.vx * dt
        blk.chargeElapsed += dt
        // A wall touch or 2.6 s of charging shatters the block without score; reaching the cannon
        // first is handled by the cannon-contact pass in updateBlocks.
        if (keepBlockInField(blk) || blk.chargeElapsed >= LAST_STAND_CHARGE_LIFE) {
            shatterFloorBlock(blk)
            blocks.remove(blk)
            return true
        }
        return false
    }

    /** Returns true while the ball keeps flying. */
    private fun hitBlocks(b: Ball, oldX: Float, oldY: Float): Boolean {
        // Ignore the block the ball is still passing through, up to the frame that leaves it.
        b.lastHitBlock?.let { cur ->
            if (!CollisionDetector.sweptBallHitsBlock(oldX, oldY, b.x, b.y, b.currentRadius, cur)) {
                b.lastHitBlock = null
            }
        }
        for (blk in blocks) {
            if (blk === b.lastHitBlock) continue
            // Swept test from the old to the new position, so fast balls cannot skip over thin
            // blocks.
            if (!CollisionDetector.sweptBallHitsBlock(oldX, oldY, b.x, b.y, b.currentRadius, blk)) continue
            b.lastHitBlock = blk

            // Armour takes the whole hit and excess damage is not carried into HP: 5 armour hit
            // for 8 drops to 0 and HP stays unchanged.
            if (blk.hasArmor && blk.armorHp > 0) {
                blk.armorHp -= b.damage
                blk.applyHit()
                spawnHitParticles(b, blk)
                if (blk.armorHp <= 0) {
                    blk.hasArmor = false
                    blk.armorHp = 0
                    pushPopup {
                        x = blk.centerX; y = blk.centerY - blk.h * 0.4f
                        text = "زره شکست!"
                        color = JoyTheme.brightBlue; life = 0.6f; big = false
                    }
                }
                return !consumedForHit(blk, b)
            }
            // Ice absorbs one whole hit regardless of damage.
            if (blk.isIce) {
                blk.isIce = false // ice breaks once; then the block is a normal one
                blk.applyHit()
                spawnHitParticles(b, blk)
                onSound?.invoke(SoundEvent.BLOCK_CRACK)
                shake = max(shake, 0.3f)
                val iceColor = Color(0xFFBAE6FD)
                repeat(8) {
                    particles.add(particlePool.obtain().apply {
                        x = b.x; y = b.y
                        val angle = rand.nextFloat() * 6.2832f
                        val speed = randomFloat(dp(60f), dp(180f))
                        vx = cos(angle) * speed; vy = sin(angle) * speed
                        life = 0.4f; size = dp(randomFloat(2f, 4f))
                        color = iceColor
                    })
                }
                return !consumedForHit(blk, b)
            }
            blk.hp -= b.damage
            blk.applyHit()
            spawnHitParticles(b, blk)

            // Pierce is used up before the kill check, so it counts the same whether or not this
            // hit destroys the block.
            val needsPierce = consumedForHit(blk, b)

            if (blk.hp <= 0) {
                // The combo count returned for this kill sets the combo bonus in destroyBlock.
                val n = combo.onBlockDestroyed(gameElapsed)
                if (combo.best > runBestCombo) runBestCombo = combo.best
                Telemetry.noteCombo(n)
                Telemetry.addBlocks(1)
                destroyBlock(blk, comboCount = n)
                onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            } else {
                // Crack sound and damage popup
                onSound?.invoke(SoundEvent.BLOCK_CRACK)
                shake = max(shake, 0.28f)
                pushPopup {
                    x = blk.centerX + randomFloat(-blk.w * 0.2f, blk.w * 0.2f)
                    y = blk.y + dp(6f)
                    text = "-${b.damage}"
                    color = Color.White; age = 0f; life = 0.45f; big = false
                }
            }
            // A block that absorbs the ball ends it; otherwise the ball flies on.
            return !needsPierce
        }
        // No block was hit this frame.
        return true
    }

    /** Pierce upgrade lets a ball push through that many blocks. */
    private fun consumedForHit(blk: Block, b: Ball): Boolean {
        if (isGhost()) return false // spectral: phase straight through
        if (b.pierce > 0) {
            b.pierce--
            return false
        }
        return true
    }

    /**
     * Returns true when the ball should be removed; at most one bonus is popped per frame, and the
     * early return ends the loop right after the removal.
     */
    private fun hitBonus(b: Ball): Boolean {
        for (blk in bonuses) {
            if (!CollisionDetector.ballHitsRect(b.x, b.y, b.currentRadius, blk.x, blk.y, blk.size, blk.size)) continue
            spawnPowerUpDrop(blk)
            bonuses.remove(blk)
            onSound?.invoke(SoundEvent.POWER_UP_SPAWN)
            repeat(10) {
                particles.add(particlePool.obtain().apply {
                    x = blk.centerX; y = blk.centerY
                    val angle = rand.nextFloat() * 6.2832f
                    val speed = randomFloat(dp(40f), dp(180f))
                    vx = cos(angle) * speed; vy = sin(angle) * speed
                    life = 0.45f; size = dp(randomFloat(2.5f, 5f))
                    color = blk.type.color
                })
            }
            return b.pierce <= 0
        }
        return false
    }

    /**
     * Credits score, lucky rewards and combo bonuses, removes the block, then splits it or drops
     * coins and counts the kill.
     */
    private fun destroyBlock(blk: Block, forceNoSplit: Boolean = false, comboCount: Int = 0) {
        // Out of the field first: a lucky block's nuke below must not destroy it a second time.
        blocks.remove(blk)
        addScore(blk.scoreValue)
        if (blk.isLucky) triggerLuckyBlockReward(blk)
        onSound?.invoke(if (blk.isBoss) SoundEvent.BOSS_HIT else SoundEvent.BLOCK_DESTROY)

        spawnExplosion(blk)
        shake = max(shake, if (blk.isBoss) 1f else if (blk.isLucky) 0.65f else 0.45f)

        // Combo of two or more: sound, bonus score, and a coin from three on.
        if (comboCount >= 2) {
            onSound?.invoke(SoundEvent.COMBO)
            // The popup shows the bonus after score scaling.
            val bonus = addScore(comboBonusScore(comboCount))
            if (comboCount >= 3) addCoinsEarned(1)
            val mult = comboMultiplierFor(comboCount)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.35f
                text = if (mult > 1) "کمبو ×$comboCount  +$bonus  (${mult}×)" else "کمبو ×$comboCount  +$bonus"
                color = JoyTheme.peach; life = 0.9f; big = true
            }
        }

        // Bosses and the mother give 2× their score value again on top of the base credit, 3× in
        // total.
        if (blk.isBoss) addScore(blk.scoreValue * 2)
        if (blk.isMother) addScore(blk.scoreValue * 2)

        blocks.remove(blk)
        // A split block gives no coins or kill count itself; its fragments do.
        if (!forceNoSplit && trySplitBlock(blk)) return
        spawnCoins(blk)
        registerMissionProgress(blocks = 1)
        blocksDestroyed++
        runBlocksDestroyed++
    }

    /** Tougher blocks may split into fragments; the threshold drops on later levels. */
    private fun trySplitBlock(blk: Block): Boolean {
        // HP threshold drops 0.9 per level, with a floor of 14: 31 at level 10 and 14 from level
        // 29.
        val threshold = (40f - level * 0.9f).coerceAtLeast(14f)
        if (blk.isFragment || blk.isMother || blk.maxHp < threshold) return false
        if (!blk.shapeType.canSplit) return false
        if (blk.w < dp(38f)) return false

        // Level 12+ with 120 HP gives 4 parts, level 7+ with 80 HP gives 3, otherwise 2.
        val parts = when {
            level >= 12 && blk.maxHp >= 120 -> 4
            level >= 7 && blk.maxHp >= 80 -> 3
            else -> 2
        }

        // HP is shared evenly, rounding down: 130 HP in 4 parts gives 32 each.
        val splitHp = (blk.maxHp / parts).coerceAtLeast(1)
        // Two fragments take 56% of the parent size, more take 44%, never under 22 dp.
        val splitW = (blk.w * if (parts == 2) 0.56f else 0.44f).coerceAtLeast(dp(22f))
        val splitH = (blk.h * if (parts == 2) 0.56f else 0.44f).coerceAtLeast(dp(22f))
        // The count grows before spawning, so the HUD total stays consistent with the kills to
        // come.
        totalBlocksInLevel += parts - 1 // one block is replaced by `parts` fragments

        repeat(parts) { idx ->
            val center = idx - (parts - 1) * 0.5f
            val frag = Block()
            frag.w = splitW
            frag.h = splitH
            frag.maxHp = splitHp
            frag.hp = splitHp
            frag.scoreValue = splitHp
            frag.shapeType = blk.shapeType
            frag.isBoss = false
            frag.isLucky = false
            frag.isFragment = true
            if (blk.hasArmor) {
                // Fragments inherit a third of the parent's remaining armour, at least 1 if any
                // was left.
                val fragmentArmor = fragmentArmour(blk.armorHp)
                frag.hasArmor = fragmentArmor > 0
                frag.armorHp = fragmentArmor
                frag.armorMaxHp = fragmentArmor
            }
            frag.shakePhase = rand.nextFloat() * 6.2832f
            frag.colorSeed = rand.nextFloat()
            frag.colorIndex = blk.colorIndex
            frag.x = (blk.centerX - splitW * 0.5f + center * splitW * 0.3f)
                .coerceIn(0f, (fieldWidth - splitW).coerceAtLeast(0f))
            // Each fragment starts higher than the last, so they do not start on top of each
            // other.
            frag.y = blk.centerY - splitH * 0.5f - (idx + 1) * splitH * 0.58f
            frag.vx = center * dp(14f) + blk.vx * 0.25f
            // Fragments pop upward by 70–150 dp/s, minus a fifth of the parent's fall speed.
            frag.vy = blk.vy * 0.2f - randomFloat(dp(70f), dp(150f))
            blocks.add(frag)
        }

        onSound?.invoke(SoundEvent.BLOCK_CRACK)
        shake = max(shake, 0.38f)
        return true
    }

    /**
     * Parent armour of 10 gives 3; 2 gives 1; 0 or less gives none.
     */
    private fun fragmentArmour(parentArmourHp: Int): Int {
        if (parentArmourHp <= 0) return 0
        return max(1, parentArmourHp / 3)
    }

    /**
     * Piecewise linear base HP with ±10% variance, clamped to 1..MAX_BLOCK_HP: level 5 gives 12,
     * level 10 gives 27, level 30 gives 102, level 50 gives 202 and level 51 gives 238.
     */
    fun generateBlockHP(level: Int): Int {
        val base = when {
            level <= 5 -> 4 + (level - 1) * 2
            level <= 15 -> 12 + (level - 5) * 3
            level <= 30 -> 42 + (level - 15) * 4
            level <= 50 -> 102 + (level - 30) * 5
            else -> 222 + (level - 50) * 16
        }

        // Random variance ±10 %
        val variance = base * (0.9f + rand.nextFloat() * 0.2f)

        // Capped at MAX_BLOCK_HP
        return variance.toInt().coerceIn(1, MAX_BLOCK_HP)
    }

    /**
     * Deals palette indices in a new random order using the engine's own generator.
     */
    private fun refillColorDeck() {
        val indices = JoyTheme.gradientPalette.indices.toList().shuffled(rand)
        colorDeck.clear()
        // Avoid opening with the colour that was dealt last.
        if (indices.size > 1 && indices[0] == lastColorIndex) {
            colorDeck.addAll(indices.subList(1, indices.size))
            colorDeck.add(indices[0])
        } else {
            colorDeck.addAll(indices)
        }
    }

    /**
     * Refills the deck lazily when empty and records the dealt index.
     */
    private fun nextBlockColorIndex(): Int {
        if (colorDeck.isEmpty()) refillColorDeck()
        lastColorIndex = colorDeck.removeFirst()
        return lastColorIndex
    }

    /**
     * Builds the single mother block, centred at the top, with HP tuned to the current cannon DPS.
     */
    private fun spawnMother() {
        val blk = Block()
        blk.isMother = true
        blk.isBoss = false
        blk.shapeType = BlockShape.HEXAGON
        // Width is 46% of the field, at most 150 dp; height is 82% of the width.
        blk.w = min(fieldWidth * 0.46f, dp(150f))
        blk.h = blk.w * 0.82f
        blk.maxHp = motherHpFor(level).coerceIn(24, MOTHER_MAX_HP)
        blk.hp = blk.maxHp
        // Raw score is 3 times HP; destroyBlock adds 2 times that again.
        blk.scoreValue = blk.maxHp * 3
        blk.colorIndex = nextBlockColorIndex()
        blk.colorSeed = rand.nextFloat()
        blk.shakePhase = rand.nextFloat() * 6.2832f
        blk.x = (fieldWidth - blk.w) * 0.5f
        blk.y = -blk.h
        blk.vx = 0f
        blk.vy = 0f
        blocks.add(blk)
        onSound?.invoke(SoundEvent.BOSS_SPAWN)
        onBossFight?.invoke()
        pushPopup {
            x = fieldWidth * 0.5f; y = fieldHeight * 0.34f
            text = "☠️ باس فایت!"
            color = JoyTheme.pinkLight; life = 1.8f; big = true
        }
        pushPopup {
            x = fieldWidth * 0.5f; y = fieldHeight * 0.34f + dp(34f)
            text = "بلاک مادر — هر بار به کف می‌خورد از بالا بچه می‌فرستد"
            color = JoyTheme.peach; life = 2.6f; big = false
        }
    }

    /**
     * Adds satellites when a mother bounces, up to the live cap.
     */
    private fun spawnSatellites(mother: Block) {
        val live = blocks.count { it.isSatellite }
        // Only as many as fit under the cap of live satellites.
        val allowed = (MOTHER_MAX_SATELLITES - live).coerceAtMost(MOTHER_SATELLITES_PER_BOUNCE)
        if (allowed <= 0) return
        val size = min(fieldWidth * 0.13f, dp(38f))
        val baseHp = generateBlockHP(level)
        repeat(allowed) {
            val c = Block()
            // Satellites get 30% of a regular block's HP for this level, at least 1.
            c.maxHp = (baseHp * MOTHER_SATELLITE_HP).toInt().coerceAtLeast(1)
            c.hp = c.maxHp
            c.scoreValue = c.maxHp
            c.isSatellite = true
            c.shapeType = randomBlockShape()
            c.colorIndex = mother.colorIndex
            c.colorSeed = rand.nextFloat()
            c.shakePhase = rand.nextFloat() * 6.2832f
            c.w = size
            c.h = size
            c.x = (mother.centerX - size * 0.5f + randomFloat(-dp(18f), dp(18f)))
                .coerceIn(0f, (fieldWidth - size).coerceAtLeast(0f))
            c.y = -size
            c.vx = randomFloat(-dp(10f), dp(10f))
            c.vy = dp(12f)
            blocks.add(c)
        }
        onSound?.invoke(SoundEvent.BLOCK_CRACK)
    }

    /**
     * The mother reached the cannon: it stays in play, and coach protection, ghost or a shield
     * absorb the slam, otherwise the level ends as a hit.
     */
    private fun motherSlam(mother: Block) {
        spawnExplosion(mother)
        shake = max(shake, 0.55f)
        combo.reset()
        // Under coach protection only the sideways speed is rerolled, and the method returns
        // before the relaunch below.
        if (coachProtection) {
            mother.vx = randomFloat(-dp(46f), dp(46f))
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f
                text = "🛡️ آموزش: بدون آسیب"
                color = JoyTheme.brightBlue; life = 0.8f; big = false
            }
            return
        }
        if (hasPowerUp(PowerUpType.GHOST)) {
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f
                text = "👻 رد شد!"
                color = PowerUpType.GHOST.color; life = 0.9f; big = true
            }
        } else if (shieldsHeld > 0) {
            shieldsHeld--
            onSound?.invoke(SoundEvent.BLOCK_DESTROY)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f; text = "🛡️ سپر مصرف شد"
                color = PowerUpType.SHIELD.color; life = 0.9f; big = true
            }
        } else {
            tookDamageThisLevel = true
            onSound?.invoke(SoundEvent.HEART_LOST)
            pushPopup {
                x = fieldWidth * 0.5f; y = fieldHeight * 0.55f; text = "💥 رئیس از کف رد شد!"
                color = JoyTheme.pinkLight; life = 1.1f; big = true
            }
            flushCoins()
            Telemetry.track("run_end", level, score, levelElapsedMs(), "outcome=slam,blocks=$blocksDestroyed,coins=$coinsInLevel,combo=${combo.best}")
            Telemetry.flush()
            status = GameStatus.HitByBlock
        }
        // After an absorbed slam the mother is launched back up and its bounce count is reset.
        if (status == GameStatus.Playing) {
            mother.bounceCount = 0
            mother.vy = -bounceSpeed()
            mother.vx = randomFloat(-dp(46f), dp(46f))
        }
    }

    /**
     * Normal blocks drop 2–4 coins, tripled by coin rush and again for bosses, capped at 14; the
     * mother drops 4 per level block, up to 110.
     */
    private fun spawnCoins(block: Block) {
        val rush = if (hasPowerUp(PowerUpType.COIN_RUSH)) 3 else 1
        val boss = if (block.isBoss) 3 else 1
        val count = if (block.isMother) {
            (levelCfg.blockCount * MOTHER_COINS_PER_BLOCK).coerceIn(1, MOTHER_MAX_COIN_BURST)
        } else {
            ((2 + rand.nextInt(3)) * rush * boss).coerceIn(1, MAX_COINS_PER_BLOCK)
        }
        spawnCoinBurst(block.centerX, block.centerY, count, block.isBoss)
    }

    /**
     * Coins scatter radially from the origin, flatter vertically through the 0.7 factor.
     */
    private fun spawnCoinBurst(originX: Float, originY: Float, count: Int, boss: Boolean) {
        repeat(count) {
            val coin = coinPool.obtain()
            coin.x = originX
            coin.y = originY
            val angle = rand.nextFloat() * 6.2832f
            val speed = randomFloat(dp(40f), dp(200f))
            coin.vx = cos(angle) * speed
            coin.vy = sin(angle) * speed * 0.7f
            coin.rotation = rand.nextFloat() * 360f
            coin.spinSpeed = randomFloat(240f, 520f)
            coin.life = 1f
            coins.add(coin)
        }
    }

    /**
     * Used by the nuke: three coins per call at the cannon, which updateCoins collects once they
     * are within the collect radius.
     */
    private fun spawnCoinsAtCannon() {
        spawnCoinBurst(cannon.centerX, cannon.centerY, 3, false)
    }

    /** Coin counters for the HUD and stats; the wallet is credited in [flushCoins]. */
    private fun addCoinsEarned(coins: Int) {
        if (coins <= 0) return
        coinsInLevel += coins
        runCoinsEarned += coins
        // Also feeds coinsSinceSave, which flushCoins converts to wallet coins.
        coinsSinceSave += coins
        Telemetry.addCoins(coins)
    }

    /**
     * Scales raw points by SCORE_RATE_DIVISOR with a minimum of 1: 37 raw gives 3 and 5 raw gives
     * 1. Returns the scaled gain.
     */
    private fun addScore(delta: Int): Int {
        if (delta <= 0) return 0
        val gained = (delta / SCORE_RATE_DIVISOR).coerceAtLeast(1)
        score += gained
        runScore += gained
        onScoreGained?.invoke(gained)
        return gained
    }

    /**
     * Every collected coin counts toward score stats, missions and the save batch.
     */
    private fun onCoinCollected() {
        onSound?.invoke(SoundEvent.COIN)
        addCoinsEarned(1)
        registerMissionProgress(lucky = 0, coins = 1)
        // Save every 20 coins.
        if (coinsSinceSave >= 20) flushCoins()
    }

    /** Saves the coins collected since the last flush, scaled by the coin multiplier. */
    fun flushCoins() {
        flushMissionProgress()
        val pending = coinsSinceSave
        if (pending <= 0) return
        // The multiplier applies at save time and truncates: 1.5 × 15 = 22.5 credits 22.
        val earned = (saveManager.coinMultiplier() * pending).toLong()
        saveManager.addCoins(earned)
        coinsSinceSave = 0
    }

    /**
     * Counters are cleared before the save call, so each event is sent once.
     */
    fun flushMissionProgress() {
        if (pendingMissionTotal <= 0) return
        val blocks = pendingMissionBlocks
        val coins = pendingMissionCoins
        val lucky = pendingMissionLucky
        pendingMissionBlocks = 0
        pendingMissionCoins = 0
        pendingMissionLucky = 0
        pendingMissionTotal = 0
        saveManager.addMissionProgress(blocks, coins, lucky)
    }

    /**
     * Buffers mission events and writes them once 8 have built up.
     */
    private fun registerMissionProgress(blocks: Int = 0, coins: Int = 0, lucky: Int = 0) {
        pendingMissionBlocks += blocks
        pendingMissionCoins += coins
        pendingMissionLucky += lucky
        pendingMissionTotal += blocks + coins + lucky
        if (pendingMissionTotal >= MISSION_FLUSH_THRESHOLD) flushMissionProgress()
    }

    /**
     * Ends the level when nothing is left to spawn or alive, then settles coins, progress,
     * milestones and the perfect bonus.
     */
    private fun checkLevelComplete() {
        if (status != GameStatus.Playing) return
        // Mother levels stay open while the mother is alive or not yet spawned.
        if (motherAlive() || motherPendingSpawn) return
        if (blocksToSpawn == 0 && blocks.isEmpty() && !spawnTicking) {
            // Status changes first, so this block runs only once per level.
            status = GameStatus.LevelComplete
            // Vacuum all remaining coins onto the cannon in one burst.
            collectAllRemainingCoins()
            flushCoins()
            flushMissionProgress()
            // STAGE moves the saved level on; RECORD updates the best level and run score.
            if (mode == GameMode.STAGE) saveManager.nextLevel() else saveManager.updateRecord(level, runScore)
            runLevelsCleared++

            val milestone = if (mode == GameMode.STAGE) {
                saveManager.claimMilestoneIfDue()
            } else {
                saveManager.claimRecordMilestoneIfDue(level)
            }
            if (milestone != null) {
                lastMilestoneLevel = milestone.level
                lastMilestoneReward = milestone.coins.toInt()
            }
            // Perfect bonus needs a level without damage or revive, and none is given under coach
            // protection; it skips the coin multiplier.
            if (!tookDamageThisLevel && !coachProtection) {
                val bonus = perfectClearBonus(level)
                if (bonus > 0) {
                    saveManager.addCoins(bonus.toLong())
                    lastPerfectBonus = bonus
                }
            }
            Telemetry.addLevelComplete()
            Telemetry.track("level_complete", level, score, levelElapsedMs(), "blocks=$totalBlocksInLevel")
            Telemetry.flush()
            onSound?.invoke(SoundEvent.LEVEL_COMPLETE)
            onGameComplete?.invoke()
        }
    }

    /**
     * Credits every coin still on the field as collected, with sound, missions and save, then
     * shows a puff at the cannon.
     */
    fun collectAllRemainingCoins() {
        if (coins.isEmpty()) return
        val captured = coins.size
        for (c in coins) coinPool.release(c)
        coins.clear()
        repeat(captured) { onCoinCollected() }
        // a small "vacuum" particle puff
        repeat(captured * 2) {
            particles.add(particlePool.obtain().apply {
                x = cannon.centerX; y = cannon.centerY
                val a = rand.nextFloat() * 6.2832f
                val sp = randomFloat(dp(80f), dp(220f))
                vx = cos(a) * sp; vy = sin(a) * sp - dp(60f)
                life = 0.6f; size = dp(randomFloat(2f, 4f))
                color = JoyTheme.peach
            })
        }
        flushCoins()
    }

    /**
     * Cost rises 20 per level from 420 and stops at 6000: level 10 costs 600, and level 280 onward
     * costs 6000.
     */
    fun reviveCoinCost(level: Int): Long = (level.coerceAtLeast(1) * 20L + 400L).coerceAtMost(6000L)

    /**
     * Second chance after a hit: clears part of the non-mother blocks, grants a shield
     * and resumes play. Once per level.
     * @return whether the revive happened.
     */
    fun revive(): Boolean {
        if (status != GameStatus.HitByBlock || reviveUsedThisLevel) return false
        // A revived level no longer counts as undamaged.
        tookDamageThisLevel = true
        reviveUsedThisLevel = true
        val others = blocks.filter { !it.isMother }
        // 12 other blocks give ceil(4.8) = 5, raised to the minimum of 6.
        val want = max(reviveMinClear, ceil(others.size * reviveClearFraction).toInt())
        // The blocks lowest on screen, nearest the cannon, go first.
        val doomed = others.sortedByDescending { it.y }.take(want.coerceAtMost(others.size))

        for (block in doomed) {
            spawnExplosion(block)
            spawnHitParticlesAt(block.centerX, block.centerY)
            blocks.remove(block)
            // Cleared blocks count as kills but give no score, coins or mission progress.
            blocksDestroyed++
        }
        shieldsHeld++
        onSound?.invoke(SoundEvent.BLOCK_DESTROY)
        pushPopup {
            x = fieldWidth * 0.5f; y = fieldHeight * 0.55f
            text = "🛡️ نجات پیدا کردی!"
            color = PowerUpType.SHIELD.color; life = 1.2f; big = true
        }
        status = GameStatus.Playing
        // Grace keeps regular blocks from hitting the cannon for 1.2 s after resuming.
        hitGrace = 1.2f
        Telemetry.track("revive", level, doomed.size, levelElapsedMs(), "cleared=${doomed.size}")
        return true
    }

    // ── Private helpers ───────────────────────────────────────────────────

    private fun triggerLuckyBlockReward(anchor: Block) {
        val type = randomPowerUp()
        repeat(2) { spawnCoins(anchor) }
        applyPowerUp(type)
        registerMissionProgress(lucky = 1)
        onSound?.invoke(SoundEvent.POWER_UP_COLLECT)
        if (type == PowerUpType.FREEZE) onSound?.invoke(SoundEvent.FREEZE_ACTIVATE)
        pushPopup {
            x = anchor.centerX
            y = anchor.centerY - anchor.h * 0.6f
            text = "🍀 ${type.label}!"
            color = JoyTheme.peach; life = 1.2f; big = true
        }
        repeat(18) {
            particles.add(particlePool.obtain().apply {
                x = anchor.centerX; y = anchor.centerY
                val a = rand.nextFloat() * 6.2832f
                val sp = randomFloat(dp(90f), dp(260f))
                vx = cos(a) * sp; vy = sin(a) * sp
                life = 0.55f; size = dp(randomFloat(3f, 6f))
                color = type.color
            })
        }
    }

    /**
     * Turns a popped bonus into a drop that is thrown upward and must be caught by the cannon.
     */
    private fun spawnPowerUpDrop(bonus: BonusBlock) {
        val drop = PowerUpDrop().apply {
            size = dp(32f)
            x = bonus.centerX - size * 0.5f
            y = bonus.centerY - size * 0.5f
            vx = randomFloat(-dp(80f), dp(80f))
            vy = -randomFloat(dp(100f), dp(200f))
            type = bonus.type
            rotation = rand.nextFloat() * 360f
            spin = randomFloat(180f, 360f)
        }
        powerUpDrops.add(drop)
    }

    /**
     * Shield adds stock, nuke clears the field, and every other type sets its timer; all types
     * flash the screen and show a label.
     */
    private fun applyPowerUp(type: PowerUpType) {
        // Shield: adds one to the stock. Nuke: destroys every block and bursts coins.
        // Others: timed effects.
        if (type == PowerUpType.SHIELD) {
            shieldsHeld += 1
            onSound?.invoke(SoundEvent.POWER_UP_COLLECT)
        } else if (type == PowerUpType.NUKE) {
            if (!nukeInProgress) {
                nukeInProgress = true
                try {
                    val hadBlocks = blocks.isNotEmpty()
                    var safety = 0
                    // Destroys from the end of the list without splitting; the counter stops the
                    // loop after 1000 passes.
                    while (blocks.isNotEmpty() && safety++ < 1000) {
                        destroyBlock(blocks[blocks.size - 1], forceNoSplit = true)
                    }
                    // Loose coins are removed without credit and replaced by the cannon bursts.
                    for (c in coins) coinPool.release(c)
                    coins.clear()
                    if (hadBlocks) {
                        repeat(NUKE_COIN_BURST) { spawnCoinsAtCannon() }
                        shake = 1f
                    }
                } finally {
                    nukeInProgress = false
                }
            }
        } else {
            // Picking up an active type again resets its timer to the full duration rather than
            // adding to it.
            powerUpRemaining[type.ordinal] = type.duration
            // Forces the HUD map to update on the next frame.
            powerUpSyncTimer = 0f
            onSound?.invoke(SoundEvent.POWER_UP_COLLECT)
        }
        powerUpFlash = 1f
        powerUpFlashColor = type.color
        pushPopup {
            x = fieldWidth * 0.5f; y = fieldHeight * 0.4f
            text = type.label
            color = type.color; life = 1.1f; big = true
        }
    }

    /**
     * Reuses a pooled popup, dropping the oldest when 24 are alive, and resets it before init
     * applies the caller's fields.
     */
    private inline fun pushPopup(init: PopupText.() -> Unit) {
        if (popups.size >= MAX_LIVE_POPUPS) popups.removeAt(0)
        val text = popupPool.obtain()
        text.reset()
        text.init()
        popups.add(text)
    }

    /**
     * Moves coins under gravity or magnet pull and collects those that reach the cannon.
     */
    private fun updateCoins(dt: Float) {
        val groundY = cannon.baseY
        val gravity = dp(420f)
        val coinR = dp(11f)
        // Collection radius: cannon body plus a bit.
        val collectR = cannon.radius * 1.8f
        val magnetRadius = cannon.magnetRadius

        var i = 0
        while (i < coins.size) {
            val c = coins[i]
            c.age += dt
            c.rotation += c.spinSpeed * dt

            // Magnet from a distance: within radius -> start homing.
            if (c.state == CoinState.Free && magnetRadius > 0f) {
                val d = CollisionDetector.distance(c.x, c.y, cannon.centerX, cannon.centerY)
                if (d < magnetRadius) c.state = CoinState.Magnetized
            }

            when (c.state) {
                CoinState.Free -> {
                    c.vy += gravity * dt
                    // Free coins fall at most 280 dp per second.
                    c.vy = c.vy.coerceAtMost(dp(280f))
                    c.vx -= c.vx * dt * 1.5f

                    c.x += c.vx * dt
                    c.y += c.vy * dt

                    // Walls: reverse direction on impact.
                    if (c.x - coinR < 0f) {
                        c.x = coinR
                        c.vx = -c.vx * 0.6f
                    } else if (c.x + coinR > fieldWidth) {
                        c.x = fieldWidth - coinR
                        c.vx = -c.vx * 0.6f
                    }

                    // Floor: bounce, losing energy, then settle.
                    val floorY = groundY - coinR
                    if (c.y >= floorY) {
                        c.y = floorY
                        // Fast landings bounce with 35% of their speed; slow ones come to rest.
                        if (c.vy > dp(30f)) {
                            c.vy = -c.vy * 0.35f
                            c.vx *= 0.7f
                        } else {
                            c.vy = 0f
                            c.vx = 0f
                        }
                    }
                }
                CoinState.Magnetized -> {
                    val dx = cannon.centerX - c.x
                    val dy = cannon.centerY - c.y
                    val dist = hypot(dx, dy)
                    // Magnetised coins accelerate toward the cannon at 1400 dp/s² up to 520 dp/s.
                    if (dist > 1f) {
                        val accel = dp(1400f)
                        c.vx += (dx / dist) * accel * dt
                        c.vy += (dy / dist) * accel * dt
                        val cap = dp(520f)
                        val speed = hypot(c.vx, c.vy)
                        if (speed > cap) {
                            c.vx = c.vx / speed * cap
                            c.vy = c.vy / speed * cap
                        }
                        c.x += c.vx * dt
                        c.y += c.vy * dt
                    }
                }
            }

            val dist = CollisionDetector.distance(c.x, c.y, cannon.centerX, cannon.centerY)
            // Magnetised coins are also taken within 26 dp; without a magnet, free coins are
            // collected on their own after 45 s.
            val shouldCollect = dist < collectR ||
                (c.state == CoinState.Magnetized && dist < dp(26f)) ||
                (c.state == CoinState.Free && magnetRadius <= 0f && c.age >= 45f)
            if (shouldCollect) {
                onCoinCollected()
                coinPool.release(c)
                coins.removeAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * Bonus blocks drift down, bounce off walls and the floor, and fizzle after bonusLifetime
     * seconds.
     */
    private fun updateBonuses(dt: Float) {
        val groundY = cannon.baseY
        var i = 0
        while (i < bonuses.size) {
            val b = bonuses[i]
            b.age += dt
            b.rotation += b.spin * dt
            // Light gravity of 28 dp/s², capped at 130 dp/s.
            b.vy = (b.vy + dp(28f) * dt).coerceAtMost(dp(130f))
            b.x += b.vx * dt
            b.y += b.vy * dt
            if (b.x <= 0f) { b.x = 0f; b.vx = -b.vx }
            else if (b.x + b.size >= fieldWidth) { b.x = fieldWidth - b.size; b.vx = -b.vx }
            // Bonuses bounce off the floor until they expire.
            if (b.bottom >= groundY) {
                b.y = groundY - b.size
                // Taken at the bonus gravity, so bonuses reach the same apex as blocks.
                b.vy = -bounceSpeed(28f)
                b.vx = -b.vx * 0.85f
            }
            if (b.age > bonusLifetime) {
                repeat(4) {
                    particles.add(particlePool.obtain().apply {
                        x = b.centerX; y = b.centerY
                        vx = randomFloat(-dp(30f), dp(30f))
                        vy = randomFloat(-dp(30f), dp(10f))
                        life = 0.4f; size = dp(2.5f)
                        color = JoyTheme.peach
                    })
                }
                bonuses.removeAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * Drops fall, bounce and are applied when within 1.5 cannon radii; uncaught drops vanish after
     * 15 s.
     */
    private fun updatePowerUpDrops(dt: Float) {
        val groundY = cannon.baseY
        var i = 0
        while (i < powerUpDrops.size) {
            val p = powerUpDrops[i]
            p.age += dt
            p.rotation += p.spin * dt

            // Physics for falling/bouncing drops
            p.vy = (p.vy + dp(300f) * dt).coerceAtMost(dp(400f))
            p.vx -= p.vx * dt * 1.5f
            p.x += p.vx * dt
            p.y += p.vy * dt

            // Bouncing on walls
            if (p.x < 0f) { p.x = 0f; p.vx = -p.vx * 0.6f }
            else if (p.x + p.size > fieldWidth) { p.x = fieldWidth - p.size; p.vx = -p.vx * 0.6f }

            // Bounce on floor
            if (p.y >= groundY - p.size) {
                p.y = groundY - p.size
                if (p.vy > dp(30f)) { p.vy = -p.vy * 0.3f; p.vx *= 0.7f }
                else { p.vy = 0f; p.vx = 0f }
            }

            // Collection (static — no magnetism)
            if (CollisionDetector.distance(p.centerX, p.centerY, cannon.centerX, cannon.centerY) < cannon.radius * 1.5f) {
                applyPowerUp(p.type)
                onSound?.invoke(SoundEvent.POWER_UP_COLLECT)
                if (p.type == PowerUpType.FREEZE) onSound?.invoke(SoundEvent.FREEZE_ACTIVATE)
                powerUpDrops.removeAt(i)
            } else if (p.age > 15f) {
                // Expired
                powerUpDrops.removeAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * Bursts 10–15 fast sparks and 6–10 slower shards in the block's colour, plus a ring growing
     * from 45% to 190% of the block width.
     */
    private fun spawnExplosion(block: Block) {
        val burst = blockColorFor(block.colorIndex, block.maxHp, block.isBoss, block.colorSeed)
        val sparks = 10 + rand.nextInt(6)
        val shards = 6 + rand.nextInt(5)
        val total = sparks + shards
        repeat(total) { idx ->
            val isSpark = idx < sparks
            particles.add(particlePool.obtain().apply {
                x = block.centerX
                y = block.centerY
                val angle = rand.nextFloat() * 6.2832f
                val speed = if (isSpark) randomFloat(dp(140f), dp(420f))
                            else randomFloat(dp(50f), dp(190f))
                vx = cos(angle) * speed
                vy = sin(angle) * speed
                life = if (isSpark) randomFloat(0.22f, 0.42f) else randomFloat(0.4f, 0.72f)
                size = dp(if (isSpark) randomFloat(1.6f, 3.4f) else randomFloat(3.4f, 6.6f))
                spark = isSpark
                color = if (isSpark) blockColorTint(burst, 1.35f) else burst
            })
        }
        // Expanding flash ring.
        explosions.add(Explosion().apply {
            x = block.centerX; y = block.centerY
            startRadius = block.w * 0.45f
            endRadius = block.w * 1.9f
            life = if (block.isBoss) 0.62f else 0.42f
            color = burst
        })
    }

    private fun spawnHitParticles(b: Ball, block: Block) = spawnHitParticlesAt(b.x, b.y)

    /**
     * Three small white sparks at the impact point.
     */
    private fun spawnHitParticlesAt(x: Float, y: Float) {
        repeat(3) {
            particles.add(particlePool.obtain().apply {
                this.x = x; this.y = y
                vx = randomFloat(-dp(70f), dp(70f))
                vy = randomFloat(-dp(70f), dp(30f))
                life = 0.25f; size = dp(randomFloat(1.5f, 3f))
                color = Color.White
            })
        }
    }

    /**
     * Ages, moves and expires particles and explosion rings.
     */
    private fun updateParticles(dt: Float) {
        // Particles fall under gravity and are damped toward stillness.
        val drag = (1f - particleDrag * dt).coerceAtLeast(0f)
        var i = 0
        while (i < particles.size) {
            val p = particles[i]
            p.age += dt
            p.vy += particleGravity * dt
            p.vx *= drag
            p.vy *= drag
            p.x += p.vx * dt
            p.y += p.vy * dt
            if (p.age >= p.life) {
                particlePool.release(p)
                particles.removeAt(i)
            } else {
                i++
            }
        }
        var j = 0
        while (j < explosions.size) {
            val ex = explosions[j]
            ex.age += dt
            if (ex.age >= ex.life) explosions.removeAt(j) else j++
        }
    }

    /**
     * Popups float upward, the big ones at 12 dp/s and the small ones at 28, and return to the
     * pool on expiry.
     */
    private fun updatePopups(dt: Float) {
        var i = 0
        while (i < popups.size) {
            val p = popups[i]
            p.age += dt
            p.y -= dp(if (p.big) 12f else 28f) * dt
            if (p.age >= p.life) {
                popupPool.release(p)
                popups.removeAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * Counts down the timers by ordinal and mirrors them into activePowerUps on expiry or every
     * 0.2 s.
     */
    private fun updatePowerUps(dt: Float) {
        val types = PowerUpType.entries
        var anyExpired = false
        for (i in 0 until types.size) {
            val rem = powerUpRemaining[i]
            if (rem <= 0f) continue
            val nr = rem - dt
            if (nr <= 0f) {
                powerUpRemaining[i] = 0f
                anyExpired = true
            } else {
                powerUpRemaining[i] = nr
            }
        }
        if (powerUpFlash > 0f) {
            powerUpFlash = (powerUpFlash - dt * 2f)
        }

        // Sync the HUD map only on expiry or every POWER_UP_HUD_SYNC_INTERVAL.
        powerUpSyncTimer -= dt
        if (anyExpired || powerUpSyncTimer <= 0f) {
            powerUpSyncTimer = POWER_UP_HUD_SYNC_INTERVAL
            for (i in 0 until types.size) {
                val t = types[i]
                val rem = powerUpRemaining[i]
                if (rem > 0f) activePowerUps[t] = rem else activePowerUps.remove(t)
            }
        }
    }

    /**
     * Shape odds: square 38%, circle 22%, hexagon 20%, triangle 11%, star 9%.
     */
    private fun randomBlockShape(): BlockShape {
        val r = rand.nextFloat() * 100f
        return when {
            r < 38f -> BlockShape.SQUARE
            r < 60f -> BlockShape.CIRCLE
            r < 80f -> BlockShape.HEXAGON
            r < 91f -> BlockShape.TRIANGLE
            else -> BlockShape.STAR
        }
    }

    /**
     * Power-up odds: nuke 4%, shield 4%, freeze 18%, double damage 22%, rapid fire 22%, ghost 18%,
     * coin rush 12%.
     */
    private fun randomPowerUp(): PowerUpType {
        val r = rand.nextFloat() * 100f
        return when {
            r < 4f -> PowerUpType.NUKE
            r < 8f -> PowerUpType.SHIELD
            r < 26f -> PowerUpType.FREEZE
            r < 48f -> PowerUpType.DOUBLE_DAMAGE
            r < 70f -> PowerUpType.RAPID_FIRE
            r < 88f -> PowerUpType.GHOST
            else -> PowerUpType.COIN_RUSH
        }
    }

    /**
     * Uniform in [from, to); also works when from is greater than to.
     */
    private fun randomFloat(from: Float, to: Float): Float =
        from + rand.nextFloat() * (to - from)

    /**
     * Seventy stars placed above the bottom 120 dp of the field.
     */
    private fun generateStars() {
        stars.clear()
        repeat(70) {
            stars.add(
                Star(
                    rand.nextFloat() * fieldWidth,
                    rand.nextFloat() * (fieldHeight - dp(120f)),
                    randomFloat(dp(1f), dp(2.6f)),
                    rand.nextFloat() * 6.2832f,
                ),
            )
        }
    }

    /** px = dp × density. Scales any layout constant to the device. */
    private fun dp(value: Float): Float = value * density

    private fun clampLevel(lvl: Int): Int = lvl.coerceIn(1, 9999)

    /**
     * Milliseconds since the level began; startLevel zeroes gameElapsed and levelStartedElapsed
     * together.
     */
    private fun levelElapsedMs(): Int =
        ((gameElapsed - levelStartedElapsed) * 1000f).toInt().coerceAtLeast(0)

    /**
     * One more live block every 30 levels, starting at 7 and capped at 14.
     */
    private fun maxBlocksAlive(lvl: Int): Int = (lvl / 30 + 7).coerceAtMost(14)

    private fun motherAlive(): Boolean = blocks.any { it.isMother }

    /**
     * 2 coins per level plus 25, capped at 150: level 20 gives 65.
     */
    private fun perfectClearBonus(level: Int): Int = (level.coerceAtLeast(1) * 2 + 25).coerceAtMost(150)

    /**
     * Bosses 104 dp; otherwise size steps up with HP, from 52 dp at 5 HP or less to 88 dp above
     * 100.
     */
    private fun blockSizeFor(hp: Int, boss: Boolean, boulder: Boolean = false): Float = when {
        boss -> dp(104f)
        boulder -> dp(92f)
        hp <= 5 -> dp(52f)
        hp <= 10 -> dp(58f)
        hp <= 20 -> dp(64f)
        hp <= 50 -> dp(72f)
        hp <= 100 -> dp(80f)
        else -> dp(88f)
    }

    /** Ground bounces a block gets before it turns into a floor threat. */
    private fun bounceBudgetFor(lvl: Int): Int = when {
        lvl < BOUNCE_TIGHTEN_A_LEVEL -> MAX_GROUND_BOUNCES
        lvl < BOUNCE_TIGHTEN_B_LEVEL -> MAX_GROUND_BOUNCES - 1
        else -> 1
    }

    /**
     * Upward speed that lifts a block (or, at its own [gravity], a bonus) to about
     * BOUNCE_HEIGHT_FRACTION of the field.
     */
    private fun bounceSpeed(gravity: Float = levelGravity): Float {
        // From v = √(2gh): a 2000 px field at density 1 and gravity 52 gives h = 640 and v ≈ 258,
        // under the fall cap of 300.
        val height = (fieldHeight * BOUNCE_HEIGHT_FRACTION).coerceAtLeast(dp(24f))
        return sqrt(dp(gravity) * 2f * height).coerceAtMost(dp(levelMaxFall))
    }

    /**
     * Ideal damage per second: fire rate × balls × damage × blocks each ball can hit; 2 × 3 × 5 ×
     * 2 = 60.
     */
    private fun cannonDps(): Float {
        val hits = (cannon.pierce + 1).coerceAtLeast(1)
        return cannon.fireRate * cannon.multiBall * cannon.damage * hits
    }

    /**
     * The same product divided by 2.6, at least 1; 60 DPS gives about 23.1.
     */
    private fun cannonPowerIndex(): Float =
        (cannon.fireRate * cannon.multiBall * cannon.damage * (cannon.pierce + 1).coerceAtLeast(1) / 2.6f)
            .coerceAtLeast(1f)

    /** Stronger builds get a little more armour on later levels. */
    private fun buildArmourFactor(): Float =
        ARMOUR_BUILD_FEEDBACK * (buildPowerIndex - 1f).pow(ARMOUR_BUILD_EXP) + 1f

    /**
     * Mother HP matches the level's time-to-kill at 85% of current DPS: 60 DPS at level 10 gives
     * 60 × 0.85 × 4.74 ≈ 241.
     */
    private fun motherHpFor(lvl: Int): Int = (cannonDps() * MOTHER_HIT_EFFICIENCY * motherTtk(lvl)).toInt()

    /** Target seconds to kill the mother block at the given level. */
    private fun motherTtk(lvl: Int): Float =
        (MOTHER_TTK_PER_ROOT_LEVEL * sqrt(lvl.toFloat().coerceAtLeast(1f)) + MOTHER_TTK_BASE)
            .coerceAtMost(MOTHER_TTK_MAX)

    /**
     * Derives the level's difficulty from l = level - 1 and tier = l / 10.
     */
    private fun levelConfig(level: Int): LevelConfig {
        val l = (level - 1).coerceAtLeast(0)
        val tier = l / 10

        // Block count grows by level, capped at MAX_BLOCKS_PER_LEVEL.
        val baseBlocks = min(l * 2 + 8, 40)
        val tickBonus = (l / 5) * 3
        val blockCount = (tickBonus + baseBlocks).coerceAtMost(MAX_BLOCKS_PER_LEVEL)

        // Linear growth plus a logarithmic tail and a per-tier step.
        val logTail = ln(l / 22f + 1f) * 8f
        val gravity = (TIER_GRAVITY_STEP * tier + (1.45f * l + 52f) + logTail)
            .coerceAtMost(MAX_GRAVITY)
        val maxFall = (logTail * 5f + (TIER_FALL_STEP * tier + (4.5f * l + 280f)))
            .coerceAtMost(MAX_FALL_SPEED)

        // Spawn interval shrinks from 1.2 s by 0.022 per level and reaches its 0.16 s floor at
        // level 49.
        val spawn = (1.20f - l * 0.022f).coerceIn(MIN_SPAWN_INTERVAL, 1.20f)

        // Level 101 gives 1.94; the 2.3 ceiling is reached near level 140.
        val hpMultiplier = (tier * TIER_HP_STEP + (l * 0.0085f + 1f))
            .coerceAtMost(HP_MULTIPLIER_CEILING)

        // Armour starts after level 25 and is capped in RECORD mode.
        val rawArmour = if (l < 24) 0 else
            (((l - 24) / ARMOUR_LEVEL_K).pow(ARMOUR_LEVEL_EXP) * buildArmourFactor()).toInt()
        val armourBudget = if (mode == GameMode.RECORD) rawArmour.coerceAtMost(RECORD_ARMOUR_CAP) else rawArmour

        // Every tenth level sets both flags from the same test, so each boss level is also a
        // mother level.
        val isBoss = level % BOSS_EVERY_N_LEVELS == 0
        return LevelConfig(
            blockCount = blockCount,
            gravity = gravity,
            maxFall = maxFall,
            spawnInterval = spawn,
            hpMultiplier = hpMultiplier,
            armourBudget = armourBudget,
            boss = isBoss,
            isMotherLevel = isBoss,
        )
    }

    /**
     * Twice the regular HP roll for the level, before the boss-type factor.
     */
    private fun bossHp(level: Int): Int = generateBlockHP(level) * 2

    /**
     * Base thickness is a sixth of HP, between 2 and 24, plus the level budget: 60 HP with a
     * budget of 6 gives 16.
     */
    private fun armourFor(hp: Int, budget: Int): Int {
        val thickness = (hp / 6).coerceAtMost(24)
        return max(2, thickness) + budget
    }

    /**
     * Per-level tuning snapshot from levelConfig; startLevel copies its values into the spawner
     * and physics fields.
     */
    data class LevelConfig(
        val blockCount: Int,
        val gravity: Float,
        val maxFall: Float,
        val spawnInterval: Float,
        val hpMultiplier: Float,
        val armourBudget: Int,
        val boss: Boolean,
        val isMotherLevel: Boolean,
    )

    companion object {
        /**
         * A boss or mother level comes every 10 levels.
         */
        const val BOSS_EVERY_N_LEVELS = 10
        /**
         * Raw score values are divided by this before reaching score and runScore.
         */
        const val SCORE_RATE_DIVISOR = 10
    }
}

/**
 * Block fill colour: hue family from the theme palette slot for [index],
 * saturation and lightness shaded by [hp] and jittered by [colorSeed].
 * Boss blocks use the theme's boss colour.
 */
fun blockColorFor(
    index: Int,
    hp: Int,
    boss: Boolean,
    colorSeed: Float,
    alpha: Float = 1f,
): Color {
    // Boss blocks ignore index, hp and colorSeed.
    if (boss) {
        return JoyTheme.sunYellow.copy(alpha = alpha)
    }

    val pal = JoyTheme.gradientPalette
    // The double modulo maps negative indices into range. Index -1 with 6 entries gives 5.
    val base = pal[((index % pal.size) + pal.size) % pal.size]
    val (baseHue, baseSat, baseLight) = base.rgbToHsl()

    // depth lies in (0, 1]. hp 150 gives 0.5, and hp of 300 or more gives 1.
    val depth = hp.coerceIn(1, 300) / 300f
    // Fractional parts of the seed multiples act as two independent jitters. Kotlin's % keeps the
    // sign, so a negative seed gives values in (-1, 0].
    val unit1 = (587f * colorSeed) % 1f
    val unit2 = (colorSeed * 331f) % 1f

    // Tougher blocks get more saturated and darker. At depth 1, saturation is ×1.08 and lightness
    // ×0.84, with jitter of ±0.05 and ±0.03.
    val saturation = ((unit1 - 0.5f) * 0.1f + (depth * 0.16f + 0.92f) * baseSat)
        .coerceIn(0.34f, 1f)
    val light = ((unit2 - 0.5f) * 0.06f + (1.06f - depth * 0.22f) * baseLight)
        .coerceIn(0.40f, 0.80f)

    return hsl(baseHue, saturation, light, alpha)
}

/** Darker, slightly more saturated variant of [color]. */
fun blockColorShade(color: Color, depth: Float = 0.82f): Color {
    val (h, s, l) = color.rgbToHsl()
    return hsl(h, (s * 1.06f).coerceIn(0f, 1f), (l * depth).coerceIn(0.08f, 1f), color.alpha)
}

/** Lighter, slightly desaturated variant of [color]. */
fun blockColorTint(color: Color, lift: Float = 1.14f): Color {
    val (h, s, l) = color.rgbToHsl()
    return hsl(h, (s * 0.92f).coerceIn(0f, 1f), (l * lift).coerceIn(0f, 1f), color.alpha)
}

/** Outline in the block's own hue: dark on light backgrounds, bright on dark ones. */
fun blockOutlineColor(
    color: Color,
    againstBackgroundIsLight: Boolean = true,
): Color {
    val (h, s, l) = color.rgbToHsl()
    return if (againstBackgroundIsLight) {
        // On light backgrounds the outline lightness stays within 0.06–0.26. On dark ones it stays
        // within 0.78–1.
        hsl(h, (s * 1.15f).coerceIn(0f, 1f), (l * 0.30f).coerceIn(0.06f, 0.26f), color.alpha)
    } else {
        hsl(h, (s * 0.85f).coerceIn(0f, 1f), (l * 1.55f + 0.30f).coerceIn(0.78f, 1.0f), color.alpha)
    }
}

private fun hsl(h: Float, s: Float, l: Float, alpha: Float): Color {
    val c = (1f - kotlin.math.abs(2f * l - 1f)) * s
    // Wraps any hue, including negative values, into [0, 1), then scales it to a sextant in [0,
    // 6).
    val hp = (((h % 1f) + 1f) % 1f) * 6f
    val x = c * (1f - kotlin.math.abs((hp % 2f) - 1f))
    val m = l - c / 2f

    // The sextant picks which channels carry chroma c and the intermediate x. The else branch is
    // sextant 5.
    val (rr, gg, bb) = when (hp.toInt()) {
        0 -> Triple(c, x, 0f)
        1 -> Triple(x, c, 0f)
        2 -> Triple(0f, c, x)
        3 -> Triple(0f, x, c)
        4 -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }

    return Color(
        (rr + m).coerceIn(0f, 1f),
        (gg + m).coerceIn(0f, 1f),
        (bb + m).coerceIn(0f, 1f),
        alpha,
    )
}

/** Mother block colour; lightness rises as [hpRatio] drops. */
fun motherColor(hpRatio: Float, enraged: Boolean, alpha: Float = 1f): Color {
    val (h, s, l) = if (enraged) {
        Color(0xFFEC4899).rgbToHsl()
    } else {
        Color(0xFFB4185F).rgbToHsl()
    }

    // At hpRatio 0.2, damage is 0.8 and lift is 1.05. At full hp, lift is 0.85.
    val damage = 1f - hpRatio.coerceIn(0f, 1f)
    val lift = 0.85f + damage * 0.25f

    return hsl(h, s, (l * lift).coerceIn(0f, 0.72f), alpha)
}

/** WCAG relative luminance of the colour. */
fun Color.relativeLuminance(): Float {
    // sRGB linearisation with the WCAG threshold.
    fun ch(c: Float): Float = if (c <= 0.03928f) c / 12.92f
    else ((c + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()
    val r = ch(red)
    val g = ch(green)
    val b = ch(blue)
    return 0.2126f * r + 0.7152f * g + 0.0722f * b
}

private fun Color.rgbToHsl(): FloatArray {
    val r = red
    val g = green
    val b = blue
    val maxC = maxOf(r, g, b)
    val minC = minOf(r, g, b)
    val l = (maxC + minC) / 2f
    // Greys have no hue, so hue and saturation are reported as 0.
    if (maxC == minC) return floatArrayOf(0f, 0f, l)

    val d = maxC - minC
    val s = if (l > 0.5f) d / (2f - maxC - minC) else d / (maxC + minC)
    val h = when (maxC) {
        // Adding 6 when g < b keeps the hue non-negative, so every hue falls in [0, 1).
        r -> ((g - b) / d + if (g < b) 6f else 0f) / 6f
        g -> ((b - r) / d + 2f) / 6f
        else -> ((r - g) / d + 4f) / 6f
    }

    // Order is hue, saturation, lightness, each 0..1. Callers destructure it in that order.
    return floatArrayOf(h, s, l)
}
