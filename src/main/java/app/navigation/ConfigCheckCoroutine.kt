/*
 * Suspending entry point that runs the repository's config check once per call.
 */
package app.navigation

import ir.cyvinex.blockboom.data.AppConfigRepository

suspend fun configCheckCoroutine() {
    AppConfigRepository.check()
}
