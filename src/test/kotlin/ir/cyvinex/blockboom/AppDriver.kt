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

    // Robolectric keeps Compose's main dispatcher and the app's objects from one test to the next
    // in a JVM, but drops the main looper's messages: the dispatcher would still count a dispatch
    // as posted and nothing would recompose again, PlayerSyncManager would sync the last test's
    // save and AppConfigRepository would skip this test's check.
    init {
        ir.cyvinex.blockboom.data.AppConfigRepository.reset()
        val main = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch"))
            main.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(main, false)
        val sync = ir.cyvinex.blockboom.data.PlayerSyncManager
        sync.javaClass.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        sync.init(app)
    }

    /** The nodes of every window, the topmost first: a dialog is a window of its own, not under the decorView. */
    fun allNodes(): List<SemanticsNode> = android.view.WindowManagerGlobal.getInstance().let { g ->
        g.viewRootNames.reversed().mapNotNull { root(g.getRootView(it)) }
    }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    fun hasAnywhere(text: String) = allNodes().any { n -> n.texts().any { text in it } }

    /** [click] in the topmost window that holds [text]. */
    fun clickAnywhere(text: String) {
        var node = allNodes().firstOrNull { n -> n.texts().any { text in it } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is in no window" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the first clickable after [text] in reading order: the switch beside a label. */
    fun clickAfter(text: String) {
        val all = nodes()
        all.drop(all.indexOfFirst { n -> n.texts().any { text in it } } + 1)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
