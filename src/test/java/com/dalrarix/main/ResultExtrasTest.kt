/*
 * Checks that the mind map and the short answer are built from a streamed search's result. A text
 * file is saved in the stub store. SearchRepository.searchStream runs, and its event callback
 * picks the session id out of "session-created" and the result id out of "query" until "[DONE]"
 * arrives. Those ids are then passed to getMindMap and searchAnswer, and both outputs must draw on
 * the file.
 */
package com.dalrarix.main

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.SearchTask
import com.dalrarix.main.viewmodel.SearchTaskKey
import com.dalrarix.network.params.SearchParams
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An answer's mind map and short answer are made from that answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class ResultExtrasTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun mindMapAndShortAnswerFollowTheAnswer() = runBlocking {
        server.store.saveFile("火星探测.txt", "text/plain", "火星探测始于上世纪六十年代。祝融号火星车在乌托邦平原着陆。".toByteArray())
        val repo = SearchRepository()
        var resultId = ""; var sessionId = ""
        // The latch is counted down only on "[DONE]"; await fails the test after twenty seconds
        // without it.
        val done = CountDownLatch(1)
        // Other event types are ignored; if the id events never come, both ids stay empty and the
        // later calls get empty ids.
        repo.onSearchEvent = { _, data, _ ->
            if (data == "[DONE]") done.countDown()
            else JsonParser.parseString(data).asJsonObject.let { o ->
                when (o.get("type")?.asString) {
                    "session-created" -> sessionId = o.getAsJsonObject("data").get("id").asString
                    "query" -> resultId = o.get("id").asString
                }
            }
        }
        // The task and parameter values are passed as they stand; the returned call is closed once
        // the stream is done.
        val call = repo.searchStream(SearchTask(1, SearchTaskKey("火星探测", null, "", "", 0, true)),
            SearchParams.SearchStreamParams(question = "火星探测", searchType = "all", shouldUpdateRadio = "detail"), false, false)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        call.close()

        // orEmpty turns missing data into an empty string, so the assertion fails and prints it
        // rather than throwing.
        val map = repo.getMindMap("火星探测", sessionId, resultId).data.orEmpty()
        // The map must open with the question as a top heading and name the file in some
        // second-level heading.
        assertTrue(map, map.startsWith("# 火星探测") && map.lines().any { it.startsWith("## ") && it.contains("火星探测.txt") })
        val short = repo.searchAnswer(SearchParams.SearchExtraParams(resultId)).orEmpty()
        // Either sentence of the file counts.
        assertTrue(short, short.contains("祝融号") || short.contains("火星探测始于"))
    }
}
