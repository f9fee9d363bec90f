package com.dalrarix.main.ui.dialog

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.R
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicViewModel
import dialog.LoadingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** A post typed in the topic's "send moment" sheet is published and shows in the topic's moments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicMomentTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun postedMomentShowsInTheTopic() {
        val topicId = TopicTestKit.newTopic("光学")
        TopicHelper.currentLink = topicId   // as the topic page sets it: the sheet shares that page's view model
        val vm = ViewModelLocator.getViewModel(topicId, TopicViewModel::class.java).apply { setTopicId(topicId) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var sent: String? = null
        SendTopicMomentFragment.show(host.supportFragmentManager, topicId) { _, text -> sent = text }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // taps within 0.5 s of boot are throttled
        val sheet = host.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment")!!.requireView()
        sheet.findViewById<EditText>(R.id.etContent)!!.setText("  透镜成像笔记  ")
        sheet.findViewById<TextView>(R.id.tvSend)!!.performClick()
        assertEquals("透镜成像笔记", TopicTestKit.waitFor { sent })

        vm.loadMoments()
        val moments = TopicTestKit.waitFor { vm.getMomentFlow().replayCache.lastOrNull() }.content
        assertEquals(listOf("透镜成像笔记"), moments.map { it.content })
    }

    /** A post sent while the network is down: the loading closes, the sheet says the request failed and stays open. */
    @Test
    fun momentSentOfflineTellsTheFailure() {
        val topicId = TopicTestKit.newTopic("光学")
        TopicHelper.currentLink = topicId
        ViewModelLocator.getViewModel(topicId, TopicViewModel::class.java).setTopicId(topicId)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SendTopicMomentFragment.show(host.supportFragmentManager, topicId)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val sheet = host.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment")!!.requireView()
        sheet.findViewById<EditText>(R.id.etContent)!!.setText("透镜成像笔记")
        server.shutdown()
        sheet.findViewById<TextView>(R.id.tvSend)!!.performClick()
        TopicTestKit.waitFor("failure told") { ShadowToast.getTextOfLatestToast() == "请求失败" }
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing })
        assertTrue(sheet.isAttachedToWindow)
    }

    @Test
    fun sheetOpenedWithNoTopicPageOpenCloses() {
        TopicHelper.currentLink = ""   // no topic page open: the sheet has no page view model to share
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SendTopicMomentFragment.show(host.supportFragmentManager, TopicTestKit.newTopic("光学"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val sheet = host.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment") as SendTopicMomentFragment
        sheet.dialog!!.onBackPressed()   // closed with the back key, nothing sent
        ShadowLooper.idleMainLooper()
        assertNull(host.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment"))
    }
}
