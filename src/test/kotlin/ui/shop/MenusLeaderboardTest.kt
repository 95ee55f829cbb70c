/*
 * Drives loadLeaderboard against a FakeApi leaderboard endpoint that serves 30 ranked rows in
 * pages of 20 and logs the page, period and mode of each request. Two loads, the second appending,
 * must join into one list ranked 1 to 30 with no gap or repeat, with both loading flags cleared
 * and no error.
 */
package ui.shop

import androidx.compose.runtime.mutableStateOf
import ir.cyvinex.blockboom.FakeApi
import ir.cyvinex.blockboom.data.LeaderboardResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MenusLeaderboardTest {
    private val asked = mutableListOf<String>()

    /** 30 ranked entries, 20 a page, pages counted from 1 as the server counts them. */
    private val api = FakeApi("leaderboard.php") { ex ->
        val query = ex.requestURI.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        // Logs each request as page/period/mode so the test can compare it with the expected asks.
        asked += "${query["page"]}/${query["period"]}/${query["mode"]}"
        val page = query.getValue("page").toInt()
        // Page 1 gives ranks 1..20 and page 2 gives 21..30; minOf caps the last page at 30.
        val rows = ((page - 1) * 20 + 1..minOf(page * 20, 30)).joinToString(",") {
            """{"name":"p$it","level":3,"score":${1000 - it},"rank":$it}"""
        }
        """{"ok":true,"data":[$rows],"userRank":7,
            "pagination":{"page":$page,"limit":20,"total":30,"totalPages":2,"hasMore":${page < 2}}}"""
    }

    @After
    fun stop() = api.stop()

    @Test
    fun screenPagesFromZeroAskTheServerFromOneWithoutGapsOrRepeats() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val loadingMore = mutableStateOf(false)
        val loading = mutableStateOf(false)
        val period = mutableStateOf("weekly")
        val response = mutableStateOf<LeaderboardResponse?>(null)
        val error = mutableStateOf<String?>(null)

        // Screen page 0 must be sent as server page 1; append false replaces the response.
        loadLeaderboard(loadingMore, loading, app, period, response, error, 0, append = false)
        assertEquals((1..20).toList(), response.value!!.data.map { it.rank })
        // Appending with page index 1 asks server page 2 and adds its 10 rows after the first 20.
        loadLeaderboard(loadingMore, loading, app, period, response, error, 1, append = true)

        assertEquals(listOf("1/weekly/record", "2/weekly/record"), asked)
        assertEquals((1..30).toList(), response.value!!.data.map { it.rank })
        assertFalse(response.value!!.pagination.hasMore)
        assertEquals(7, response.value!!.userRank)
        assertNull(error.value)
        assertFalse(loading.value || loadingMore.value)
    }
}
