/*
 * Staggers a card's entrance by its index. It then launches a fade-in on the alpha and a slide of
 * the offset to zero, both on the given scope, side by side.
 */
package ui.shop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StaggeredLaunchRoutine {
    suspend fun staggeredLaunchRoutine(
        index: Int,
        cardAlpha: Animatable<Float, AnimationVector1D>,
        cardOffset: Animatable<Float, AnimationVector1D>,
        scope: CoroutineScope,
    ) {
        // Index 5 waits 200 ms, and index 0 starts at once.
        delay(index * 40L)
        // both animations run side by side
        scope.launch { FadeInAnimation().fadeInAnimation(cardAlpha) }
        // The function returns right after launching and does not wait for either animation.
        scope.launch { AnimateToZeroRoutine().animateToZeroRoutine(cardOffset) }
    }
}
