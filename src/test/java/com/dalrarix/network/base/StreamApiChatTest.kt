/*
 * Exercises StreamApi in POST mode against the chat endpoint of a fresh AppServer. turn sends one
 * user message, with a conversation id only on a follow-up, and reads the stream until [DONE]. The
 * test runs two turns and checks that the second stays in the first turn's conversation and is
 * answered in its thread. It also checks that exactly two POSTs were logged.
 */
package com.dalrarix.network.base

import com.dalrarix.main.viewmodel.TopicTestKit
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Chat turns are POSTed as a JSON body; a follow-up in the same conversation is answered in its thread. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class StreamApiChatTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    /** Sends one turn; gives back the conversation id and the streamed assistant text. */
    private fun turn(text: String, conversationId: String?): Pair<String, String> {
        // Starts as the given id, or as empty, so a first turn that never sees conversation_init
        // returns an empty id and fails the check below.
        var cid = conversationId ?: ""
        val sb = StringBuilder()
        val done = CountDownLatch(1)
        val params = mutableMapOf<String, Any>("messages" to listOf(mapOf("role" to "user", "content" to text)))
        // Only a follow-up carries conversationId; a first turn leaves the field out entirely.
        conversationId?.let { params["conversationId"] = it }
        // For each data line: [DONE] releases the latch, a conversation_init event sets cid, and
        // any choices deltas append their content in arrival order.
        val api = StreamApi("/api/search/chat").withParams(params).withPostBody().withOnDataReceive { data, _ ->
            if (data == "[DONE]") { done.countDown(); return@withOnDataReceive }
            val o = JsonParser.parseString(data).asJsonObject
            if (o.get("type")?.asString == "conversation_init") cid = o.getAsJsonObject("data").get("id").asString
            o.getAsJsonArray("choices")?.forEach { sb.append(it.asJsonObject.getAsJsonObject("delta").get("content").asString) }
        }
        // restart starts the request; the latch then waits up to 20 s for [DONE] before the stream
        // is closed.
        api.restart()
        assertTrue("chat stream did not finish", done.await(20, TimeUnit.SECONDS))
        api.close()
        return cid to sb.toString()
    }

    @Test
    fun followUpStaysInTheConversation() {
        val (cid, first) = turn("光合作用的原理", null)
        // The first answer must echo the question, e.g. it contains 光合作用的原理.
        assertTrue(first, cid.isNotEmpty() && first.contains("光合作用的原理"))
        val (cid2, second) = turn("它需要哪些条件", cid)
        assertTrue(cid2 == cid)
        assertTrue(second, second.contains("接着上一轮") && second.contains("它需要哪些条件"))
        // count rather than contains, so a retried or doubled request also fails.
        assertTrue(server.log.count { it == "POST /api/search/chat" } == 2)
    }
}
