package ir.cyvinex.blockboom

import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import game.viewmodel.GameViewModel
import ir.cyvinex.blockboom.domain.GameStatus
import ir.cyvinex.blockboom.data.AdAnalytics
import ir.cyvinex.blockboom.data.AppConfigRepository
import ir.cyvinex.blockboom.data.PlayerSyncManager
import ir.cyvinex.blockboom.data.RunSessionManager
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import server.GameServer

/**
 * Starts MainActivity the way its users do, with the server stand-in answering on this machine,
 * and drives the real screens through their Compose semantics.
 */
class AppDriver(seed: JSONObject = JSONObject()) {
    val server = GameServer(0, seed)
    val app get() = RuntimeEnvironment.getApplication() as BlockBoomApp
    lateinit var controller: ActivityController<MainActivity>

    init {
        System.setProperty("blockboom.api", "http://127.0.0.1:${server.start()}")
    }

    /** A save that has been through onboarding, so the app opens at home. */
    fun onboarded(name: String = "Tester") = apply {
        app.saveManager.playerName = name
        app.saveManager.onboardingCompleted = true
    }

    fun start(intent: Intent? = null) = apply {
        // Each test has its own application, but the view-model factory keeps the first one it saw.
        ReflectionHelpers.setStaticField(AndroidViewModelFactory::class.java, "_instance", null)
        // The screens animate without end: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    /** Closes the activity and opens it again, as a new launch does. */
    fun restart() = apply {
        controller.pause().stop().destroy()
        start()
    }

    /** Runs the main looper for [ms] of clock time (frames, delays and network answers). */
    fun idle(ms: Long = 600) {
        repeat((ms / 50).toInt().coerceAtLeast(1)) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Compose lays out what changed (and composes lazy lists' rows) as it draws, and
            // Robolectric's windows don't draw: lay out as each frame would.
            @OptIn(ExperimentalComposeUiApi::class) roots().forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Idles until [text] shows, for up to [ms]. */
    fun await(text: String, ms: Long = 5000) = until(ms) { has(text) }

    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /** The Compose roots of this activity's windows: its dialogs' (the topmost first), then its own. */
    private fun roots(): List<ViewRootForTest> {
        val activity = controller.get()
        val g = WindowManagerGlobal.getInstance()
        val dialogs = g.viewRootNames.map(g::getRootView)
            .filter { v -> generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
        return (dialogs.reversed() + activity.window.decorView).distinct().mapNotNull(::root)
    }

    fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun has(text: String) = texts().any { text in it }

    private fun find(text: String): SemanticsNode = nodes().firstOrNull { n -> n.texts().any { text in it } }
        ?: error("\"$text\" is not on the screen: ${texts()}")

    private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

    private fun SemanticsNode.tap() {
        config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** The nearest clickable node that holds [text] or holds it among its children. */
    private fun button(text: String) = generateSequence(find(text)) { it.parent }.firstOrNull { it.clickable() }

    /** Clicks the first clickable node after [node] in reading order (an icon-only one has no text to find). */
    private fun tapAfter(node: SemanticsNode) =
        nodes().let { all -> all.drop(all.indexOfFirst { it.id == node.id } + 1).first { it.clickable() }.tap() }

    /** Clicks the nearest clickable node that holds [text] or holds it among its children. */
    fun click(text: String) {
        val node = checkNotNull(button(text)) { "\"$text\" is not clickable" }
        // A disabled button's action still runs when called: a finger gets nothing from it.
        if (SemanticsProperties.Disabled !in node.config) node.tap() else idle()
    }

    private fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** Types into the [index]th text field on the screen. */
    fun type(value: String, index: Int = 0) {
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun back() {
        controller.get().onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** Draws the screen into target/screens/[name].png. */
    fun picture(name: String): File {
        val view = controller.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return File("target/screens/$name.png").apply {
            parentFile!!.mkdirs()
            FileOutputStream(this).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    fun stop() {
        runCatching { controller.pause().stop().destroy() }
        // Compose's main dispatcher outlives the test: let it run what it has queued, or the next
        // test's app never recomposes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        server.stop()
        System.clearProperty("blockboom.api")
    }

    /**
     * Each test's app stands for a new process, but objects outlive it in the test JVM: Compose's
     * main dispatcher forgets a dispatch the looper's reset dropped, the sync goes back to this
     * app's save, the access gate to its first state; the last test's run session and ad events
     * are forgotten.
     */
    private val freshProcess = run {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) ReflectionHelpers.setField(main, flag, false)
        PlayerSyncManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        PlayerSyncManager.init(app)
        AppConfigRepository.reset()
        AppConfigRepository.init(app)
        RunSessionManager.abandon()
        ReflectionHelpers.getStaticField<HashMap<*, *>>(AdAnalytics::class.java, "lastSent").clear()
    }

    private fun switchNodes() = nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

    /** Whether each switch on the screen is on, top to bottom. */
    fun switches(): List<Boolean> = switchNodes().map { it.config[SemanticsProperties.ToggleableState] == ToggleableState.On }

    fun toggle(index: Int) = switchNodes()[index].tap()

    /** Posts [body] to the stand-in's [endpoint] as another device would, and returns its answer. */
    fun send(endpoint: String, body: JSONObject): JSONObject {
        val conn = URL("${System.getProperty("blockboom.api")}/$endpoint").openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(conn.inputStream.use { it.readBytes().decodeToString() })
    }

    /** Idles until [done] holds, for up to [ms]. */
    fun until(ms: Long = 5000, done: () -> Boolean): Boolean {
        repeat((ms / 100).toInt()) { if (done()) return true; idle(100) }
        return done()
    }

    /** Clicks the first button after the [index]th text field (an icon-only one has no text to find). */
    fun clickAfterField(index: Int = 0) = tapAfter(fields()[index])

    /** Clicks the first clickable after [text] in reading order: the switch beside a label. */
    fun clickAfter(text: String) = tapAfter(find(text))

    /** Whether the nearest clickable node that holds [text] takes taps. */
    fun enabled(text: String) = button(text)?.let { SemanticsProperties.Disabled !in it.config } ?: false

    /** The game's view model, the one the activity holds. */
    val viewModel get() = ViewModelProvider(controller.get())[GameViewModel::class.java]

    /**
     * Drags a finger sideways by [dx] px across the middle of the screen. The first move passes
     * the touch slop, which a drag does not report; the last one makes it up.
     */
    fun drag(dx: Float) {
        val view = controller.get().window.decorView
        val slop = android.view.ViewConfiguration.get(view.context).scaledTouchSlop
        val (x, y, t) = Triple(view.width / 2f, view.height / 2f, android.os.SystemClock.uptimeMillis())
        val (down, up, move) = Triple(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_MOVE)
        listOf(down to x, move to x + 2 * slop, move to x + dx + slop, up to x + dx + slop).forEachIndexed { i, (action, at) ->
            android.view.MotionEvent.obtain(t, t + 16L * i, action, at, y, 0).apply { view.dispatchTouchEvent(this); recycle() }
        }
        idle(50)
    }

    /** Plays as a player does, dragging the cannon under the lowest block, until the level ends or [done]. */
    fun aim(done: () -> Boolean = { false }) {
        val engine = viewModel.engine
        repeat(3000) {
            if (engine.status != GameStatus.Playing || done()) return
            engine.blocks.maxByOrNull { it.bottom }?.let { drag(it.centerX - engine.cannon.targetX) } ?: idle(50)
        }
    }

    /** From home: plays a run in [mode] until a block hits, declines the revive, and goes home from game over. */
    fun loseRun(mode: String = "رکورد") {
        click(mode)
        click("بازی کن")
        if (has("✕")) click("✕") // the first run's coach keeps blocks off the cannon until it is closed
        check(await("نه، ممنون", 120_000)) { "no block reached the cannon: ${texts()}" }
        click("نه، ممنون")
        check(await("خانه")) { "no game over: ${texts()}" }
        click("خانه")
    }
}
