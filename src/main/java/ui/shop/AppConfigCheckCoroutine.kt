/*
 * Wraps one AppConfigRepository.check call as a suspend block that receives a CoroutineScope.
 */
package ui.shop

import ir.cyvinex.blockboom.data.AppConfigRepository
import kotlinx.coroutines.CoroutineScope

internal class AppConfigCheckCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppConfigRepository.check()
    }
}
