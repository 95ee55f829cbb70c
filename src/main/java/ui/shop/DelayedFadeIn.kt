/*
 * Waits 600 ms, then tweens the value to 1 over 500 ms after a further 200 ms start delay, so it
 * settles about 1.3 s after the call.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

private suspend fun DelayedFadeIn(animatable: Animatable<Float, AnimationVector1D>) {
    delay(600L)
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(500, delayMillis = 200),
    )
}
