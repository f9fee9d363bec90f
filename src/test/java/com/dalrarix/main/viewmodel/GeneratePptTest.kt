package com.dalrarix.main.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import api.ApiClient
import com.dalrarix.network.params.GenerateInput
import com.dalrarix.network.params.PptPrepareReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J24: a prompt gives an outline, the outline and a style are prepared, and the deck is generated page by page; one page can be regenerated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class GeneratePptTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun promptToOutlineToDeck() {
        val text = (1..12).joinToString("") { "第${it}节：光从空气斜射入水中时，传播方向发生偏折，这叫光的折射。折射率越大的介质，光线偏折得越明显，第${it}个例子说明了这一点。" }
        val outline = GenerateOutlineViewModel().apply { input = GenerateInput(2, text = text) }
        outline.generate()
        waitFor("outline") { outline.doneEvents.replayCache.isNotEmpty() }
        assertTrue(outline.errorEvents.replayCache.isEmpty() && outline.outlinesList.isNotEmpty())
        assertTrue(outline.outlinesList.map { it.markdown }.toString(), outline.outlinesList.size > 1 && outline.outlinesList[1].markdown.startsWith("## 第"))
        assertTrue(server.store.row("presentations", outline.presentationId)!!.get("title").asString.startsWith("第1节"))

        val prepared = runBlocking { ApiClient.ApiService.preparePresentation(PptPrepareReq(outline.presentationId, outline.outlinesList.map { it.markdown }, "blue", null)) }
        assertTrue(prepared.isSuc())

        val deck = GeneratePptViewModel().apply { sessionId = prepared.data!!.id }
        deck.startGenerate()
        waitFor("deck") { deck.doneFlow.replayCache.isNotEmpty() }
        assertTrue(deck.errorFlow.replayCache.isEmpty())
        val pages = deck.pagesFlow.replayCache.single()
        assertEquals(outline.outlinesList.size, pages.size)
        assertTrue(pages.all { it.html.contains("<section") })
        assertTrue(pages[0].html.contains("第1节"))
        assertEquals(pages[0].id, deck.selectedPageFlow.replayCache.single().id)

        val page = deck.chapter.pages[1]; val old = page.html
        deck.onRegenerateEntry(page.id, "## 新的第二页", true)
        waitFor("page regenerated") { deck.regenerateFlow.replayCache.isNotEmpty() }
        assertTrue(page.html.isNotEmpty() && page.html != old)
        assertEquals("## 新的第二页", deck.outlines[1])
    }
}
