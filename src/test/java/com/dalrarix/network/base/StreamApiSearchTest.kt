/*
 * Opens a GET stream on /api/searchV2 with a question, mode and engine type, and collects every
 * data line until [DONE]. It then parses those lines: the first event must be session-created. The
 * append-text pieces, joined in order, must form an answer headed by the question.
 */
package com.dalrarix.network.base

import com.dalrarix.main.viewmodel.TopicTestKit
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A home search streams over SSE; the answer is built from the question, the session id is kept for reconnects. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class StreamApiSearchTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun streamsAnAnswerToTheQuestion() {
        val question = "量子纠缠是什么"
        // CopyOnWriteArrayList because the stream's callback thread writes to it, and the test
        // thread reads it after the latch.
        val got = CopyOnWriteArrayList<String>()
        val done = CountDownLatch(1)
        val api = StreamApi("/api/searchV2").withParams(mapOf("question" to question, "mode" to "detail", "engineType" to "all"))
            .withOnDataReceive { data, _ -> if (data == "[DONE]") done.countDown() else got += data }
        api.restart()
        // Capped at 20 s; the latch counts down only on [DONE], so a stream that stops without it
        // fails here.
        assertTrue("stream did not finish", done.await(20, TimeUnit.SECONDS))
        api.close()

        val events = got.map { JsonParser.parseString(it).asJsonObject }
        assertEquals("session-created", events.first().get("type").asString)
        // Other event types are skipped and text pieces are joined with no separator, so the
        // answer must begin with "## 量子纠缠是什么".
        val answer = events.filter { it.get("type").asString == "append-text" }.joinToString("") { it.get("text").asString }
        assertTrue(answer, answer.startsWith("## $question"))
        assertTrue(server.log.any { it == "GET /api/searchV2" })
    }
}
