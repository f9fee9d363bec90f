package com.dalrarix.main.viewmodel

import android.app.Application
import api.ApiClient
import com.dalrarix.network.params.ModifyTopicReq
import com.dalrarix.network.params.TopicPersonality
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J34: a reply persona extracted from the topic is saved and read back with the topic; the API key switch makes a key and then removes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicPersonaTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun personaAndApiKey() {
        val topicId = TopicTestKit.newTopic("有机化学")
        runBlocking {   // ReplyPersonalityActivity: extract, then save
            val persona = ApiClient.service.extractCharacter(topicId, "严谨").data
            assertTrue(persona, persona.contains("有机化学") && persona.contains("严谨"))
            assertTrue(ApiClient.service.updateKnowledgeInfo(topicId, ModifyTopicReq(personalityPrompt = TopicPersonality("custom", persona))).isCodeSuc())
            assertEquals(persona, ApiClient.service.getKnowledgeDetail(topicId).data.personalityPrompt!!.customPrompt)
        }

        val vm = TopicViewModel().apply { setTopicId(topicId) }   // TopicApiDialog's switch
        vm.performAction("create", "临时api-key-1")
        val key = TopicTestKit.waitFor { vm.createApiResult.replayCache.lastOrNull()?.data }
        assertTrue(key.sensitiveId.startsWith("sk-"))
        assertEquals(1, server.store.rows("apikeys").size)
        vm.performAction("delete")
        TopicTestKit.waitFor { vm.createApiResult.replayCache.lastOrNull()?.takeIf { it.data == null } }
        assertNull(server.store.rows("apikeys").firstOrNull())
    }
}
