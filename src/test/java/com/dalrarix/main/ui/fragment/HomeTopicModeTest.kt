package com.dalrarix.main.ui.fragment

import android.Manifest
import android.media.AudioRecord
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.params.TopicSubscribeSettingReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** Home's search scope "我的" (the user's knowledge bases) holds only while the user has one (TopicCollector); the topic tab's circle search and its 付费岛 list; a topic page's voice input. */
@RunWith(RobolectricTestRunner::class)
class HomeTopicModeTest {
    private val server = AppServer()
    @Before fun setUp() { TopicTestKit.start(server); runBlocking { UserServiceProvider.clearUserInfo() } }
    @After fun tearDown() = server.shutdown()

    private fun scope(home: android.app.Activity) = home.findViewById<TextView>(R.id.atvSetting)!!.text.toString()

    @Test
    fun knowledgeScopeFallsBackToTheWebForAUserWithoutATopic() {
        TopicTestKit.signIn()
        AppPreferences.engineType = "knowledge_base"
        val home = TopicTestKit.home()   // the server has no topic of this user
        waitFor("the scope reset") { AppPreferences.engineType == "" }
        waitFor("the label follows") { scope(home) != "我的" }
    }

    private fun topicTabView(home: com.dalrarix.main.ui.MainNewActivity) = TopicTestKit.waitFor { home.supportFragmentManager.fragments.firstOrNull { it is NewTopicFragment }?.view }
    private fun settle() = repeat(20) { TopicTestKit.pause(); Thread.sleep(50) }

    /** The topic tab's search typed on: the answer to the earlier text, come late, does not replace the later text's list. */
    @Test
    fun lateAnswerToAnEarlierSearchIsNotShown() {
        TopicTestKit.signIn()
        server.store.row("topics", TopicTestKit.newTopic("光学"))!!.addProperty("published", true)   // found by the circle search
        val tab = topicTabView(TopicTestKit.topicTab())
        settle()
        tab.findViewById<View>(R.id.ivSearchTop)!!.performClick()
        val search = tab.findViewById<EditText>(R.id.etSearch)!!
        fun asked() = server.log.count { it.endsWith("/circle/page") }
        val before = asked()
        synchronized(server.store.t("moments")) {   // the answer for "光" (its topic's counts read the moments) waits here
            search.setText("光")
            waitFor("光 asked") { asked() == before + 1 }
            search.setText("光学笔记")   // matches nothing: its answer comes first
            waitFor("光学笔记 asked") { asked() == before + 2 }
            settle()
        }
        settle()
        assertNull(TopicTestKit.viewWithText(tab, "光学"))
    }

    /** A paid topic deleted from the topic tab's 付费岛 list: the delete is told and its row goes. */
    @Test
    fun paidTopicDeletedFromItsListLeavesIt() {
        TopicTestKit.signIn()
        val id = TopicTestKit.newTopic("量子力学")
        runBlocking { ApiClient.updateTopicSubscriptionSetting(id, TopicSubscribeSettingReq(chargeable = true, price = "9.9")) }
        val home = TopicTestKit.topicTab()
        var section: View = TopicTestKit.waitFor { TopicTestKit.viewWithText(topicTabView(home), "付费岛") }
        while (section.findViewById<View>(R.id.tvSubAll) == null) section = section.parent as View
        TopicTestKit.pause(); section.findViewById<View>(R.id.tvSubAll)!!.performClick()
        val list = TopicTestKit.waitFor { home.supportFragmentManager.fragments.firstOrNull { it is NewTopicFragment }?.childFragmentManager?.findFragmentByTag("TopicSubscriptionFragment")?.view }
        var row: View = TopicTestKit.waitFor { TopicTestKit.viewWithText(list, "量子力学") }
        while (row.findViewById<View>(R.id.ivMore) == null) row = row.parent as View
        TopicTestKit.pause(); row.findViewById<View>(R.id.ivMore)!!.performClick()
        TopicTestKit.pause(); TopicTestKit.dialogWith(R.id.tvDelete).findViewById<View>(R.id.tvDelete)!!.performClick()
        TopicTestKit.pause(); TopicTestKit.dialogWith(R.id.tvDialogMessageConfirm).findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("delete told") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        waitFor("row gone") { TopicTestKit.viewWithText(list, "量子力学") == null }
        assertNull(server.store.row("topics", id))
    }

    /** A topic page's mic: its voice dialog closed with 取消 lets the microphone go. */
    @Test
    fun voiceDialogCancelledLetsTheMicrophoneGo() {
        val records = java.util.Collections.synchronizedSet(HashSet<AudioRecord>())
        ShadowAudioRecord.setSourceProvider { records += it; object : ShadowAudioRecord.AudioRecordSource {} }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        TopicTestKit.signIn()
        val home = TopicTestKit.topicTab()
        settle(); waitFor { home.findViewById<View>(R.id.llVersionSwitch)?.takeIf { it.isShown } }.performClick()
        settle(); waitFor { home.findViewById<View>(R.id.tvCreate) }.performClick(); TopicTestKit.pause()
        ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.etName)!!.setText("声学"); findViewById<View>(R.id.tvConfirm)!!.performClick() }
        val info = Robolectric.buildActivity(TopicInfoActivity::class.java, waitFor { runCatching { TopicTestKit.started(TopicInfoActivity::class.java) }.getOrNull() }).setup().get()
        settle(); home.findViewById<View>(R.id.llVersionSwitch)!!.performClick()   // back to the usual version, which the other cases open
        waitFor { home.findViewById<View>(R.id.clCreateTopic) }
        settle(); info.mBinding.ivMic.performClick()
        val cancel = TopicTestKit.dialogWith(R.id.tvCancel).findViewById<View>(R.id.tvCancel)!!
        waitFor("recording") { records.isNotEmpty() }
        TopicTestKit.pause(); cancel.performClick(); settle()
        assertTrue(records.all { it.state == AudioRecord.STATE_UNINITIALIZED })
    }
}
