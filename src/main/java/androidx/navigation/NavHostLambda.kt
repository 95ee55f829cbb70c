/*
 * Dispatches one shared single-argument function by case number, so each case casts the call
 * argument and the two stored values to the types that case needs. Case 6 paints stacked power-up
 * overlays on a DrawScope. Cases 7 and 10 register a lifecycle observer and return an object that
 * holds both the target and the observer. The middle cases forward a chosen game mode, a string, a
 * toggle or a back callback to the stored collaborators. Every unlisted case number draws the ball
 * sprite. A value of the wrong type in any slot fails its cast with ClassCastException.
 */
package androidx.navigation

import androidx.activity.OnBackPressedDispatcher as BackDispatcher
import androidx.activity.OnBackPressedDispatcherOwner as SettingsScreenUpdater
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import ir.cyvinex.blockboom.data.DailyReminder
import ir.cyvinex.blockboom.data.GameMode
import ir.cyvinex.blockboom.data.SaveManager
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.PowerUpType
import app.navigation.LifecycleDisposable
import app.theme.BallSpriteDrawer
import app.theme.BallVisual
import effects.WindowEffectHolder
import game.viewmodel.GameViewModel
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import app.lifecycle.LifecycleEffectObserver as LifecycleCallback
import ui.components.BackdropPainter.dpToPx
import ui.components.powerUpProgress
import ui.shop.BackHandlerCallback

/**
 * Shared single-argument function whose behaviour is selected by [caseId];
 * [captured] and [argument] hold the values each case works on.
 */
class NavHostLambda(
    @JvmField val caseId: Int,
    @JvmField val captured: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {
    /**
     * The meaning of p1 depends on caseId: a DrawScope, GameMode, String or Boolean. Cases 7, 10
     * and 12 return a new object, and all others return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseId) {
            6 -> {
                val scope = p1 as DrawScope
                val timeState = argument as State<*>
                val engine = captured as GameEngine

                // Freeze: icy tint, frosted top edge and drifting ice crystals.
                val freezeTime = (timeState.value as Number).toFloat()
                // The negated test lets the branch run for any progress above zero, and also for
                // NaN, while zero or negative progress skips the freeze layer.
                val freeze = powerUpProgress(engine, PowerUpType.FREEZE)
                if (!(freeze <= 0f)) {
                    val iceBlue = Color(0xFF7DD3FC)
                    val skyBlue = Color(0xFF38BDF8)
                    val frostWhite = Color(0xFFE0F2FE)
                    // This alpha is reused for the bottom stop of the tint and for the crystal
                    // outlines, so both fade together as freeze progress drops.
                    val frostAlpha = freeze * 0.16f
                    scope.drawRect(
                        brush = Brush.verticalGradient(
                            listOf(
                                iceBlue.copy(alpha = freeze * 0.2f),
                                skyBlue.copy(alpha = freeze * 0.1f),
                                frostWhite.copy(alpha = frostAlpha),
                            )
                        ),
                        size = scope.size,
                    )
                    // The highlight gradient ends at three times this value, about 9 dp from the
                    // top. The frost line sits at half of it, 1.5 dp down.
                    val px3 = dpToPx(scope, 3f)
                    val highlightAlpha = freeze * 0.3f
                    scope.drawRect(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = 0.55f * freeze),
                                Color.White.copy(alpha = 0f),
                                Color.White.copy(alpha = highlightAlpha),
                            ),
                            startY = 0f,
                            endY = px3 * 3f,
                        ),
                        size = scope.size,
                    )
                    val edgeY = px3 * 0.5f
                    scope.drawLine(
                        color = Color.White.copy(alpha = 0.42f * freeze),
                        start = Offset(0f, edgeY),
                        end = Offset(scope.size.width, edgeY),
                        strokeWidth = dpToPx(scope, 1.5f),
                    )
                    // Each of the seven crystals gets a fixed seed, so its base position, size and
                    // wobble phase stay stable between frames. Only the time value moves them.
                    for (i in 0 until 7) {
                        val seed = i * 1.618f
                        val drift = dpToPx(scope, 9f) * freezeTime
                        val xFraction = sin(seed) * 0.5f + 0.5f
                        val shiftedX = scope.size.width * xFraction + drift
                        val width = scope.size.width
                        // The modulo wraps the horizontally drifting x into a band 60 dp wider
                        // than the canvas, then shifts it left by 30 dp. Crystals therefore leave
                        // past the right edge and reappear off the left edge. At density 1 with
                        // width 300, a shiftedX of 350 gives 350 % 360 − 30 = 320.
                        val x = shiftedX % (dpToPx(scope, 60f) + width) - dpToPx(scope, 30f)
                        val yFraction = cos(1.7f * seed) * 0.5f + 0.5f
                        val baseY = scope.size.height * yFraction
                        val wobble = sin(6.28f * freezeTime + seed)
                        val y = dpToPx(scope, 6f) * wobble + baseY
                        // The radius ranges from 14 dp to 24 dp, depending on the seed.
                        val radius = dpToPx(scope, abs(sin(seed * 2.3f)) * 10f + 14f)
                        // The path traces a diamond through the top, right, bottom and left
                        // points. Its half-width is three quarters of its half-height.
                        val path = Path()
                        path.moveTo(x, y - radius)
                        val halfWidth = radius * 0.75f
                        path.lineTo(x + halfWidth, y)
                        path.lineTo(x, y + radius)
                        path.lineTo(x - halfWidth, y)
                        path.close()
                        scope.drawPath(
                            path = path,
                            color = Color.White.copy(alpha = frostAlpha),
                            style = Stroke(width = dpToPx(scope, 1.2f)),
                        )
                        // A single short diagonal stroke across the diamond's centre, in the
                        // highlight alpha.
                        val crossColor = Color.White.copy(alpha = highlightAlpha)
                        val dx = radius * 0.3f
                        val dy = radius * 0.35f
                        scope.drawLine(
                            color = crossColor,
                            start = Offset(x - dx, y - dy),
                            end = Offset(dx + x, y + dy),
                            strokeWidth = dpToPx(scope, 1f),
                        )
                    }
                }

                // Double damage: golden radial glow with rising sparks.
                val damageTime = (timeState.value as Number).toFloat()
                val damage = powerUpProgress(engine, PowerUpType.DOUBLE_DAMAGE)
                if (!(damage <= 0f)) {
                    val gold = Color(0xFFFDE047)
                    val amber = Color(0xFFF59E0B)
                    val glowColors = listOf(
                        Color.Transparent,
                        gold.copy(alpha = damage * 0.1f),
                        amber.copy(alpha = damage * 0.16f),
                    )
                    val centerX = scope.size.width / 2f
                    val centerY = scope.size.height / 2f
                    scope.drawRect(
                        brush = Brush.radialGradient(
                            glowColors,
                            center = Offset(centerX, centerY),
                            radius = scope.size.maxDimension * 0.75f,
                        ),
                        size = scope.size,
                    )
                    // For each spark, the seed gives a fixed start offset, and adding the time
                    // value then taking the fraction loops it upward from the bottom. With an
                    // offset of 0.3 and a time of 0.9, rise is 0.2, so y is 80% of the height.
                    // Alpha falls from half the progress at the bottom to a quarter of it at the
                    // top.
                    for (i in 0 until 10) {
                        val seed = (i * 2.399f).toDouble()
                        val rise = (abs(sin(seed).toFloat()) + damageTime) % 1f
                        val xFraction = sin(seed).toFloat() * 0.5f + 0.5f
                        val x = scope.size.width * xFraction
                        val y = scope.size.height - scope.size.height * rise
                        // Spark radius lies between 2.5 dp and 4.5 dp.
                        val radius = dpToPx(scope, abs(cos(seed).toFloat()) * 2f + 2.5f)
                        scope.drawCircle(
                            color = gold.copy(alpha = (1f - rise * 0.5f) * (damage * 0.5f)),
                            radius = radius,
                            center = Offset(x, y),
                        )
                    }
                }

                // Rapid fire: orange tint with flickering flames along the bottom.
                val fireTime = (timeState.value as Number).toFloat()
                val rapid = powerUpProgress(engine, PowerUpType.RAPID_FIRE)
                if (!(rapid <= 0f)) {
                    val orange = Color(0xFFFF8A3D)
                    scope.drawRect(
                        brush = Brush.verticalGradient(
                            listOf(
                                orange.copy(alpha = rapid * 0.2f),
                                Color.Transparent,
                                orange.copy(alpha = rapid * 0.12f),
                            )
                        ),
                        size = scope.size,
                    )
                    // Flames are centred in nine equal columns. A width of 900 puts them at x =
                    // 50, 150, …, 850.
                    for (i in 0 until 9) {
                        val index = i.toFloat()
                        val x = scope.size.width * ((index + 0.5f) / 9)
                        // The phase advances by 4π per unit of time, which gives two full sways
                        // per unit. The index term keeps neighbouring flames out of step.
                        val wave = sin(index * 1.1f + fireTime * 2f * 3.1415927f * 2f)
                        // Flame height swings between 26 dp and 38 dp with the magnitude of the
                        // wave.
                        val flameHeight = dpToPx(scope, abs(wave) * 12f + 26f)
                        val flameColor = orange.copy(alpha = rapid * 0.3f)
                        val start = Offset(x, scope.size.height - flameHeight)
                        // Each stroke runs from the flame tip down to the bottom edge. Its bottom
                        // end is offset sideways by up to 3 dp, so the flame leans with the wave.
                        val endX = dpToPx(scope, 3f) * wave + x
                        scope.drawLine(
                            color = flameColor,
                            start = start,
                            end = Offset(endX, scope.size.height),
                            strokeWidth = dpToPx(scope, 3f),
                        )
                    }
                }

                // Coin rush: golden tint with a diagonal shine sweeping across.
                val coinTime = (timeState.value as Number).toFloat()
                val coin = powerUpProgress(engine, PowerUpType.COIN_RUSH)
                if (!(coin <= 0f)) {
                    val gold = Color(0xFFFDE047)
                    scope.drawRect(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                gold.copy(alpha = coin * 0.12f),
                                gold.copy(alpha = 0.18f * coin),
                            )
                        ),
                        size = scope.size,
                    )
                    val width = scope.size.width
                    // The shine band is a 45-degree gradient from (sweep − height, 0) to (sweep,
                    // height), so it slides right as the time value grows. With time 0.5, width
                    // 400 and height 600, sweep is 500, and the gradient runs from (−100, 0) to
                    // (500, 600).
                    val sweep = coinTime * (scope.size.height + width)
                    val shineColors = listOf(
                        Color.Transparent,
                        gold.copy(alpha = coin * 0.14f),
                        Color.Transparent,
                    )
                    scope.drawRect(
                        brush = Brush.linearGradient(
                            shineColors,
                            start = Offset(sweep - scope.size.height, 0f),
                            end = Offset(sweep, scope.size.height),
                        ),
                        size = scope.size,
                    )
                }
                // The four layers are independent and can all be active at once. They are drawn in
                // the order freeze, double damage, rapid fire, coin rush, so each later layer lies
                // over the earlier ones.
                return Unit
            }
            7 -> {
                // The observer wraps the SoundManager with kind 2. It is added to the owner's
                // lifecycle, and the owner and observer are returned together, tagged 1.
                val observer = LifecycleCallback(argument as SoundManager, 2)
                val owner = captured as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return LifecycleDisposable(owner, observer, 1)
            }
            // The run starts before navigation. launchSingleTop stops a second "game" destination
            // from being pushed when one is already on top of the back stack.
            8 -> {
                ((captured as GameViewModel)).startRun((p1 as GameMode))
                ((argument as NavHostController)).navigate("game") { launchSingleTop = true }
                return Unit
            }
            // The string callback always runs before the no-argument function.
            9 -> {
                ((captured as Function1<Any?, Unit>)).invoke((p1 as String))
                ((argument as Function0<Unit>)).invoke()
                return Unit
            }
            // This mirrors case 7, but with a Lifecycle instead of an owner, a GameEngine-backed
            // observer of kind 3, and a result tagged 2.
            10 -> {
                val observer = LifecycleCallback(argument as GameEngine, 3)
                val lifecycle = captured as Lifecycle
                lifecycle.addObserver(observer)
                return LifecycleDisposable(lifecycle, observer, 2)
            }
            11 -> {
                ((captured as ir.cyvinex.blockboom.data.SaveManager)).notificationsEnabled = p1 as Boolean
                // The sync runs after the flag is written, so the SaveManager it receives already
                // holds the new value.
                ir.cyvinex.blockboom.data.DailyReminder.sync((argument as android.content.Context), (captured as ir.cyvinex.blockboom.data.SaveManager))
                return Unit
            }
            12 -> {
                val owner = captured as SettingsScreenUpdater?
                val callback = argument as BackHandlerCallback
                // With a null owner no callback is registered, yet a holder is still returned.
                val dispatcher: BackDispatcher? = owner?.onBackPressedDispatcher
                dispatcher?.addCallback(callback)
                return WindowEffectHolder(callback, 5)
            }
            13 -> {
                // The compose state is set first, so the switch reflects the choice even though
                // the SoundManager is updated right after.
                val isChecked: Boolean = (p1 as Boolean)
                ((argument as androidx.compose.runtime.MutableState<Boolean>)).value = isChecked
                ((captured as ir.cyvinex.blockboom.data.SoundManager)).setMusicEnabled(isChecked)
                return Unit
            }
            else -> {
                // Every caseId other than 6 to 13 draws the ball sprite.
                val scope = p1 as DrawScope
                val canvasWidth: Float = scope.size.width
                val canvasHeight: Float = scope.size.height
                val center: Offset = Offset((0.5f * canvasWidth), (0.5f * canvasHeight))
                // The sprite is centred on the canvas and sized at 34% of the shorter side. A 300
                // by 200 canvas gives a centre at (150, 100) and a size of 68.
                val size: Float = (0.34f * scope.size.minDimension)
                // The phase comes from the stored State on each draw, so the sprite follows its
                // changes.
                val phase: Float = ((argument as State<*>).value as Number).toFloat()
                BallSpriteDrawer.drawBallSprite(scope, (captured as BallVisual), center, size, phase)
                return Unit
            }
        }
    }
}
