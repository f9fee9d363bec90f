package com.dalrarix.network.download

import org.robolectric.RuntimeEnvironment
import api.ApiClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.io.File
import java.nio.file.Files

/** J29: downloading a topic file saves the server's bytes to the target file and the task ends as done. */
@RunWith(RobolectricTestRunner::class)
class DownloadTaskManagerTest {
    private val server = AppServer()

    @Before fun setUp() { ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    @Test
    fun downloadsAFileToItsTarget() {
        val bytes = "第一章 力与运动\n牛顿第一定律：物体保持静止或匀速直线运动。\n".repeat(200).toByteArray()
        val id = server.store.saveFile("力学笔记.txt", "text/plain", bytes).get("id").asString
        DownloadTaskManager.init(RuntimeEnvironment.getApplication())
        val target = File(Files.createTempDirectory("dl").toFile(), "力学笔记.txt")
        val task = DownloadTaskManager.addTask("力学笔记.txt", "${ApiClient.baseUrl}/api/file/$id/download", target, needShare = false)

        val end = System.currentTimeMillis() + 15_000
        while (DownloadTaskManager.tasks.value.first { it.taskId == task.taskId }.isActive && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        val state = DownloadTaskManager.tasks.value.first { it.taskId == task.taskId }.state
        assertTrue("state $state", DownloadTaskManager.getCompletedTasks().any { it.taskId == task.taskId })
        assertArrayEquals(bytes, target.readBytes())
    }
}
