package com.dalrarix.main.viewmodel

import android.app.Application
import api.ApiClient
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J32: the share sheet turns the topic's link on and shows it; a co-editor is added by phone, listed, and removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicShareTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun shareLinkAndCoEditors() {
        val topicId = TopicTestKit.newTopic("热力学")
        val vm = TopicViewModel().apply { setTopicId(topicId) }
        assertFalse(runBlocking { vm.loadShareInfo(topicId) }.data.active)
        vm.shareTopic(topicId, true, false, true, false, false)   // TopicShareDialog.applyShareChanges
        val shared = TopicTestKit.waitFor { vm.shareTopicFlow.replayCache.lastOrNull()?.data?.takeIf { it.active } }
        assertEquals("${server.baseUrl}/s/${shared.id}", shared.fullUrl)   // what the sheet shows and copies
        assertEquals(topicId, server.store.row("shares", shared.id)!!.get("target").asString)

        // TopicCooperationDialog: invite by phone, list, remove
        server.store.users["13800000002"] = JsonObject().apply { addProperty("uid", "u2"); addProperty("phone", "13800000002"); addProperty("userName", "小李") }
        val api = ApiClient.getService()
        runBlocking {
            assertTrue(api.addKnowledgeCooperator(topicId, mapOf("receiver" to "13800000002")).isCodeSuc())
            val listed = api.getKnowledgeCooperators(topicId, 0, 10).data.list
            assertEquals(listOf("小李"), listed.map { it.userName })
            assertTrue(api.deleteKnowledgeCooperator(listed[0].id).isCodeSuc())
            assertEquals(0, api.getKnowledgeCooperators(topicId, 0, 10).data.list.size)
        }
    }
}
