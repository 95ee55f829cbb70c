/*
 * Fetches announcements and publishes them, leaving the previous list in place when the fetch
 * returns nothing.
 */
package app.background

import ir.cyvinex.blockboom.BlockBoomApp
import ir.cyvinex.blockboom.data.RewardService

class FetchAnnouncementsTask(private val app: BlockBoomApp) {
    suspend operator fun invoke() {
        val list = RewardService.fetchAnnouncements(app, true)
        if (list.isNotEmpty()) app.announcements.value = list
    }
}
