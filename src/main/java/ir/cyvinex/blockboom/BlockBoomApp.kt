package ir.cyvinex.blockboom

import android.app.Application
import app.background.ClaimCoinsTask
import app.background.FetchAnnouncementsTask
import app.background.FlushSubmissionsTask
import ir.cyvinex.blockboom.data.AdManager
import ir.cyvinex.blockboom.data.AppConfigRepository
import ir.cyvinex.blockboom.data.BillingManager
import ir.cyvinex.blockboom.data.LivesManager
import ir.cyvinex.blockboom.data.PlayerSyncManager
import ir.cyvinex.blockboom.data.RewardService
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SaveMigrations
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.data.Telemetry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The application: holds the app-wide managers and runs the start-up work. */
class BlockBoomApp : Application() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The save every screen shares; [progress], [preferences] and the call forms return it too. */
    val saveManager: SaveManager by lazy { SaveManager(this) }
    val progress: SaveManager get() = saveManager
    fun saveManager(): SaveManager = saveManager
    fun progress(): SaveManager = saveManager
    fun preferences(): SaveManager = saveManager

    /** The same save for the routes: its theme is state that the theme wrapper reads here. */
    fun createSaveManager(): SaveManager = saveManager

    val livesManager: LivesManager by lazy { LivesManager(saveManager) }
    fun livesManager(): LivesManager = livesManager
    fun lives(): LivesManager = livesManager
    val soundManager: SoundManager by lazy { SoundManager(this, saveManager) }
    val sound: SoundManager get() = soundManager
    val skinManager: SkinManager by lazy { SkinManager(saveManager) }
    val billingManager: BillingManager by lazy { BillingManager(this, saveManager, livesManager) }

    /** The daily state (missions, daily counters) lives in the save; [dailiesTick] tells observers it changed. */
    val dailies: SaveManager get() = saveManager
    val dailiesTick = MutableStateFlow(0)

    /** Coins the last claim delivered; the home screen takes them once ([pendingCoins]) when [coinEvents] fires. */
    val claimedCoins = MutableStateFlow(0)
    val pendingCoins: MutableStateFlow<Int> get() = claimedCoins
    val coinEvents: Flow<Int> get() = claimedCoins
    val pendingProgress = MutableStateFlow(0)
    val progressEvents: Flow<Int> get() = pendingProgress
    val pendingItems = MutableStateFlow<List<Any>>(emptyList())
    val announcements = MutableStateFlow<List<RewardService.Announcement>>(emptyList())

    override fun onCreate() {
        super.onCreate()
        SaveMigrations.run(saveManager)
        saveManager.migrateSkins()
        Telemetry.init(this)
        PlayerSyncManager.init(this)
        AppConfigRepository.init(this)
        AdManager.init(this)
        billingManager.init()
        scope.launch { FlushSubmissionsTask(this@BlockBoomApp)() }
        scope.launch { ClaimCoinsTask(this@BlockBoomApp)() }
        scope.launch { FetchAnnouncementsTask(this@BlockBoomApp)() }
    }
}
