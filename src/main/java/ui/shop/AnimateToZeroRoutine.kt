/*
 * Animates a float Animatable back to zero over 300 ms with fast-out-slow-in easing, suspending
 * until it ends.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

class AnimateToZeroRoutine {
    suspend fun animateToZeroRoutine(
        offset: Animatable<Float, AnimationVector1D>,
    ) {
        // Starting this cancels any animation already running on the same Animatable.
        offset.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                300,
                easing = FastOutSlowInEasing
            )
        )
    }
}
