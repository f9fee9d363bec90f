package com.dalrarix.main.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.ui.fragment.TopicChatFragment
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.google.gson.JsonObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** A topic's chat from the launcher: questions over the topic's file, the More sheet's history reopening the conversation. */
@RunWith(RobolectricTestRunner::class)
class TopicChatScreenTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()

        /** The rows the chat tab of [page] shows. */
        fun rows(page: TopicChatActivity): List<String> {
            val list = page.supportFragmentManager.fragments.filterIsInstance<TopicChatFragment>().single().requireView().findViewById<ViewGroup>(R.id.recyclerView)!!
            return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        }

        /** [text] typed into the page's input and sent with its send button. */
        fun send(page: TopicChatActivity, text: String) {
            TopicTestKit.pause()
            page.mBinding.clBottom.etText.setText(text)
            page.mBinding.clBottom.ivSend.performClick()
        }
    }

    @Before fun base() { ApiClient.baseUrl = url }

    @Test
    fun askTwiceThenReopenFromHistory() {
        val page = TopicTestKit.openTopicFromHome("生物", "细胞的结构")
        val topicId = page.topicViewModel.getTopicId()
        server.store.saveFile("线粒体.txt", "text/plain", "线粒体是细胞的能量工厂，通过有氧呼吸产生ATP。".toByteArray(),
            JsonObject().apply { addProperty("topicId", topicId); addProperty("parentId", page.topicViewModel.getRootId()) })

        send(page, "   ")   // a blank question is refused
        assertEquals("请先输入想要问的问题", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), rows(page))

        send(page, "线粒体有什么作用")
        waitFor("first answer") { rows(page).size == 2 && rows(page)[1].contains("能量工厂") && page.mBinding.clBottom.ivStop.visibility != View.VISIBLE }
        assertEquals("线粒体有什么作用", rows(page)[0])
        send(page, "它靠什么产生ATP")
        waitFor("second answer") { rows(page).size == 4 && rows(page)[3].contains("有氧呼吸") && page.mBinding.clBottom.ivStop.visibility != View.VISIBLE }
        TopicTestKit.pause()
        page.mBinding.titleBar.ivNewChat.performClick()   // a second conversation, the newest
        waitFor("new conversation") { rows(page).isEmpty() }
        send(page, "线粒体在哪里")
        waitFor("answer in the new conversation") { rows(page).size == 2 && page.mBinding.clBottom.ivStop.visibility != View.VISIBLE }

        TopicTestKit.pause()   // the creator's recommended question, set on the profile page (More → 设置), is on the intro of the page opened next
        page.mBinding.titleBar.ivMore.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.clSetting) }.performClick()
        val profile = Robolectric.buildActivity(TopicPersonalActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        waitFor { profile.findViewById<ViewGroup>(R.id.rvRecommendQuestion)!!.getChildAt(0)?.findViewById<EditText>(R.id.etQuestion) }.setText("线粒体由几层膜包裹")
        TopicTestKit.pause(); profile.findViewById<View>(R.id.tvSave)!!.performClick()
        waitFor("profile saved") { profile.isFinishing }

        TopicTestKit.pause()
        page.mBinding.titleBar.ivMore.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.clHistory) }.performClick()
        TopicTestKit.pause()
        val history = ShadowDialog.getLatestDialog()
        waitFor { TopicTestKit.viewWithText(history.window!!.decorView, "线粒体在哪里") }   // both conversations listed; the older one reopened
        var row: View? = waitFor { TopicTestKit.viewWithText(history.window!!.decorView, "线粒体有什么作用") }
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(topicId, opened.getStringExtra("id"))
        val again = Robolectric.buildActivity(TopicChatActivity::class.java, opened).setup().get()
        waitFor("history shown") { rows(again).size == 4 }
        assertEquals("它靠什么产生ATP", rows(again)[2])
        TopicTestKit.pause(); again.mBinding.titleBar.ivNewChat.performClick()
        waitFor("new conversation") { rows(again).isEmpty() }
        TopicTestKit.pause()
        waitFor { TopicTestKit.tapTarget(again.window.decorView, "线粒体由几层膜包裹") }.performClick()   // the intro's recommended question, asked in the chat
        waitFor("recommended question answered") { rows(again).size == 2 && rows(again)[1].contains("线粒体") && again.mBinding.clBottom.ivStop.visibility != View.VISIBLE }
        assertEquals("线粒体由几层膜包裹", rows(again)[0])
    }

    /** The page swiped between the topic's intro and its chat, back and forth: the tab marked follows each swipe. */
    @Test
    fun swipesKeepTheTabInStep() {
        val page = TopicTestKit.openTopicFromHome("地理", "板块运动")
        val pager = page.mBinding.vpCategories
        val tabs = page.mBinding.titleBar.tabLayout
        repeat(3) {
            TopicTestKit.pause()
            pager.currentItem = 1 - pager.currentItem   // a swipe to the other page
            TopicTestKit.pause()
            assertEquals(if (pager.currentItem == 1) tabs.tabCount - 1 else 0, tabs.selectedTabPosition)
        }
    }

    /**
     * A signed-in user with the day's points used up asks in a topic's chat: the server's error (4002) ends the answer
     * and shows the no-points notice over the input; its button opens the pay sheet. With points left the question is answered.
     */
    @Test
    fun askWithoutPointsShowsTheNotice() {
        val page = TopicTestKit.openTopicFromHome("化学", "化学键")
        val bottom = page.mBinding.clBottom
        send(page, "什么是化学键")
        waitFor("answered") { rows(page).size == 2 && rows(page)[1].isNotBlank() && bottom.ivStop.visibility != View.VISIBLE }
        assertTrue(bottom.limitClickView.visibility != View.VISIBLE)   // the input open

        val uid = server.store.users["13900001234"]!!.get("uid").asString
        val used = (1..20).map { n -> server.store.put("sessions", JsonObject().apply { addProperty("question", "旧问题$n"); addProperty("uid", uid) }).get("id").asString }
        try {
            send(page, "什么是离子键")
            waitFor("no-points notice") { bottom.clNoCredit.visibility == View.VISIBLE && bottom.limitClickView.visibility == View.VISIBLE && bottom.ivStop.visibility != View.VISIBLE }
            assertEquals("明天登陆可得100积分", bottom.tvCreditContent.text.toString())   // not a member
            TopicTestKit.pause()
            bottom.btnCredit.performClick()
            TopicTestKit.dialogWith(R.id.tvAliPay)
        } finally {
            used.forEach { server.store.del("sessions", it) }   // the class's other tests share the user
        }
    }

    /**
     * The creator makes the topic paid with one trial question (试用聊天次数) on the price screen; a reader who has
     * not paid is answered once, then the server refuses (4402): the limit notice covers the input and tapping it repeats the message.
     */
    @Test
    fun trialReaderPastTheTrialCountSeesTheLimit() {
        val page = TopicTestKit.openTopicFromHome("力学", "牛顿定律")
        val price = TopicTestKit.priceScreen(page)
        price.findViewById<EditText>(R.id.etFreeTimes)!!.setText("1")
        price.findViewById<EditText>(R.id.etPrice)!!.setText("19.9")
        TopicTestKit.pause()
        price.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor("price saved") { price.isFinishing }

        TopicTestKit.signIn("13900005678")
        try {
            val reader = TopicTestKit.openTopic(TopicTestKit.topicTab(), "力学")
            val bottom = reader.mBinding.clBottom
            waitFor("paid subscribe shown") { bottom.llPaidSubscribe.visibility == View.VISIBLE }
            send(reader, "什么是惯性")
            waitFor("answered") { rows(reader).size == 2 && rows(reader)[1].isNotBlank() && bottom.ivStop.visibility != View.VISIBLE }
            assertTrue(bottom.limitClickView.visibility != View.VISIBLE)
            val tabNotice = reader.supportFragmentManager.fragments.filterIsInstance<TopicChatFragment>().single().requireView().findViewById<View>(R.id.limitClickView)!!
            assertTrue(tabNotice.visibility != View.VISIBLE)   // the chat tab's own notice too
            send(reader, "什么是加速度")
            waitFor("limit notice") { bottom.limitClickView.visibility == View.VISIBLE && bottom.ivStop.visibility != View.VISIBLE }
            assertEquals("试用聊天次数已用完，订阅后可继续提问", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            TopicTestKit.pause()
            bottom.limitClickView.performClick()
            assertEquals("试用聊天次数已用完，订阅后可继续提问", ShadowToast.getTextOfLatestToast())
            assertEquals(View.VISIBLE, tabNotice.visibility)
            ShadowToast.reset(); TopicTestKit.pause()
            tabNotice.performClick()
            assertEquals("试用聊天次数已用完，订阅后可继续提问", ShadowToast.getTextOfLatestToast())
        } finally {
            server.store.del("topics", page.topicViewModel.getTopicId())   // the class's other tests share the server's topic list
        }
    }

    /** The More sheet's 删除, confirmed, deletes the topic and closes its page. */
    @Test
    fun moreDeletesTheTopic() {
        val page = TopicTestKit.openTopicFromHome("待删除", "")
        val topicId = page.topicViewModel.getTopicId()
        TopicTestKit.pause()
        page.mBinding.titleBar.ivMore.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.clDelete) }.performClick()
        TopicTestKit.pause()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(com.dalrarix.common.R.id.tvDialogMessageConfirm) }.performClick()
        waitFor("page closed") { page.isFinishing }
        assertEquals(null, server.store.row("topics", topicId))
    }

    /** 给我讲讲 makes the topic's files a narrated lecture and opens it on its first chapter; a topic with no file has nothing to narrate. */
    @Test
    fun tellMeOpensTheTopicsLecture() {
        val page = TopicTestKit.openTopicFromHome("光学", "透镜成像")
        TopicTestKit.pause()
        ShadowToast.reset()
        page.mBinding.clBottom.tvTellMe.performClick()
        waitFor("refused") { ShadowToast.getLatestToast() != null }
        assertEquals(null, shadowOf(page).nextStartedActivity)

        val fileId = server.store.saveFile("凸透镜.txt", "text/plain", "凸透镜对光有会聚作用。物距大于二倍焦距时成倒立缩小的实像。".toByteArray(), JsonObject().apply {
            addProperty("topicId", page.topicViewModel.getTopicId()); addProperty("parentId", page.topicViewModel.getRootId()) }).get("id").asString
        TopicTestKit.pause()
        page.mBinding.clBottom.tvTellMe.performClick()
        val lecture = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals(MetaPptActivity::class.java.name, lecture.component!!.className)
        @Suppress("DEPRECATION") val data = lecture.getParcelableExtra<com.dalrarix.network.params.PptData>("pptData")!!
        assertEquals(fileId, data.chapter!!.docId)
    }
}
