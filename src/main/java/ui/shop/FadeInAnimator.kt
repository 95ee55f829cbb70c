/*
 * Because fadeIn suspends for the whole animation, the visibility flag changes only after the
 * animatable reaches 1.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

/** Animates [animatable] to 1 over 520 ms, then sets [visibleState] to true. */
class FadeInAnimator(
    private val animatable: Animatable<Float, *>,
    private val visibleState: MutableState<Boolean>,
) {
    suspend fun fadeIn() {
        animatable.animateTo(1f, tween(520, easing = FastOutSlowInEasing))
        // If the coroutine is cancelled mid-animation, animateTo throws and this flag stays unset.
        visibleState.value = true
    }
}
