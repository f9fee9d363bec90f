package com.dalrarix.main.ui.service

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** The player loads a topic video from the server and starts it, under its title, where it was left. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class VideoPlaybackTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun videoResumesWhereItWasLeft() {
        val fileId = server.store.saveFile("光的折射.mp4", "video/mp4", ByteArray(64) { it.toByte() }).get("id").asString
        TopicViewModel().setFileCount(fileId, 42)   // TopicVideoActivity saves the position before moving on
        TopicTestKit.waitFor { server.store.row("videoProgress", fileId) }

        val service = Robolectric.buildService(VideoPlaybackService::class.java).create().get()
        try {
            service.prepareAndPlayByFileId(fileId, "光的折射.mp4", "", null, 0, 0, null)
            val player = service.getPlayer()!!
            val item = TopicTestKit.waitFor { player.currentMediaItem?.takeIf { it.mediaId == fileId } }
            assertEquals("${server.baseUrl}/api/file/$fileId/download", item.localConfiguration!!.uri.toString())   // the file, from this server
            assertEquals("光的折射.mp4", VideoPlaybackService.currentTitle)
            assertEquals(42_000L, player.currentPosition)
            // a file gone from the server: the player keeps what it has, and a toast says it can't be had
            service.prepareAndPlayByFileId("gone", "旧文件.mp4", "", null, 1, 0, null)
            TopicTestKit.waitFor("toast") { ShadowToast.getTextOfLatestToast() == "无法获取音视频信息" }
            assertEquals(fileId, player.currentMediaItem?.mediaId)
        } finally {
            service.onDestroy()
        }
    }

    /** The service goes away while a video is loaded (its task ended): the position reached is kept on the server. */
    @Test
    fun positionIsKeptWhenTheServiceEnds() {
        val fileId = server.store.saveFile("光的折射.mp4", "video/mp4", ByteArray(64) { it.toByte() }).get("id").asString
        val service = Robolectric.buildService(VideoPlaybackService::class.java).create().get()
        service.prepareAndPlayByFileId(fileId, "光的折射.mp4", "", null, 0, 0, null)
        val player = service.getPlayer()!!
        TopicTestKit.waitFor { player.currentMediaItem?.takeIf { it.mediaId == fileId } }
        player.seekTo(50_000)
        service.onDestroy()
        assertEquals(50, TopicTestKit.waitFor { server.store.row("videoProgress", fileId)?.get("position")?.asInt })
    }
}
