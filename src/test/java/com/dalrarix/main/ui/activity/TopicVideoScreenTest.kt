package com.dalrarix.main.ui.activity

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.adapter.VideoKeyframeAdapter
import com.dalrarix.network.params.Timeline
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** From the launcher, a topic's video tapped on its files page (TopicVideoActivity.launch): it plays from its start, pauses, offers captions, chapters and summary, and reopens where it was left. */
@RunWith(RobolectricTestRunner::class)
class TopicVideoScreenTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /** [n] silent MPEG audio frames (128 kbps, 44.1 kHz: 26 ms each), which the player plays without a decoder, by its clock. */
    private fun mp3Frames(n: Int) = ByteArray(417 * n).also { b -> for (i in 0 until n) { b[i * 417] = 0xFF.toByte(); b[i * 417 + 1] = 0xFB.toByte(); b[i * 417 + 2] = 0x90.toByte(); b[i * 417 + 3] = 0x44 } }

    @Test
    fun videoOpensFromTheTopicFilesAndPlays() {
        val topic = TopicTestKit.openTopicFromHome("物理")
        val root = server.store.rows("topics").single().get("dirRootId").asString
        val fileId = server.store.saveFile("光的折射.mp4", "video/mp4", mp3Frames(2400), JsonObject().apply {
            addProperty("sub", "/api/file/sub/光的折射_zh.vtt"); addProperty("parentId", root); addProperty("topicId", topic.topicViewModel.getTopicId()) }).get("id").asString
        server.store.saveFile("光的折射_zh.vtt", "text/vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:30.000\n光从空气斜射入水中时发生偏折。\n\n00:00:30.000 --> 00:01:00.000\n折射角小于入射角。\n".toByteArray())   // its captions
        val secondId = server.store.saveFile("光的反射.mp4", "video/mp4", mp3Frames(200), JsonObject().apply {   // a second video, with English captions
            addProperty("sub", "/api/file/sub/光的反射_en.vtt"); addProperty("parentId", root); addProperty("topicId", topic.topicViewModel.getTopicId()) }).get("id").asString
        server.store.saveFile("光的反射_en.vtt", "text/vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:02.000\nLight meets a mirror.\n\n00:00:02.000 --> 00:00:04.000\nIt bounces back.\n\n00:00:04.000 --> 00:00:05.000\nThe angles are equal.\n".toByteArray())
        // the topic's files page (知识库), the video tapped there
        TopicTestKit.pause()
        topic.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(topic).nextStartedActivity).setup().get()
        waitFor { TopicTestKit.tapTarget(manage.findViewById(R.id.recyclerView)!!, "光的折射.mp4") }.performClick()
        val started = waitFor { generateSequence { shadowOf(manage.application).nextStartedService }.firstOrNull { it.component?.className == VideoPlaybackService::class.java.name } }
        val service = Robolectric.buildService(VideoPlaybackService::class.java, started).create().get()   // the playback service the tap started, whose player the page borrows
        try {
            val page = Robolectric.buildActivity(TopicVideoActivity::class.java, waitFor { shadowOf(manage).nextStartedActivity }).setup().get()
            val player = service.getPlayer()!!
            val item = waitFor { player.currentMediaItem?.takeIf { it.localConfiguration?.uri.toString().endsWith("/api/file/$fileId/download") } }
            assertEquals("光的折射.mp4", item.mediaMetadata.title.toString())
            assertEquals(0L, player.currentPosition)
            val tabs = page.mBinding.tlCategories
            assertEquals(listOf("时间轴", "摘要", "问答"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

            TopicTestKit.pause()
            page.mBinding.ivPlay.performClick()
            assertTrue(player.playWhenReady)
            page.mBinding.pvVideo.performClick()   // a tap on the picture pauses
            assertTrue(!player.playWhenReady && page.mBinding.ivPlay.visibility == View.VISIBLE)

            /** The captions sheet of [on], its row [row] tapped (-1: 关闭字幕): the player's text track choice. */
            fun captions(on: TopicVideoActivity, row: Int): androidx.media3.common.TrackSelectionParameters { TopicTestKit.pause()
                on.mBinding.tvScript.performClick()
                val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
                (if (row == -1) sheet.findViewById<View>(R.id.tvCaptionOff)!! else sheet.findViewById<ViewGroup>(R.id.llCaptionOptions)!!.getChildAt(row)).performClick()
                return VideoPlaybackService.getTrackSelector()!!.parameters }
            assertEquals(listOf("zh"), captions(page, 0).preferredTextLanguages)   // the video's Chinese captions

            // its chapters (a caption cue each) on the timeline; a word the video lacks finds nothing, one it says finds its chapter, its mark tapped: the video goes there
            assertEquals(2, waitFor { page.findViewById<RecyclerView>(R.id.rv_timeline)!!.adapter?.itemCount?.takeIf { it > 0 } })
            val search = page.mBinding.layoutSearch.etSearch
            val found = page.findViewById<RecyclerView>(R.id.rv_keyframe)!!
            fun find(words: String, cond: (List<Timeline>) -> Boolean) {
                search.setText(words); search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
                waitFor("found: $words") { cond((found.adapter as VideoKeyframeAdapter).data) }
            }
            find("电磁") { it.map(Timeline::summary) == listOf("视频未提及“电磁”") }
            find("折射角") { it.map(Timeline::seconds) == listOf(30) }
            TopicTestKit.pause()
            val marks = page.supportFragmentManager.fragments.first { it is com.dalrarix.main.ui.fragment.VideoTimelineFragment }.requireView().findViewById<ViewGroup>(R.id.fl_container)!!
            waitFor { marks.getChildAt(0) }.performClick()   // its mark on the timeline
            assertEquals(30_000L, player.currentPosition)

            // watched on from there, then paused: the service sends how far; reopened from the files page, the video starts there
            TopicTestKit.pause()
            page.mBinding.ivPlay.performClick()
            waitFor("played on", clockStepMs = 200) { player.currentPosition >= 35_000 }
            page.mBinding.pvVideo.performClick()
            val kept = waitFor { server.store.row("videoProgress", fileId)?.get("position")?.asInt }
            assertTrue(kept >= 35)
            TopicTestKit.pause()
            waitFor { TopicTestKit.tapTarget(manage.findViewById(R.id.recyclerView)!!, "光的折射.mp4") }.performClick()
            Robolectric.buildActivity(TopicVideoActivity::class.java, waitFor { shadowOf(manage).nextStartedActivity }).setup()
            waitFor("resumed") { player.currentPosition == kept * 1000L }

            // the second video, tapped there: it plays from its own start, with its own chapters and English captions, which can be turned off
            TopicTestKit.pause()
            waitFor { TopicTestKit.tapTarget(manage.findViewById(R.id.recyclerView)!!, "光的反射.mp4") }.performClick()
            val second = Robolectric.buildActivity(TopicVideoActivity::class.java, waitFor { shadowOf(manage).nextStartedActivity }).setup().get()
            assertEquals("光的反射.mp4", waitFor { player.currentMediaItem?.takeIf { it.localConfiguration?.uri.toString().endsWith("/api/file/$secondId/download") } }.mediaMetadata.title.toString())
            assertEquals(0L, player.currentPosition)
            assertEquals(3, waitFor { second.findViewById<RecyclerView>(R.id.rv_timeline)!!.adapter?.itemCount?.takeIf { it > 0 } })
            assertEquals(listOf("en"), captions(second, 0).preferredTextLanguages)
            assertTrue(androidx.media3.common.C.TRACK_TYPE_TEXT in captions(second, -1).disabledTrackTypes)
        } finally {
            service.onDestroy()
        }
    }
}
