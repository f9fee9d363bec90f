/*
 * Drives PptWebSocket for chapter ch1 against a fresh AppServer. Two sentences for page p1 are
 * sent, each with its index as sentenceId, and the voices come back through the constructor
 * callback into a blocking queue. Setup attaches the application context and points ApiClient at
 * the server itself, without going through TopicTestKit.start.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.dalrarix.network.params.PptVoice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import appcontext.ContextHelper
import android.app.Application
import stubs.server.AppServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** During a lecture each sentence asked for over the chapter's socket comes back as speech for that sentence. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PptWebSocketTest {
    private val server = AppServer()

    @Before fun setUp() { RuntimeEnvironment.getApplication().let { ContextHelper.attach(it); com.dalrarix.framework.utils.ViewModelLocator.appContext = it }; ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    @Test
    fun sentencesComeBackAsSpeech() {
        val got = LinkedBlockingQueue<PptVoice>()
        // The callback may run on the socket's thread, and the LinkedBlockingQueue hands its
        // results over to the test thread.
        val ws = PptWebSocket("ch1") { got += it }
        ws.connect()
        val said = listOf("光从空气射入水中时会发生折射。", "入射角越大，折射角也越大。")
        // Both requests go out before any reply is read, so the order checks below also require
        // replies to come back in send order.
        said.forEachIndexed { i, s -> ws.sendRequest(RequestMode.Normal, pageId = "p1", pageIndex = 0, text = s, sentenceId = i) }
        // Each poll waits up to 10 s; a missing reply fails and names the index of the sentence it
        // was for.
        val voices = said.indices.map { got.poll(10, TimeUnit.SECONDS) ?: error("no speech for sentence $it") }
        ws.disconnect()
        assertEquals(said, voices.map { it.sentenceText })
        assertEquals(listOf(0, 1), voices.map { it.sentenceId })
        // taskId echoes the chapter id given to the constructor, and the audio is hex text
        // starting with the same prefix the narration test checks.
        assertTrue(voices.all { it.taskId == "ch1" && it.duration > 0 && it.audio.startsWith("52494646") })
        assertTrue(server.log.contains("GET /api/ppt/ws"))
    }
}
