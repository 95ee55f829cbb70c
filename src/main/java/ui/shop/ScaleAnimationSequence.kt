package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Runs the entrance (show, spring the first value to 1, tween the second to 1),
 * then pulses the scale between 1.15× and 1× until the scope is no longer active.
 */
private suspend fun ScaleAnimationSequence(
    scope: CoroutineScope,
    isVisible: MutableState<Boolean>,
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    scaleAnimatable: Animatable<Float, AnimationVector1D>,
) {
    // Phase 1 — Entry
    delay(300L)
    // The visibility flag is set before either value starts animating.
    isVisible.value = true
    alphaAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(stiffness = Spring.StiffnessLow, dampingRatio = Spring.DampingRatioMediumBouncy)
    )
    // animateTo suspends until done, so this tween starts only after the alpha spring settles.
    offsetAnimatable.animateTo(
        targetValue = 1f,
        animationSpec = tween(durationMillis = 400)
    )

    // Phase 2 — Pulse: grow to 1.15× then return, pausing 400 ms after each step.
    while (scope.isActive) {
        // One pulse cycle is 400 + 400 + 400 + 400 = 1600 ms. Scope activity is checked only once
        // per cycle.
        scaleAnimatable.animateTo(
            targetValue = 1.15f,
            animationSpec = tween(
                durationMillis = 400,
            ),
        )
        delay(400L)

        scaleAnimatable.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 400,
            ),
        )
        delay(400L)
    }
}
