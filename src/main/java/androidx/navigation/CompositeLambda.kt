/*
 * A single Function1 that switches on kind to run one of nine unrelated callbacks, reading its
 * captured values from first, second and third and casting them to whatever that branch expects.
 * The branches draw a game frame, set graphics-layer transforms from animated state, react to a
 * frame clock, and handle UI events: reviving for coins, opening a link, saving a name, toggling
 * notifications, and building a lazy message list. Each caller must supply values whose types
 * match its chosen kind, or the casts throw ClassCastException.
 */
package androidx.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import ui.components.BackdropPainter
import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SkinManager
import ir.cyvinex.blockboom.data.TicketManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.GameStatus
import ir.cyvinex.blockboom.domain.relativeLuminance
import kotlin.jvm.internal.Ref
import kotlin.math.sin
import app.navigation.DispatchLambda as KeyLambda
import popups.PopupPainter
import ui.shop.ListItemContent2
import ui.shop.ListItemLambda
import ui.shop.NullFunctionLambda
import app.theme.GameBackdrop
import app.theme.JoyThemeColors

/**
 * The argument p1 must also match the branch: a DrawScope, GraphicsLayerScope, Long, Int, String,
 * Boolean or LazyListScope.
 */
class CompositeLambda(val first: Any?, val kind: Int, val second: Any?, val third: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        1 -> {
            p1 as DrawScope
            // toList copies each engine list, so the loops below go over fixed copies even if the
            // engine changes its lists while the frame is drawn.
            val bonusesSnap = (first as GameEngine).bonuses.toList()
            val powerUpDropsSnap = (first as GameEngine).powerUpDrops.toList()
            val coinsSnap = (first as GameEngine).coins.toList()
            val blocksSnap = (first as GameEngine).blocks.toList()
            val ballsSnap = (first as GameEngine).balls.toList()
            val explosionsSnap = (first as GameEngine).explosions.toList()
            val particlesSnap = (first as GameEngine).particles.toList()
            val popupsSnap = (first as GameEngine).popups.toList()

            val backdrop = third as GameBackdrop
            BackdropPainter.drawBackdrop(p1, (first as GameEngine), backdrop)
            // Terrain whose relative luminance is above 0.18 counts as light, and that flag is
            // passed to every drawBlock call.
            val lightTerrain = backdrop.midTerrain.relativeLuminance() > 0.18f
            if ((first as GameEngine).powerUpFlash > 0f) {
                // The overlay alpha scales with the flash: a flash of 1 gives 0.22, and 0.5 gives
                // 0.11.
                p1.drawRect(color = (first as GameEngine).powerUpFlashColor.copy(alpha = 0.22f * (first as GameEngine).powerUpFlash), size = p1.size)
            }

            val scaleX = BackdropPainter.dpToPx(p1, 10f)
            // The shake amplitude is 10 dp converted to pixels, times shake; at density 2, shake
            // 0.5 gives 10 px.
            val amplitude = (first as GameEngine).shake * scaleX

            // The axes use different frequencies (0.9 and 1.37) plus a 1.1 phase, so the offset
            // does not trace a straight line; the vertical swing is 60% of the horizontal.
            val offsetX = if ((first as GameEngine).shake > 0f) sin((first as GameEngine).tick * 0.9f) * amplitude else 0f
            val offsetY = if ((first as GameEngine).shake > 0f) sin((first as GameEngine).tick * 1.37f + 1.1f) * amplitude * 0.6f else 0f

            // The translation is undone in finally, so an exception while drawing never leaves the
            // canvas shifted for later drawing.
            p1.drawContext.transform.translate(offsetX, offsetY)
            try {
                // Draw order sets stacking: bonuses are drawn first and end up at the bottom,
                // popups appear above the particles, and the cannon is drawn last, on top.
                for (x in bonusesSnap) BackdropPainter.drawBonusBlock(p1, x)
                for (x in powerUpDropsSnap) BackdropPainter.drawPowerUpDrop(p1, x)
                for (x in coinsSnap) BackdropPainter.drawCoin(p1, x)
                for (x in blocksSnap) BackdropPainter.drawBlock(p1, x, (first as GameEngine), lightTerrain)
                for (x in ballsSnap) BackdropPainter.drawBall(p1, x, (second as SkinManager))
                for (x in explosionsSnap) BackdropPainter.drawExplosion(p1, x)
                for (x in particlesSnap) BackdropPainter.drawParticle(p1, x)
                for (x in popupsSnap) PopupPainter.drawPopup(p1, x)
                BackdropPainter.drawCannon(p1, (first as GameEngine), (second as SkinManager))
            } finally { p1.drawContext.transform.translate(-offsetX, -offsetY) }
            Unit
        }
        2 -> {
            p1 as GraphicsLayerScope
            // The offset is the state value times the index, minus 6 dp; a value of 40 with index
            // 2 gives 80 px minus 6 dp in pixels.
            p1.translationX = (first as State<Number>).value.toFloat() * (second as MutableIntState).intValue - with(p1) { 6.dp.toPx() }
            // A single state drives scale and alpha together, so the element fades as it shrinks.
            p1.scaleX = (third as State<Number>).value.toFloat()
            p1.scaleY = (third as State<Number>).value.toFloat()
            p1.alpha = (third as State<Number>).value.toFloat()
            Unit
        }
        3 -> { p1 as GraphicsLayerScope
            // The scale is the product of two animations, so either one at 0 hides the element.
            p1.scaleX = (first as Animatable<Float, AnimationVector1D>).value * (second as Animatable<Float, AnimationVector1D>).value
            p1.scaleY = (first as Animatable<Float, AnimationVector1D>).value * (second as Animatable<Float, AnimationVector1D>).value
            p1.alpha = (third as Animatable<Float, AnimationVector1D>).value
            Unit
        }
        // The dialog is hidden and the engine revived only when spendCoins reports success.
        4 -> { if ((p1 as Long).let { (first as SaveManager).spendCoins(it) }) {
                (third as MutableState<Boolean>).value = false
                (second as GameEngine).revive()
            }
            Unit
        }
        5 -> {
            p1 as Long
            val engine = (first as GameEngine)
            if (engine.status == GameStatus.Playing) {
                if ((second as Ref.LongRef).element != 0L) {
                    // Frame times are in nanoseconds, so the difference becomes seconds, capped at
                    // 0.05. A gap of 16,666,667 ns gives about 0.0167, and a 200 ms stall gives
                    // 0.05. On the first frame second is still 0, so no update runs.
                    val dt = ((p1 - (second as Ref.LongRef).element) / 1_000_000_000.0).toFloat().coerceIn(0f, 0.05f)
                    engine.update(dt)
                }
                engine.onFrameRendered()
                (third as Ref.LongRef).element = p1
            } else if (p1 - (third as Ref.LongRef).element >= 80_000_000L) {
                // While not playing, frames are still reported at a throttled rate
                (third as Ref.LongRef).element = p1
                engine.onFrameRendered()
            }
            (second as Ref.LongRef).element = p1
            Unit
        }
        6 -> {
            val context = second as Context
            val url = third as String?
            val dispatch = (first as (Int) -> Any?)
            // The dispatch runs before the link opens, so it still happens if starting the
            // activity fails; that failure is silently ignored.
            dispatch(p1 as Int)
            try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            catch (_: Exception) {}
            Unit
        }
        7 -> {
            (first as SaveManager).playerName = p1 as String
            (second as MutableState<Boolean>).value = false
            (third as MutableState<String?>).value = "اسمت ذخیره شد — رکورد بعدی با همین اسم ثبت می\u200cشه"
            Unit
        }
        8 -> {
            // The UI state and the saved setting are written first, because DailyReminder.sync
            // reads the SaveManager after that.
            val isEnabled = p1 as Boolean
            (third as MutableState<Boolean>).value = isEnabled
            (first as SaveManager).notificationsEnabled = isEnabled
            DailyReminder.sync((second as Context), (first as SaveManager))
            Unit
        }
        else -> {
            // Any kind other than 1–8 lands here and adds one lazy item per message. The key and
            // content-type functions come from ListItemLambda, and each item's content comes from
            // ListItemContent2, which is given the theme colors and the optional string.
            val messages = (first as TicketManager.Thread).messages
            val keyLambda = KeyLambda(6)
            (p1 as LazyListScope).items(
                messages.size,
                ListItemLambda(keyLambda, messages, 4) as (Int) -> Any,
                ListItemLambda(NullFunctionLambda.NULL_TYPE, messages, 5),
                composableLambdaInstance(
                    -632812321,
                    true,
                    ListItemContent2(messages, second as JoyThemeColors, third as String?, 2)
                ) as @Composable LazyItemScope.(Int) -> Unit
            )
            Unit
        }
    }
}
