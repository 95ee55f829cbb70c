/*
 * Turns one class into many game-screen callback bodies: kind picks a branch, target holds the
 * captured object and arg is the call's input. Kinds 4, 6, 9 and 10 write a state value or
 * preference or play a sound, then return Unit. Kinds 5, 7 and 8 set something up and return a
 * holder object. Kinds 11 and 12 paint the cannon preview and the backdrop into the DrawScope
 * passed as arg. Any other kind throws IllegalStateException through error.
 */
package androidx.navigation

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.LifecycleOwner
import app.navigation.ConfigCheckObserver
import app.navigation.LifecycleDisposable
import effects.WindowEffectHolder
import ir.cyvinex.blockboom.data.SoundManager
import ir.cyvinex.blockboom.domain.GameEngine
import ir.cyvinex.blockboom.domain.SoundEvent
import app.theme.CannonVisual
import app.theme.GameBackdrop
import game.viewmodel.GameViewModel

/**
 * Dispatches on kind; target and arg take the types the chosen branch casts them to.
 */
class GameScreenLambda(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {

    /**
     * Every cast assumes the caller paired kind with matching target and arg types; a mismatch
     * throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        4 -> {
            // Keeps the measured width.
            (target as MutableIntState).intValue = (arg as IntSize).width
            Unit
        }
        5 -> {
            val observer = ConfigCheckObserver()
            val owner = target as LifecycleOwner
            owner.lifecycle.addObserver(observer)
            // Returns an object holding the same owner and observer, and it has to carry both
            // since the observer was already registered on the owner's lifecycle.
            LifecycleDisposable(owner, observer, 0)
        }
        6 -> {
            val s = arg as String
            (target as GameViewModel).app.preferences().playerName = s
            Unit
        }
        7 -> {
            // Keeps the screen on while the effect is active.
            val w = (target as Activity?)?.window
            w?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // When target is null the window is null too, so no flag is added and the holder
            // receives a null window.
            WindowEffectHolder(w, 4)
        }
        8 -> {
            val e = target as GameEngine
            WindowEffectHolder(e, 3)
        }
        9 -> {
            (target as SoundManager).play(arg as SoundEvent)
            Unit
        }
        10 -> {
            // Nanoseconds to seconds.
            val st = (arg as Long) / 1E9f
            (target as MutableFloatState).floatValue = st
            Unit
        }
        11 -> {
            val scope = arg as DrawScope
            val w = scope.size.width
            val h = scope.size.height
            val s = scope.size.minDimension
            // Sizes scale from the shorter side: on a 400×300 canvas bodyR is 60 and the anchor
            // sits at (200, 174).
            val anchor = Offset(w * 0.5f, h * 0.58f)
            val bodyR = s * 0.20f
            val t = target as CannonVisual

            // Drawn back to front (halo, outer shade ring, body, offset highlight), so each later
            // circle paints over the previous one.
            scope.drawCircle(t.glow.copy(alpha = 0.22f), radius = bodyR * 1.7f, center = anchor)
            scope.drawCircle(t.shade.copy(alpha = 0.75f), radius = bodyR * 1.18f, center = anchor)
            scope.drawCircle(t.body, radius = bodyR, center = anchor)
            scope.drawCircle(
                t.highlight().copy(alpha = 0.55f),
                radius = bodyR * 0.55f,
                center = Offset(anchor.x - bodyR * 0.2f, anchor.y - bodyR * 0.22f),
            )

            // Barrel rising above the body.
            val barrelW = bodyR * 0.44f
            val barrelH = bodyR * 1.20f
            // With bodyR 60 and anchor y 174, the barrel spans y 48 to 120 and so overlaps the
            // body's top edge at y 114.
            scope.drawRoundRect(
                color = t.body,
                topLeft = Offset(anchor.x - barrelW / 2f, anchor.y - bodyR * 2.1f),
                size = Size(barrelW, barrelH),
                cornerRadius = CornerRadius(bodyR * 0.2f, bodyR * 0.2f),
            )

            // Dark band across the barrel.
            val ringW = bodyR * 0.68f
            val ringH = bodyR * 0.22f
            // Its top at anchor.y minus 1.05·bodyR places the band across the join of barrel and
            // body.
            scope.drawRoundRect(
                color = t.shade,
                topLeft = Offset(anchor.x - ringW / 2f, anchor.y - bodyR * 1.05f),
                size = Size(ringW, ringH),
                cornerRadius = CornerRadius(bodyR * 0.1f, bodyR * 0.1f),
            )

            // Dark base below the body.
            val finW = bodyR * 1.8f
            val finH = bodyR * 0.6f
            // Starts 0.7·bodyR below the anchor, inside the body circle, so the body's lower part
            // is overdrawn by the base.
            scope.drawRoundRect(
                color = t.shade,
                topLeft = Offset(anchor.x - finW / 2f, anchor.y + bodyR * 0.7f),
                size = Size(finW, finH),
                cornerRadius = CornerRadius(bodyR * 0.25f, bodyR * 0.25f),
            )

            Unit
        }
        12 -> {
            val scope = arg as DrawScope
            val w = scope.size.width
            val h = scope.size.height
            val size = scope.size.minDimension
            val t = target as GameBackdrop

            // Sky — full bleed.
            scope.drawRect(Brush.verticalGradient(t.sky))

            // Sun disc with a soft halo, top-right.
            val sun = Offset(w * 0.76f, h * 0.24f)
            // The radial gradient fades to transparent exactly at the drawn radius, so the halo
            // has no hard edge.
            val halo = listOf(t.orbGlow.copy(alpha = 0.55f), Color.Transparent)
            scope.drawCircle(
                Brush.radialGradient(halo, center = sun, radius = size * 0.55f),
                radius = size * 0.55f,
                center = sun,
            )
            scope.drawCircle(t.orb, radius = size * 0.11f, center = sun)

            // Layered terrain bands, back to front.
            val ridge = h * 0.68f
            // Each band starts lower and is drawn later, so nearer terrain covers farther terrain;
            // with h = 1000 the bands start at y 620, 720 and 840.
            scope.drawRect(t.farTerrain, topLeft = Offset(0f, ridge - h * 0.06f), size = Size(w, h))
            scope.drawRect(t.midTerrain, topLeft = Offset(0f, ridge + h * 0.04f), size = Size(w, h))
            scope.drawRect(t.nearTerrain, topLeft = Offset(0f, ridge + h * 0.16f), size = Size(w, h))

            // Gradient darkening toward the bottom.
            scope.drawRect(
                Brush.verticalGradient(listOf(Color.Transparent, t.vignette.copy(alpha = 0.45f))),
            )

            Unit
        }
        else -> error("GameScreenLambda has no kind $kind")
    }
}

// The cannon preview's names for CannonVisual's trim and body highlight.
private val CannonVisual.shade get() = trim
private fun CannonVisual.highlight() = bodyHighlight
