package ir.cyvinex.blockboom

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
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
        }
    }

    /** Idles until [text] shows, for up to [ms]. */
    fun await(text: String, ms: Long = 5000): Boolean {
        repeat((ms / 100).toInt()) { if (has(text)) return true; idle(100) }
        return has(text)
    }

    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    fun nodes(): List<SemanticsNode> = root(controller.get().window.decorView)!!
        .semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun has(text: String) = texts().any { text in it }

    private fun find(text: String): SemanticsNode = nodes().firstOrNull { n -> n.texts().any { text in it } }
        ?: error("\"$text\" is not on the screen: ${texts()}")

    /** Clicks the nearest clickable node that holds [text] or holds it among its children. */
    fun click(text: String) {
        var node: SemanticsNode? = find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the [index]th text field on the screen. */
    fun type(value: String, index: Int = 0) {
        val field = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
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
        server.stop()
        System.clearProperty("blockboom.api")
    }

    /** The game's view model, the one the activity holds. */
    val viewModel get() = androidx.lifecycle.ViewModelProvider(controller.get())[game.viewmodel.GameViewModel::class.java]

    /**
     * Runs [ms] of game time like [idle], laying the screen out after each step as a drawn frame
     * does: the test window draws nothing, so without this the game field never learns its size.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun frames(ms: Long) = repeat((ms / 50).toInt()) {
        idle(50)
        root(controller.get().window.decorView)!!.measureAndLayoutForTest()
    }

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
        frames(50)
    }

    /** Plays as a player does, dragging the cannon under the lowest block, until the level ends or [done]. */
    fun aim(done: () -> Boolean = { false }) {
        val engine = viewModel.engine
        repeat(3000) {
            if (engine.status != ir.cyvinex.blockboom.domain.GameStatus.Playing || done()) return
            engine.blocks.maxByOrNull { it.bottom }?.let { drag(it.centerX - engine.cannon.targetX) } ?: frames(50)
        }
    }

    /** The nodes of open dialog windows, which are not under the activity's decorView. */
    private fun dialogNodes() = org.robolectric.util.ReflectionHelpers
        .getField<List<View>>(android.view.WindowManagerGlobal.getInstance(), "mViews")
        .filter { it !== controller.get().window.decorView }.mapNotNull { root(it) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    fun dialogHas(text: String) = dialogNodes().any { n -> n.texts().any { text in it } }

    /** Types [value] into the first text field of an open dialog and presses the button that shows [button]. */
    fun dialogAnswer(value: String, button: String) {
        dialogNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
        var node: SemanticsNode? = dialogNodes().first { n -> n.texts().any { button in it } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    init {
        // Compose's main-thread dispatcher lives as long as the test JVM, but Robolectric drops
        // the looper's queue after each test: a dispatch still pending then stays marked as
        // scheduled, and the next test's screens never recompose. The marks are cleared so that
        // the next dispatch posts again (and runs what was left).
        val main = androidx.compose.ui.platform.AndroidUiDispatcher.CurrentThread[kotlin.coroutines.ContinuationInterceptor]
        org.robolectric.util.ReflectionHelpers.setField(main, "scheduledTrampolineDispatch", false)
        org.robolectric.util.ReflectionHelpers.setField(main, "scheduledFrameDispatch", false)
        // The view-model factory keeps the first test's application for the JVM's life, and
        // GameViewModel would play on that test's save: it is made again for this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(
            androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
    }
}
