package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.ComponentName
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.service.AudioRecordingService
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.TopicTestKit
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.dalrarix.main.viewmodel.ServerTest

/** A recording is transcribed live, its questions get answers, and the replay shows transcript, summary and answers. */
@RunWith(RobolectricTestRunner::class)
class VoiceAnswerTest : ServerTest() {
    private fun waitFor(what: String, ok: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!ok()) { assertTrue("timed out: $what", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper() }
    }

    /**
     * From the launcher: home's search dialog → tools → 语音即答 opens the recording page, which records at
     * once; its transcript shows, finishing saves it and shows the summary, and the saved recording reopens
     * with its transcript and summary. Finishing with nothing heard closes the page.
     */
    @Test
    fun recordingFromHomeIsTranscribedSummarisedAndReopened() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!   // the device is online
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }   // the device's player knows a minute of audio
        // the system binds the recording service the page starts
        val service = Robolectric.buildService(AudioRecordingService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioRecordingService::class.java), service.onBind(null))
        TopicTestKit.signIn()

        fun openRecorder(): VoiceAnswerActivity {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            TopicTestKit.pause()
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()
            val home = Robolectric.buildActivity(MainNewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            TopicTestKit.pause()
            home.findViewById<View>(R.id.editText)!!.performClick()
            TopicTestKit.pause()
            val tools = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvCustom)!!
            tools.scrollToPosition(2)   // 拍题, 事实核验, 语音即答…
            waitFor("tools listed") { (0 until tools.childCount).any { (tools.getChildAt(it) as? ViewGroup)?.let(::textOf)?.contains("语音即答") == true } }
            (0 until tools.childCount).map { tools.getChildAt(it) }.first { textOf(it).contains("语音即答") }.performClick()
            TopicTestKit.pause()
            val started = shadowOf(home).nextStartedActivity
            assertEquals(VoiceAnswerActivity::class.java.name, started.component!!.className)
            return Robolectric.buildActivity(VoiceAnswerActivity::class.java, started).setup().get()
        }

        val page = openRecorder()
        waitFor("recording") { page.isRecording }
        waitFor("transcript line") { page.mViewModel.voiceText.isNotEmpty() }
        val sid = page.mViewModel.sessionId
        page.mBinding.ivVoiceFinish.performClick()
        TopicTestKit.waitFor("summary shown", 500) { page.mViewModel.summaryParts.isNotEmpty() }   // the summary is asked for every 3 s
        assertTrue(page.mViewModel.summaryParts.single().contains(page.mViewModel.voiceText.lines().first().take(20)))
        assertEquals("finished", server.store.row("vtts", sid)!!.get("status").asString)

        val intent = Intent(app, VoiceAnswerActivity::class.java).putExtra("sessionId", sid).putExtra("title", "课堂录音")
        val replay = Robolectric.buildActivity(VoiceAnswerActivity::class.java, intent).setup().get()
        waitFor("replay loaded") { replay.mBinding.tvContent.text.isNotEmpty() && replay.mViewModel.summaryParts.isNotEmpty() }
        assertEquals(page.mViewModel.voiceText, replay.mBinding.tvContent.text.toString())
        // its audio: the bar follows a drag and the player seeks where it is let go
        waitFor("audio ready") { replay.mBinding.seekbar.max > 0 }
        val seek = shadowOf(replay.mBinding.seekbar).onSeekBarChangeListener
        seek.onStartTrackingTouch(replay.mBinding.seekbar)
        replay.mBinding.seekbar.progress = 30_000
        seek.onProgressChanged(replay.mBinding.seekbar, 30_000, true)
        seek.onStopTrackingTouch(replay.mBinding.seekbar)
        assertEquals("00:30", replay.mBinding.tvCurrentTime.text.toString())
        ShadowLooper.idleMainLooper()
        assertEquals(30_000, replay.mediaPlayer!!.currentPosition)
        // copied and shared
        TopicTestKit.pause()
        replay.mBinding.rbTimeOnline.performClick()
        TopicTestKit.pause()
        replay.mBinding.ivCopy.performClick()
        assertEquals(replay.mBinding.tvContent.text.toString(), app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        TopicTestKit.pause()
        replay.mBinding.ivShare.performClick()
        waitFor("share link made") { server.store.rows("shares").any { it.get("target")?.asString == sid } }
        // the share sheet's 复制链接: the app's share page of the recording's key
        TopicTestKit.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy)?.takeIf { it.isShown } }.performClick()
        val key = server.store.rows("shares").last { it.get("target")?.asString == sid }.get("id").asString
        assertEquals("https://app.example/s/$key", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        // nothing heard: finishing closes the page
        val empty = openRecorder()
        empty.mBinding.ivVoiceFinish.performClick()
        assertTrue(empty.isFinishing)
    }

    private fun textOf(v: View): String = when (v) {
        is android.widget.TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { textOf(v.getChildAt(it)) }
        else -> ""
    }

    /** Questions: those found in what was said are listed; tapping one opens the slide whose page asks the AI about it and shows the answer. */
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
