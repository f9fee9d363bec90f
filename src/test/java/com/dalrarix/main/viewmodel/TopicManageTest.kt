package com.dalrarix.main.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J27: a topic is created, renamed and described, and deleted through TopicViewModel, as the topic screens do. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicManageTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    private fun await(job: Job) = waitFor("timed out") { job.isCompleted }

    @Test
    fun createRenameDelete() {
        val vm = TopicViewModel()
        await(vm.createTopic("细胞生物学", "课堂笔记"))
        await(vm.refreshTopics())
        val made = vm.topicListFlow.replayCache.single().single()
        assertEquals("细胞生物学", made.name)
        assertTrue(made.dirRootId.isNotEmpty())

        vm.setTopicId(made.id)
        vm.updateTopicInfo(made.id, "分子生物学", "第二学期")
        waitFor("timed out") { vm.subjectFlow.replayCache.isNotEmpty() }   // the rename reloads the topic
        val shown = vm.subjectFlow.replayCache.single()!!.data
        assertEquals("分子生物学" to "第二学期", shown.name to shown.description)

        await(vm.deleteTopic(made.id))
        await(vm.refreshTopics())
        assertEquals(emptyList<Any>(), vm.topicListFlow.replayCache.single())
    }
}
