package ui.shop

import android.util.Log

import ir.cyvinex.blockboom.domain.GameEngine

/**
 * Applies the coach state to the engine's protection and logs it.
 */
class ApplyCoachStateCoroutine(
    val engine: GameEngine,
    val coachActive: Boolean,
) {
    suspend operator fun invoke() {
        engine.coachProtection = coachActive
        // Protection is read back from the engine rather than echoing coachActive.
        Log.d("BlockBoomCoach", "coachActive=$coachActive protection=${engine.coachProtection}")
        if (!coachActive) {
            // Short hit grace once the coach is off.
            engine.grantHitGrace(3f)
        }
    }
}
