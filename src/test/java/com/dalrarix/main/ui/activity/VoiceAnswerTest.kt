package com.dalrarix.main.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.base.VoiceWebSocket
import com.dalrarix.network.params.SummaryTitleReq
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.Collections
import java.util.concurrent.TimeUnit

/** J15: a recording is transcribed live, its questions get answers, and the replay shows transcript, summary and answers. */
@RunWith(RobolectricTestRunner::class)
class VoiceAnswerTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    private fun waitFor(what: String, ok: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!ok()) { assertTrue("timed out: $what", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper() }
    }

    @Test
    fun recordingIsTranscribedAnsweredAndReplayed() {
        val sid = "vtt" + System.nanoTime()
        val heard = Collections.synchronizedList(ArrayList<String>())
        val socket = VoiceWebSocket(sid) { if (it.isFinal) heard += it.text }
        socket.resume()
        waitFor("session started") { server.store.row("vtts", sid) != null }
        // 2 s of 16 kHz 16-bit speech-loud audio
        socket.sendAudio(ByteArray(64000) { i -> if (i % 2 == 1) (if (i % 64 < 32) 0x20 else -0x20).toByte() else 0 })
        waitFor("transcript line") { heard.isNotEmpty() }
        socket.release()
        waitFor("session finished") { server.store.row("vtts", sid)?.get("status")?.asString == "finished" }
        val asked = runBlocking { ApiClient.service().extractVttQuestions(sid, SummaryTitleReq("今天讲黑洞。黑洞是什么？", "中文")) }
        assertEquals(listOf("黑洞是什么？"), asked.data!!.questions.map { it.question })

        val intent = Intent(RuntimeEnvironment.getApplication(), VoiceAnswerActivity::class.java).putExtra("sessionId", sid).putExtra("title", "课堂录音")
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java, intent).setup().get()
        waitFor("replay loaded") { page.mBinding.tvContent.text.isNotEmpty() && page.mViewModel.summaryParts.isNotEmpty() && page.answerAdapter.itemCount > 0 }
        assertEquals(heard.first(), page.mBinding.tvContent.text.toString())
        assertTrue(page.mViewModel.summaryParts.single().contains(heard.first()))
        assertEquals(View.VISIBLE, page.mBinding.rbReply.visibility)
    }

    /** J15 questions: those found in what was said are listed; tapping one opens the slide whose page asks the AI about it and shows the answer. */
    @Test
    fun detectedQuestionIsAnsweredInSlide() {
        val sid = "vtt" + System.nanoTime()
        val intent = Intent(RuntimeEnvironment.getApplication(), VoiceAnswerActivity::class.java).putExtra("sessionId", sid)
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java, intent).setup().get()
        page.mViewModel.interviewText = "今天讲黑洞。黑洞是什么？" // what the interview stream heard
        MoreActionCallback(page)(2) // more → 问答设置: the auto mode lists the questions found
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val settings = ShadowDialog.getLatestDialog()
        settings.findViewById<View>(R.id.tvModeAuto)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        settings.findViewById<View>(R.id.tvConfirm)!!.performClick()
        assertEquals(1, AppPreferences.autoQa)
        MoreActionCallback(page)(1) // more → 提取问题
        waitFor("questions listed") { page.qaAdapter.data.isNotEmpty() }
        assertEquals(listOf("黑洞是什么？"), page.qaAdapter.data.map { it.question })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.mBinding.rvQaList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val slides = ViewModelProvider(page)[SearchResultViewModel::class.java].summaryQaSlides
        waitFor("answer shown") { slides.singleOrNull()?.searchMsg?.answer?.isNotEmpty() == true }
        assertEquals(sid, slides[0].voiceSessionId)
        assertTrue(server.store.rows("chats").any { it.get("title").asString.contains("黑洞是什么？") })
    }
}
