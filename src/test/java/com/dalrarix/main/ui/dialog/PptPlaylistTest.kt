/*
 * Exercises the lecture playlist endpoints end to end against the in-process AppServer. Rows are
 * written straight into the server's store, then the API client lists, swaps, batch-deletes, reads
 * the last lecture and clears, and each step is checked through a fresh query. setUp must run
 * first: it attaches the application context and points ApiClient.baseUrl at the freshly started
 * server, which tearDown shuts down after each test.
 */
package com.dalrarix.main.ui.dialog

import android.app.Application
import api.ApiClient
import appcontext.ContextHelper
import com.dalrarix.network.model.DeletePptPlaylistReqV2
import com.dalrarix.network.model.SwapPptPlaylistReq
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** The recent-lecture list (as PptPlaylistDialog asks for it) is shown newest first, reordered, trimmed and cleared; the last one can be resumed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PptPlaylistTest {
    private val server = AppServer()

    /**
     * The context goes to both ContextHelper and ViewModelLocator before the base URL is set, so
     * the client built by apiService() already talks to this test's server.
     */
    @Before fun setUp() { RuntimeEnvironment.getApplication().let { ContextHelper.attach(it); com.dalrarix.framework.utils.ViewModelLocator.appContext = it }; ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    @Test
    fun listReorderDeleteResumeClear() = runBlocking {
        // Seeds ids p0..p2 with order 0..2 and pptPageCount 3..5, so 光学 is p0 with 3 pages and 热学
        // is p2 with 5.
        listOf("光学", "力学", "热学").forEachIndexed { i, t ->
            server.store.put("playlist", JsonObject().apply { addProperty("id", "p$i"); addProperty("title", t); addProperty("order", i); addProperty("pptPageCount", 3 + i) })
        }
        val api = ApiClient.apiService()
        // Queries again on every call, so each assertion sees the list as it stands after the step
        // just before it.
        suspend fun titles() = api.queryPptPlaylistV2(0).data!!.map { it.title }
        // Highest order comes first, which is the reverse of the seeding order.
        assertEquals(listOf("热学", "力学", "光学"), titles())
        // The first row is 热学, seeded at i = 2, so its page count is 3 + 2 = 5.
        assertEquals(5, api.queryPptPlaylistV2(0).data!![0].pptPageCount)

        // Swapping p2 (热学) with p1 (力学) exchanges their places, giving 力学, 热学, 光学.
        assertTrue(api.swapPptPlaylist(SwapPptPlaylistReq("p2", "p1")).isCodeSuc())
        assertEquals(listOf("力学", "热学", "光学"), titles())

        assertTrue(api.deletePptPlaylistBatchV2(DeletePptPlaylistReqV2(listOf("p1"))).isCodeSuc())
        assertEquals(listOf("热学", "光学"), titles())

        val last = api.getLastReadPpt().data!!
        // p1 was deleted, so only p0 or p2 can come back; the assertion accepts either.
        assertTrue(last.id in listOf("p0", "p2"))

        assertTrue(api.clearPptPlaylist().isCodeSuc())
        // After clearing, data must be an empty list rather than null, since data!! would throw on
        // null.
        assertEquals(emptyList<String>(), titles())
    }
}
