/*
 * Checks topic chat end to end against a fresh AppServer. A topic is created and a text file is
 * uploaded to its root directory directly through ApiClient. A TopicViewModel then asks a
 * question, and the last message must be the assistant's answer, quoting the file. A second view
 * model for the same topic loads the history and must find the same conversation id and the
 * question that was asked.
 */
package com.dalrarix.main.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import api.ApiClient
import com.dalrarix.network.params.CreateTopicReq
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** A question asked in a topic's chat is answered from the topic's file, and the conversation comes back as the topic's history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicChatTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()


    @Test
    fun askThenReopenHistory() {
        // runBlocking keeps this setup synchronous; the topic id it returns is what both view
        // models are bound to.
        val topicId = runBlocking {
            val t = ApiClient.api.createTopic(CreateTopicReq("生物", "")).data
            val text = "线粒体是细胞的能量工厂，通过有氧呼吸产生ATP。".toByteArray()
            // The file part, its size as a separate form field, and the topic's root directory id;
            // the size is the UTF-8 byte count of the text, not its character count.
            ApiClient.api.uploadFilesToDir(MultipartBody.Part.createFormData("file", "线粒体.txt", text.toRequestBody("text/plain".toMediaTypeOrNull())),
                MultipartBody.Part.createFormData("size", text.size.toString()), t.dirRootId)
            t.id
        }
        val vm = TopicViewModel().apply { setTopicId(topicId) }
        vm.ask("线粒体有什么作用")
        // isGenerating turning false marks the answer as finished, and messagesFlow then ends with
        // that answer.
        waitFor("timed out") { !vm.isGenerating() }
        val answer = vm.messagesFlow.value.last()
        assertEquals("ASSISTANT", answer.role)
        // The answer text is passed as the failure message, so a wrong answer shows up in the
        // report.
        assertTrue(answer.content?.text, answer.content!!.text!!.contains("能量工厂"))
        assertTrue(vm.getConversationId()!!.isNotEmpty())

        // A separate instance, so the conversation id compared below is the one it reads back
        // through loadChatHistory.
        val reopened = TopicViewModel().apply { setTopicId(topicId) }
        reopened.loadChatHistory()
        waitFor("timed out") { reopened.messagesFlow.value.isNotEmpty() }
        assertEquals(vm.getConversationId(), reopened.getConversationId())
        assertTrue(reopened.messagesFlow.value.any { it.content?.text == "线粒体有什么作用" })
    }
}
