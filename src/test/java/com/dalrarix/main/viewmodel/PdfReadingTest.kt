package com.dalrarix.main.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import api.ApiClient
import com.dalrarix.network.params.UrlReq
import kotlinx.coroutines.runBlocking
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

/** The reader's rules: the page read is kept only for a book on the shelf; a highlighted passage is stored with its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PdfReadingTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun pageAndHighlightAreKept() {
        val url = "https://files.example/notes/optics.pdf"
        val vm = PdfViewModel().apply { this.url = url }
        vm.recordPage(3, null)                       // not on the shelf yet: nothing is sent
        ShadowLooper.idleMainLooper(); Thread.sleep(200)
        assertTrue(server.log.none { it.endsWith("/page") })

        val book = runBlocking { ApiClient.addBookByUrl("", UrlReq(url)).data }
        runBlocking { vm.queryBookInfoSync(url) }
        assertEquals(book.id, vm.bookInfo!!.id)
        vm.recordPage(12, null)
        waitFor("page kept") { server.store.row("books", book.id)!!.get("lastPage")?.asInt == 12 }

        vm.queryPdfHighlight(book.id, 12, "折射率越大，光线偏折得越明显", null)
        waitFor("highlight kept") { vm.highlightStates.replayCache.isNotEmpty() }
        val h = server.store.row("highlights", vm.highlightStates.replayCache.single())!!
        assertEquals(12, h.get("index").asInt)
        assertEquals("折射率越大，光线偏折得越明显", h.get("content").asString)
    }
}
