/*
 * Plays short game sound effects through a SoundPool and looping background music through cached
 * MediaPlayers, handling audio focus, ducking, fades and haptics. Effects enter through play(),
 * which checks the sound setting and a rate limiter under a lock. play() then posts to the main
 * thread, where each event gets its own volume and pitch before playInternal fires the sample and
 * an optional vibration. Music starts through startGameMusic or startHomeMusic, which request
 * focus and call switchTo; switchTo either reuses a cached player or builds one on the IO scope
 * and hands it back on the main thread, where attach makes it current and startAttached seeks,
 * sets speed, starts and fades in. The wantsToPlay and wantedMusicRes fields let late loads and
 * focus callbacks decide whether to start, and release() tears everything down.
 */
package ir.cyvinex.blockboom.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import ir.cyvinex.blockboom.BlockBoomApp
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import ir.cyvinex.blockboom.R as AppResources
import ir.cyvinex.blockboom.domain.SoundEvent
import ir.cyvinex.blockboom.utils.VibrationHelper
import java.util.ArrayDeque
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns the single instance held by the BlockBoomApp application object, so every caller shares
 * one SoundManager; the cast throws if the application context is not a BlockBoomApp.
 */
@Composable
fun rememberSoundManager(saveManager: SaveManager): SoundManager {
    val context = LocalContext.current
    return (context.applicationContext as BlockBoomApp).soundManager
}

class SoundManager(
    val context: Context,
    private val saveManager: SaveManager
) {

    /**
     * Per-screen music tuning. Playback speed is drawn uniformly between speedMin and speedMax.
     * Tracks longer than seekFloorMs start at a random offset below duration minus seekWindowMs.
     * volume is the fade-in target, reached over fadeMs.
     */
    data class MusicStyle(
        val speedMin: Float,
        val speedMax: Float,
        val seekFloorMs: Int,
        val seekWindowMs: Int,
        val volume: Float,
        val fadeMs: Long,
    )

    /**
     * Example: a 60000 ms track starts somewhere in 0 until 56000 ms, at speed 0.97 to 1.04,
     * fading up to 0.60 to 0.66 over 700 ms.
     */
    private val GAME_STYLE = MusicStyle(
        speedMin = 0.97f, speedMax = 1.04f,
        seekFloorMs = 8000, seekWindowMs = 4000,
        volume = 0.60f, fadeMs = 700L,
    )
    /**
     * Home music targets a lower volume than game music and takes longer to fade in.
     */
    private val HOME_STYLE = MusicStyle(
        speedMin = 0.96f, speedMax = 1.01f,
        seekFloorMs = 6000, seekWindowMs = 3000,
        volume = 0.38f, fadeMs = 1000L,
    )

    /**
     * Up to 16 effects can overlap. If construction throws, pool is null and every effect call
     * does nothing.
     */
    private val pool: SoundPool? = try {
        SoundPool.Builder()
            .setMaxStreams(16)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
    } catch (t: Throwable) {
        Log.w(TAG, "SoundPool unavailable", t); null
    }

    /**
     * Maps each event to a SoundPool sample id; several events share one sample, as set up in
     * preloadAll.
     */
    private val ids = HashMap<SoundEvent, Int>()
    /**
     * Sample ids whose load finished with status 0, filled by the load listener and cleared on
     * release.
     */
    private val loaded = HashSet<Int>()

    private val rand = Random(System.nanoTime())

    /**
     * Last accepted time for each event, plus a rolling list of recent accepted timestamps that
     * shouldPlay uses for its burst limit.
     */
    private val lastPlayMs = HashMap<SoundEvent, Long>()
    private val recentPlays = ArrayDeque<Long>()

    /**
     * hitCount cycles the FIRE pitch; lastCoinTime and coinPitchStreak raise the pitch of coins
     * that arrive close together.
     */
    private var hitCount = 0
    private var lastCoinTime = 0L
    private var coinPitchStreak = 0

    /**
     * Effect shaping runs on this handler, so hitCount and the coin streak fields are changed only
     * on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Guards lastPlayMs and recentPlays, so that shouldPlay calls from different threads do not
     * interleave.
     */
    private val stateLock = Any()

    /**
     * Read inside switchTo's main-thread block, so a player that finishes loading after release()
     * is discarded.
     */
    @Volatile
    private var released: Boolean = false

    /**
     * currentMusicRes is the track attached to mediaPlayer. wantedMusicRes is the latest track
     * requested, and a slow load compares against it before attaching.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var currentMusicRes: Int? = null
    private var wantedMusicRes: Int? = null

    /**
     * One player per track resource, so switching back to a track reuses its prepared player and
     * position. Accessed only inside synchronized(musicCache).
     */
    private val musicCache = HashMap<Int, MediaPlayer>()

    /**
     * True from a start or resume call until pauseMusic; focus regain and late loads start
     * playback only while it is set.
     */
    private var wantsToPlay = false
    private var currentFadeAnimator: ValueAnimator? = null

    /**
     * SupervisorJob keeps one failed player build from cancelling other loads. The scope is
     * cancelled in release().
     */
    private val musicScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var hasAudioFocus = false
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Gain restores the full level and resumes if playback is wanted. Permanent loss pauses and
     * clears hasAudioFocus, so the next start requests focus again. Transient loss only pauses.
     * Can-duck loss drops the volume to a third via duckMusic.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                hasAudioFocus = true
                duckMusic(duck = false)
                if (wantsToPlay) resumeMusic()
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                hasAudioFocus = false
                runCatching { mediaPlayer?.takeIf { it.isPlaying }?.pause() }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                runCatching { mediaPlayer?.takeIf { it.isPlaying }?.pause() }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                duckMusic(duck = true)
            }
        }
    }

    init {
        // Status 0 means the sample decoded successfully.
        pool?.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) loaded.add(sampleId)
        }
        // Loading begins at construction, so samples are decoding before the first play().
        preloadAll()
    }

    /**
     * The previous player is paused before the swap, so two tracks never play at once. The old
     * player stays in musicCache and is not released.
     */
    private fun attach(resId: Int, mp: MediaPlayer) {
        if (mediaPlayer === mp) return
        runCatching { mediaPlayer?.takeIf { it.isPlaying }?.pause() }
        // Cancels any running fade so it stops setting the volume.
        cancelFades()
        mediaPlayer = mp
        currentMusicRes = resId
    }

    private fun cancelFades() {
        currentFadeAnimator?.cancel()
        currentFadeAnimator = null
    }

    /**
     * Builds a looping player for resId and falls back to bg_music only if create throws. A null
     * from create ends with null.
     */
    private fun createMusicPlayer(resId: Int): MediaPlayer? {
        var mp: MediaPlayer?
        try {
            mp = MediaPlayer.create(context, resId)
        } catch (_: Throwable) {
            try {
                mp = MediaPlayer.create(context, AppResources.raw.bg_music)
            } catch (t2: Throwable) {
                Log.w(TAG, "music init failed", t2)
                return null
            }
        }
        try {
            if (mp == null) return null
            mp.isLooping = true
            // Initial level only; fadeTo later ramps the volume from 0.
            mp.setVolume(0.55f, 0.55f)
        } catch (t: Throwable) {
            Log.w(TAG, "music init failed", t)
            return null
        }
        // Setting attributes is best-effort; a failure still returns the player.
        runCatching {
            mp?.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
        }
        return mp
    }

    /**
     * Ramps the volume from 0 to target rather than from the current level, so an audible player
     * drops to silence first. If setup fails, the target is set directly.
     */
    private fun fadeTo(target: Float, duration: Long) {
        try {
            val mp = mediaPlayer ?: return
            // Only one fade runs at a time; a new fade cancels the previous one.
            currentFadeAnimator?.cancel()
            currentFadeAnimator = ValueAnimator.ofFloat(0f, target).apply {
                this.duration = duration
                addUpdateListener { anim ->
                    val v = anim.animatedValue as Float
                    runCatching { mp.setVolume(v, v) }
                }
                start()
            }
        } catch (_: Throwable) {
            runCatching { mediaPlayer?.setVolume(target, target) }
        }
    }

    private fun playInternal(
        event: SoundEvent,
        baseVolume: Float = 1f,
        pitchVariance: Float = 0f,
        pitchOverride: Float? = null
    ) {
        if (!saveManager.soundEnabled) return
        val soundId = ids[event] ?: return
        try {
            // Volume jitter in [0.95, 1.05) scales baseVolume, and the result is clamped to [0.3,
            // 1]. Example: base 0.34 with jitter 0.95 gives 0.323.
            val jitter = (rand.nextFloat() * 0.1f) + 1f - 0.05f
            val vol = (jitter * baseVolume).coerceIn(0.3f, 1f)

            val pitch = if (pitchOverride != null) {
                pitchOverride
            } else {
                // Without an override, pitch varies by half of pitchVariance either side of 1 and
                // is clamped to [0.7, 1.4]. Example: a variance of 0.42 gives 0.79 to 1.21.
                val pJitter = 1f + (rand.nextFloat() * pitchVariance) - (pitchVariance / 2f)
                pJitter.coerceIn(0.7f, 1.4f)
            }

            // Priority 1 and no loop; a null pool makes this a no-op.
            pool?.play(soundId, vol, vol, 1, 0, pitch)
        } catch (t: Throwable) {
            Log.w(TAG, "play failed", t)
        }

        // Runs after the sound attempt even if that attempt threw. Pairs are duration in ms to
        // amplitude, and events not listed do not vibrate.
        if (saveManager.vibrationEnabled) {
            val vib: Pair<Long, Int>? = when (event) {

                SoundEvent.COIN -> 18L to 110
                SoundEvent.COMBO -> 30L to 150

                SoundEvent.BLOCK_DESTROY -> 45L to 180
                SoundEvent.POWER_UP_COLLECT -> 35L to 160

                SoundEvent.LEVEL_COMPLETE -> 60L to 200

                SoundEvent.GAME_OVER, SoundEvent.HEART_LOST -> 90L to 210

                SoundEvent.BOSS_SPAWN -> 80L to 200
                SoundEvent.BOSS_HIT -> 70L to 220

                else -> null
            }
            vib?.let { (msRaw, amp) -> runCatching { VibrationHelper.vibrate(context, msRaw, amp) } }
        }
    }

    /**
     * Gives each event its own volume and pitch before calling playInternal.
     */
    private fun playOnMainThread(event: SoundEvent) {
        val now = System.currentTimeMillis()
        when (event) {
            SoundEvent.FIRE -> {
                hitCount++
                val basePitch = 0.92f + ((hitCount % 7) * 0.035f)
                val p = (basePitch + (rand.nextFloat() * 0.14f) - 0.07f).coerceIn(0.86f, 1.28f)
                val v = if (hitCount % 3 == 0) 0.34f else 0.38f
                playInternal(event, v, 0f, p)
            }

            SoundEvent.BLOCK_CRACK -> {
                playInternal(event, 0.46f + rand.nextFloat() * 0.14f, 0.42f)
            }

            SoundEvent.BLOCK_HIT -> {
                playInternal(event, 0.42f, 0.22f)
            }

            SoundEvent.BLOCK_DESTROY -> {
                playInternal(event, 0.62f, 0.14f, pitchOverride = 0.92f + rand.nextFloat() * 0.18f)
                // About 28% of destroys add a second, lower copy at pitch 0.82 to 0.90.
                if (rand.nextFloat() < 0.28f) {
                    playInternal(
                        event,
                        baseVolume = 0.38f,
                        pitchVariance = 0.10f,
                        pitchOverride = 0.82f + rand.nextFloat() * 0.08f
                    )
                }
            }

            SoundEvent.COIN -> {
                // A coin within 420 ms of the previous one extends the streak. Pitch rises 0.065
                // per step, capped at +0.32; for example, streak 3 gives a base of 1.195 before
                // jitter.
                coinPitchStreak = if (now - lastCoinTime < 420L) coinPitchStreak + 1 else 0
                lastCoinTime = now
                val base = 1f + (coinPitchStreak * 0.065f).coerceAtMost(0.32f)
                val p = (base + rand.nextFloat() * 0.14f - 0.07f).coerceIn(0.92f, 1.42f)
                playInternal(event, 0.44f + rand.nextFloat() * 0.10f, 0.08f, pitchOverride = p)
            }

            SoundEvent.COMBO -> {
                val p = 1.12f + rand.nextFloat() * 0.28f
                playInternal(event, 0.58f, 0f, p)
            }

            SoundEvent.POWER_UP_SPAWN -> {
                playInternal(event, 0.52f, 0.12f, pitchOverride = 1.02f + rand.nextFloat() * 0.08f)
            }

            SoundEvent.POWER_UP_COLLECT -> {
                playInternal(event, 0.60f, 0.16f, pitchOverride = 1.10f + rand.nextFloat() * 0.12f)
            }

            SoundEvent.FREEZE_ACTIVATE -> {
                playInternal(event, 0.56f, 0.12f, pitchOverride = 0.86f + rand.nextFloat() * 0.06f)
            }

            SoundEvent.BOSS_SPAWN -> {
                playInternal(event, 0.70f, 0.08f, pitchOverride = 0.90f + rand.nextFloat() * 0.06f)
            }

            SoundEvent.BOSS_HIT -> {
                playInternal(event, 0.74f, 0.10f, pitchOverride = 0.92f + rand.nextFloat() * 0.10f)
            }

            SoundEvent.LEVEL_COMPLETE -> {
                playInternal(event, 0.68f, 0f, 1f)
            }

            SoundEvent.GAME_OVER -> {
                playInternal(event, 0.66f, pitchOverride = 0.95f)
            }

            SoundEvent.HEART_LOST -> {
                playInternal(event, 0.64f, 0.08f, pitchOverride = 0.88f + rand.nextFloat() * 0.06f)
            }
        }
    }

    /**
     * Checking the setting here means a disabled sound does not use up rate-limiter slots. Rate
     * limiting runs on the calling thread; only playback is posted to the main thread.
     */
    fun play(event: SoundEvent) {
        if (!saveManager.soundEnabled) return
        if (!shouldPlay(event)) return
        mainHandler.post { playOnMainThread(event) }
    }

    private fun preloadAll() {
        val p = pool ?: return
        runCatching {
            // Each load returns a sample id right away; decoding finishes later and is reported to
            // the listener set in init.
            mapOf(
                SoundEvent.FIRE to AppResources.raw.fire,
                SoundEvent.BLOCK_CRACK to AppResources.raw.block_crack,
                SoundEvent.BLOCK_DESTROY to AppResources.raw.block_destroy,
                SoundEvent.COIN to AppResources.raw.coin,
                SoundEvent.POWER_UP_SPAWN to AppResources.raw.powerup,
                SoundEvent.BOSS_HIT to AppResources.raw.boss_hit,
                SoundEvent.BOSS_SPAWN to AppResources.raw.boss_spawn,
                SoundEvent.LEVEL_COMPLETE to AppResources.raw.level_complete,
                SoundEvent.GAME_OVER to AppResources.raw.game_over
            ).forEach { (evt, resId) -> ids[evt] = p.load(context, resId, 1) }

            // These events reuse another event's sample and differ only in the volume and pitch
            // set in playOnMainThread, so they must be assigned after the loads above.
            ids[SoundEvent.BLOCK_HIT] = ids[SoundEvent.BLOCK_DESTROY]!!
            ids[SoundEvent.POWER_UP_COLLECT] = ids[SoundEvent.POWER_UP_SPAWN]!!
            ids[SoundEvent.FREEZE_ACTIVATE] = ids[SoundEvent.POWER_UP_SPAWN]!!
            ids[SoundEvent.HEART_LOST] = ids[SoundEvent.GAME_OVER]!!
            ids[SoundEvent.COMBO] = ids[SoundEvent.COIN]!!
        }.onFailure { Log.w(TAG, "preload failed", it) }
    }

    private fun shouldPlay(event: SoundEvent): Boolean = synchronized(stateLock) {
        val now = System.currentTimeMillis()
        // Minimum gap per event, keyed by SoundEvent ordinal; only enforced for the rapid-fire events.
        val perSoundMin = when (event.ordinal) {
            3 -> 70L
            8 -> 90L
            4 -> 34L
            13 -> 140L
            0 -> 36L
            2 -> 62L
            1 -> 58L
            else -> 50L
        }
        // The gap check applies only to FIRE, BLOCK_CRACK, BLOCK_HIT and COIN. For example, with a
        // 70 ms minimum, a repeat 40 ms after the last accepted play returns false.
        val last = lastPlayMs[event] ?: 0L
        if (now - last < perSoundMin && (event == SoundEvent.FIRE || event == SoundEvent.BLOCK_CRACK ||
                    event == SoundEvent.BLOCK_HIT || event == SoundEvent.COIN)
        ) return false

        // Drops timestamps older than 130 ms. When 5 or more remain, further crack, coin and hit
        // sounds are refused, while other events still go through.
        while (recentPlays.isNotEmpty() && now - recentPlays.first() > 130L) recentPlays.removeFirst()
        if (recentPlays.size >= 5 && (event == SoundEvent.BLOCK_CRACK || event == SoundEvent.COIN ||
                    event == SoundEvent.BLOCK_HIT)
        ) return false

        // Only accepted plays are recorded, so refused calls do not push the gap forward. The
        // deque keeps at most 10 entries.
        lastPlayMs[event] = now
        recentPlays.addLast(now)
        if (recentPlays.size > 10) recentPlays.removeFirst()
        true
    }

    /**
     * Both callers attach mp just before calling this.
     */
    private fun startAttached(mp: MediaPlayer, style: MusicStyle) {
        try {
            // A player that is already playing keeps its position and volume. It only gets a new
            // speed.
            val startingFresh = !mp.isPlaying
            if (startingFresh) {
                val dur = runCatching { mp.duration }.getOrDefault(0)
                // On a fresh start, a track longer than seekFloorMs seeks to a random point below
                // duration minus seekWindowMs. Shorter tracks, or a duration that reads as 0,
                // start from 0. coerceAtLeast(1) keeps the nextInt bound positive.
                if (dur > style.seekFloorMs) {
                    val maxWindow = (dur - style.seekWindowMs).coerceAtLeast(1)
                    mp.seekTo(rand.nextInt(maxWindow))
                } else {
                    mp.seekTo(0)
                }
            }
            // A new speed is drawn on every call, including when the player is already playing;
            // playbackParams failures are ignored.
            runCatching {
                val pp = mp.playbackParams
                val s = style.speedMin + rand.nextFloat() * (style.speedMax - style.speedMin)
                pp.speed = s
                mp.playbackParams = pp
            }
            if (startingFresh) mp.start()
            // The fade target adds up to 0.06 to the style volume.
            if (startingFresh) fadeTo(style.volume + rand.nextFloat() * 0.06f, style.fadeMs)
        } catch (t: Throwable) {
            Log.w(TAG, "music start failed", t)
        }
    }

    private fun switchTo(resId: Int, style: MusicStyle) {
        if (!saveManager.musicEnabled) return
        // Set before any return path, so an in-flight load for a different track sees that it is
        // no longer wanted.
        wantedMusicRes = resId

        // A cached player is attached and started immediately on the calling thread.
        synchronized(musicCache) { musicCache[resId] }?.let { cached ->
            attach(resId, cached)
            startAttached(cached, style)
            return
        }

        // Otherwise the player is built on IO and handed to the main thread. There it is dropped
        // if the manager was released, if another track was requested meanwhile, or if another
        // load already cached this track.
        musicScope.launch {
            val fresh = createMusicPlayer(resId) ?: return@launch
            var adopted = false
            try {
                withContext(Dispatchers.Main) {
                    if (released) return@withContext
                    if (wantedMusicRes != resId) return@withContext
                    // putIfAbsent returns the existing player when another load got there first;
                    // this one is then released, and the cached one is left alone.
                    val winner = synchronized(musicCache) { musicCache.putIfAbsent(resId, fresh) }
                    if (winner != null) {
                        adopted = true
                        runCatching { fresh.release() }
                        return@withContext
                    }
                    adopted = true
                    attach(resId, fresh)
                    if (wantsToPlay) startAttached(fresh, style)
                }
            } finally {
                // Any path that neither cached nor released the player, including cancellation and
                // the early returns, releases it here.
                if (!adopted) runCatching { fresh.release() }
            }
        }
    }

    fun startMusic() = startGameMusic()

    fun startGameMusic() {
        if (!saveManager.musicEnabled) return
        wantsToPlay = true
        requestFocus()
        // Game music picks game_music 70% of the time and bg_music otherwise.
        val res = if (rand.nextFloat() < 0.70f) AppResources.raw.game_music
        else AppResources.raw.bg_music
        switchTo(res, GAME_STYLE)
    }

    fun startHomeMusic() {
        if (!saveManager.musicEnabled) return
        wantsToPlay = true
        requestFocus()
        switchTo(AppResources.raw.home_music, HOME_STYLE)
    }

    fun pauseMusic() {
        // wantsToPlay is cleared first, so a later focus gain does not restart the music.
        wantsToPlay = false
        abandonFocus()
        runCatching { mediaPlayer?.takeIf { it.isPlaying }?.pause() }
    }

    fun resumeMusic() {
        if (!saveManager.musicEnabled) return
        wantsToPlay = true
        requestFocus()
        runCatching {
            mediaPlayer?.takeIf { !it.isPlaying }?.let { mp ->
                mp.start()
                // Resume fades from 0 to a per-track level over 500 ms; these levels are separate
                // from the MusicStyle volumes.
                val target = when (currentMusicRes) {
                    AppResources.raw.game_music -> 0.64f
                    AppResources.raw.home_music -> 0.42f
                    else -> 0.52f
                }
                fadeTo(target, 500L)
            }
        }
    }

    fun duckMusic(duck: Boolean) {
        runCatching {
            val baseVolume = when (currentMusicRes) {
                AppResources.raw.game_music -> 0.64f
                AppResources.raw.home_music -> 0.42f
                else -> 0.52f
            }
            // Ducking sets a third of the per-track level, so game_music's 0.64 becomes about
            // 0.21; undocking restores the full level.
            val volume = if (duck) baseVolume * 0.33f else baseVolume
            mediaPlayer?.setVolume(volume, volume)
        }
    }

    fun setMusicVolume(vol: Float) {
        runCatching {
            mediaPlayer?.setVolume(vol.coerceIn(0f, 1f), vol.coerceIn(0f, 1f))
        }
    }

    fun setMusicEnabled(enabled: Boolean) {
        // The setting is saved before acting; enabling starts game music, not home music.
        saveManager.musicEnabled = enabled
        if (enabled) startMusic() else pauseMusic()
    }

    fun release() {
        cancelFades()
        // released is set before the scope is cancelled, so a load already inside its main-thread
        // block drops its player.
        released = true
        abandonFocus()
        musicScope.cancel()
        runCatching { mediaPlayer?.stop() }
        mediaPlayer = null
        synchronized(musicCache) {
            // Every cached player is released under the cache lock, including the one that was
            // attached.
            musicCache.values.forEach { runCatching { it.release() } }
            musicCache.clear()
        }
        currentMusicRes = null
        wantedMusicRes = null
        runCatching { pool?.release() }
        // With ids empty, later play() calls return early in playInternal.
        ids.clear()
        loaded.clear()
    }

    /**
     * Requests focus only while it is not held. API 26 and up uses an AudioFocusRequest, which is
     * stored for abandoning; older versions use the stream form. If the request throws, focus is
     * treated as held so music can still play.
     */
    private fun requestFocus() {
        val am = audioManager ?: return
        runCatching {
            if (!hasAudioFocus) {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build()
                    focusRequest = request
                    am.requestAudioFocus(request)
                } else {
                    @Suppress("DEPRECATION")
                    am.requestAudioFocus(
                        focusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN
                    )
                }
                hasAudioFocus = granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
        }.onFailure {
            Log.w(TAG, "audio focus request failed", it)
            hasAudioFocus = true
        }
    }

    /**
     * Abandons focus only while it is held; the API 26 path needs the stored request object.
     */
    private fun abandonFocus() {
        val am = audioManager ?: return
        runCatching {
            if (hasAudioFocus) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    focusRequest?.let { am.abandonAudioFocusRequest(it) }
                    focusRequest = null
                } else {
                    @Suppress("DEPRECATION")
                    am.abandonAudioFocus(focusListener)
                }
                hasAudioFocus = false
            }
        }
    }

    private companion object {
        const val TAG = "SoundManager"
    }
}
