/*
 * Animates the given alpha to fully opaque over 300 milliseconds with fast-out, slow-in easing,
 * suspending until done.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

class FadeInAnimation {
    suspend fun fadeInAnimation(alpha: Animatable<Float, AnimationVector1D>) {
        alpha.animateTo(1f, tween(300, easing = FastOutSlowInEasing))
    }
}
