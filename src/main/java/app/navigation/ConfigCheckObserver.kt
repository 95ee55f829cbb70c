/*
 * Lifecycle observer that ties the repository's config check to its owner's events; it has no
 * effect until it is added to a lifecycle.
 */
package app.navigation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import ir.cyvinex.blockboom.data.AppConfigRepository

// Re-checks the app config each time the lifecycle starts
class ConfigCheckObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // All other events, including ON_RESUME, are ignored, so the check runs once per start
        // rather than once per resume.
        if (event == Lifecycle.Event.ON_START) {
            AppConfigRepository.check()
        }
    }
}
