/*
 * Restores the pending submission count, then flushes queued submissions only when that count is
 * above zero.
 */
package app.background

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.PendingSubmissions

class FlushSubmissionsTask(private val app: BlockBoomApp) {
    suspend operator fun invoke() {
        PendingSubmissions.restoreCount(app)
        if (PendingSubmissions.count(app) > 0) PendingSubmissions.flush(app)
    }
}
