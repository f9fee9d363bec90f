/*
 * Cuts a two-sentence narration with PptSentenceCutter.splitMixed and voices each piece through
 * ApiClient.requestTextToSpeech against a fresh AppServer. Each reply must echo its piece's text
 * and index and carry non-empty audio.
 */
package com.dalrarix.network.bean

import api.ApiClient
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.network.params.PptVoiceReq
import kotlinx.coroutines.runBlocking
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

/** A slide's narration is cut into sentences and each is voiced by /api/tts, in order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PptNarrationTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun eachSentenceIsVoiced() = runBlocking {
        val narration = "本章讨论光的折射现象与其规律。折射率越大，光线偏折得越明显。"
        val sentences = PptSentenceCutter.splitMixed(narration)
        assertTrue(sentences.size >= 2)
        // Joining with no separator must give back the narration, so the cutter neither drops nor
        // adds characters, punctuation included.
        assertEquals(narration, sentences.joinToString("") { it.text })
        sentences.forEachIndexed { i, s ->
            val v = ApiClient.requestTextToSpeech(PptVoiceReq().apply { action = "tts"; text = s.text; pageId = "p1"; pageIndex = 0; sentenceId = i }).data
            assertEquals(s.text, v.sentenceText)
            assertEquals(i, v.sentenceId)
            assertTrue(v.audio.startsWith("52494646") && v.duration > 0)   // a RIFF/WAV body
        }
    }
}
