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
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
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
        // Each test has its own application, but the view-model factory keeps the first one it saw.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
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
    @OptIn(ExperimentalComposeUiApi::class)
    fun idle(ms: Long = 600) {
        repeat((ms / 50).toInt().coerceAtLeast(1)) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // No surface draws here, and a draw is where Compose lays out what changed (and composes
            // lazy lists' rows): lay out as each frame would.
            roots().forEach { it.measureAndLayoutForTest() }
        }
    }

    /** Idles until [text] shows, for up to [ms]. */
    fun await(text: String, ms: Long = 5000): Boolean {
        repeat((ms / 100).toInt()) { if (has(text)) return true; idle(100) }
        return has(text)
    }

    private fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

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
        // Runs what the main thread still holds: Compose's main dispatcher waits for its posted
        // runnable, and a next test's app would never recompose if the looper's reset dropped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.stop()
        System.clearProperty("blockboom.api")
    }

    /** The Compose roots of this activity's windows: its dialogs' (the topmost first), then its own. */
    fun roots(): List<ViewRootForTest> {
        val activity = controller.get()
        val g = WindowManagerGlobal.getInstance()
        val dialogs = g.viewRootNames.map(g::getRootView)
            .filter { v -> generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
        return (dialogs.reversed() + activity.window.decorView).distinct().mapNotNull(::root)
    }

    /** Whether the nearest clickable node that holds [text] takes taps (a disabled one still runs when clicked here). */
    fun enabled(text: String): Boolean {
        var node: SemanticsNode? = find(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        return node != null && !node.config.contains(SemanticsProperties.Disabled)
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
