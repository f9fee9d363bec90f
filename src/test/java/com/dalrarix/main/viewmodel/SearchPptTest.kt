package com.dalrarix.main.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.params.GenerateError
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** A search answer becomes a mini PPT (pages shown, first selected) that can be shared by a short link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class SearchPptTest {
    /**
     * A new server for each test instance, so every test starts with its own store and request
     * log.
     */
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun answerBecomesSlidesAndIsShared() {
        val result = server.store.put("results", JsonObject().apply {
            addProperty("sessionId", "s1"); addProperty("question", "光的折射")
            addProperty("answer", "## 光的折射\n\n1. 光从空气斜射入水中时，传播方向发生偏折。[[1]]\n2. 折射率越大的介质，光线偏折得越明显。[[2]]\n")
        })
        val vm = SearchPptViewModel().apply { searchResultId = result.get("id").asString; query = "光的折射" }
        vm.generate()
        // The started flow replaying a value marks generation as done; waitFor keeps idling the
        // main looper meanwhile because the network calls run off it.
        waitFor("deck generated") { vm.started.replayCache.isNotEmpty() }

        // single fails if the run made no deck row for this result, or made more than one.
        val ppt = server.store.rows("ppts").single { it.get("resultId")?.asString == vm.searchResultId }
        assertEquals(ppt.get("id").asString, vm.chapter.pptId)
        val pages = vm.pages.replayCache.single()
        assertTrue(pages.isNotEmpty() && pages.joinToString { it.html }.contains("光从空气斜射入水中"))
        assertEquals(pages[0], vm.pageSelected.replayCache.single())
        // After a successful run no API call is held and generating is false; in the failing run
        // below, generating stays true.
        assertTrue(!vm.hasCurrentApi() && !vm.generating)

        vm.sharePpt()
        waitFor("share link") { vm.shareUrl.isNotEmpty() }
        // The link is the server's base URL plus /s/ and a key, and that key names the row in the
        // shares table.
        val key = vm.shareUrl.removePrefix("${server.baseUrl}/s/")
        assertTrue(server.store.row("shares", key)!!.get("target").asString.contains("pptId=${vm.chapter.pptId}"))
    }

    /** A result the server can't find ends the run with an error; the next run starts from a full reset. */
    @Test
    fun unknownResultReportsErrorAndNextRunResets() {
        val vm = SearchPptViewModel().apply { searchResultId = "missing" }
        // A stale pptId that the second generate has to clear.
        vm.chapter.pptId = "old"
        val errors = ArrayList<GenerateError>()
        // Main.immediate runs the collector on the Robolectric main looper, so errors arrive while
        // waitFor idles it; the scope is cancelled at the end to stop collecting.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { vm.error.collect { errors += it } }
        vm.generate()
        waitFor("error shown") { errors.isNotEmpty() }
        // The error leaves generating true with no current API, and the second generate starts
        // from that state.
        assertTrue(vm.generating && !vm.hasCurrentApi())
        vm.generate()
        // pptId is checked after one idle of the main looper, before the second error is awaited.
        ShadowLooper.idleMainLooper()
        assertEquals("", vm.chapter.pptId)
        waitFor("second error") { errors.size == 2 }
        scope.cancel()
    }
}
