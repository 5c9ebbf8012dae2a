/*
 * Checks that a failed response from the local resource server reaches the caller as an exception
 * carrying the server's message, for an unknown filter id and for page 0.
 */
package repository

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResRepositoryTest {
    private lateinit var repository: ResRepository

    @Before
    fun setUp() {
        // Starts the shared server and sets res.server.url before the repository is built.
        LocalResServer.baseUrl
        repository = ResRepository()
    }

    @Test
    fun aFailedEnvelopeBecomesTheErrorTheCallerShows() = runBlocking {
        val error = runCatching { repository.getFilterDownloadInfo("filter-none") }.exceptionOrNull()
        assertEquals("no filters entry with filterId filter-none", error?.message)
        val missing = runCatching { repository.getTemplateList(1, page = 0) }.exceptionOrNull()
        assertEquals("page and pageSize start at 1", missing?.message)
    }
}
