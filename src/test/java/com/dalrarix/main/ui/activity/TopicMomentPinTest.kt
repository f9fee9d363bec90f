package com.dalrarix.main.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** The creator's two posts on the topic's intro page (shown as sent, no pay sheet); one is pinned from its menu (it moves to the top), the other deleted; a reader is asked to subscribe first, asks on the 问答 tab, and the creator ignores the question. */
@RunWith(RobolectricTestRunner::class)
class TopicMomentPinTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /** The post rows the intro page of [page] shows, by their text. */
    private fun posts(page: TopicChatActivity): List<View> {
        val list = page.introFragment.requireView().findViewById<ViewGroup>(R.id.recyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.ivMore) != null }
    }
    private fun text(row: View) = row.findViewById<TextView>(R.id.tvContent)!!.text.toString()

    /** [row]'s menu, then its entry [id]. */
    private fun menu(row: View, id: Int): TextView {
        TopicTestKit.pause()
        row.findViewById<View>(R.id.ivMore)!!.performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvTop) != null } }
        return sheet.findViewById(id)!!
    }

    @Test
    fun pinOnePostDeleteTheOther() {
        val first = TopicTestKit.openTopicFromHome("光学", "透镜")
        val topicId = first.topicViewModel.getTopicId()
        for (post in listOf("凸透镜成实像", "凹透镜成虚像")) {   // the page's post button, then its sheet
            TopicTestKit.pause()
            first.mBinding.ivEditMoment.performClick()
            TopicTestKit.pause()
            val sheet = first.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment")!!.requireView()
            val send = sheet.findViewById<View>(R.id.tvSend)!!
            sheet.findViewById<EditText>(R.id.etContent)!!.setText("  ")
            assertFalse(send.isClickable)   // a blank post can't be sent
            sheet.findViewById<EditText>(R.id.etContent)!!.setText(post)
            assertTrue(send.isClickable)
            send.performClick()
            waitFor("posted") { server.store.rows("moments").any { it.get("content").asString == post } }
            waitFor("shown on the page") { posts(first).any { text(it).contains(post) } }   // the posts reload
            assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tvAliPay) != null })   // the owner is offered no pay sheet
        }
        first.finish()   // back home; the topic opened again shows its posts
        val page = TopicTestKit.openTopic(TopicTestKit.topicTab(), "光学")
        waitFor("two posts shown") { posts(page).size == 2 }
        val second = text(posts(page)[1])
        val pin = menu(posts(page)[1], R.id.tvTop)
        assertEquals("置顶", pin.text.toString())
        pin.performClick()
        waitFor("pinned first") { posts(page).size == 2 && text(posts(page)[0]).contains(second) }
        assertEquals("取消置顶", menu(posts(page)[0], R.id.tvTop).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        menu(posts(page)[1], R.id.tvDelete).performClick()
        waitFor("deleted") { posts(page).size == 1 }
        assertEquals(listOf(second), server.store.rows("moments").filter { it.get("topicId").asString == topicId }.map { it.get("content").asString })

        server.store.row("topics", topicId)!!.addProperty("published", true)   // listed in a reader's topic tab
        TopicTestKit.signIn("13900005678")   // neither owner, co-editor nor subscriber: the post button asks to subscribe
        val reader = TopicTestKit.openTopic(TopicTestKit.topicTab(), "光学")
        // the page's view model is kept per topic id, so the owner's subject stays until the reader's own arrives
        waitFor("the reader's subject") { reader.topicViewModel.getSubjectFlow().replayCache.firstOrNull()?.data?.permission?.owner == false }
        TopicTestKit.pause()
        reader.mBinding.ivEditMoment.performClick()
        assertEquals("订阅后向岛主提问", ShadowToast.getTextOfLatestToast())
        assertNull(reader.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment"))

        // the reader asks on the 问答 tab instead; the owner ignores the question from its menu, after a confirm
        val question = "焦距怎么测量？"
        reader.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        TopicTestKit.pause()
        manage.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        val qa = waitFor { manage.supportFragmentManager.fragments.firstOrNull { it is com.dalrarix.main.ui.fragment.TopicQaFragment }?.view }
        qa.findViewById<EditText>(R.id.etAnswer)!!.setText(question)
        TopicTestKit.pause()
        qa.findViewById<View>(R.id.ivSend)!!.performClick()
        val asked = waitFor { server.store.rows("moments").singleOrNull { it.get("content").asString == question } }
        TopicTestKit.signIn()
        val owner = TopicTestKit.openTopic(TopicTestKit.topicTab(), "光学")
        val row = waitFor { posts(owner).firstOrNull { text(it).contains(question) } }
        val ignore = menu(row, R.id.tvDelete)
        assertEquals("忽略", ignore.text.toString())
        ignore.performClick()
        TopicTestKit.dialogWith(R.id.tvDialogMessageConfirm).findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("ignored") { asked.get("ignored")?.asBoolean == true }
        assertTrue(server.log.contains("POST /api/knowledge/moment/${asked.get("id").asString}/question/ignore"))
    }

    /** Q&A: on the topic's 知识库 page, its 问答 tab: a blank question is refused, two asked, the first answered from its row; the second still waits. */
    @Test
    fun askAndAnswerOnTheQaTab() {
        val topic = TopicTestKit.openTopicFromHome("声学")
        TopicTestKit.pause()
        topic.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(topic).nextStartedActivity).setup().get()
        TopicTestKit.pause()
        manage.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        val qa = waitFor { manage.supportFragmentManager.fragments.firstOrNull { it is com.dalrarix.main.ui.fragment.TopicQaFragment }?.view }
        val ask = qa.findViewById<EditText>(R.id.etAnswer)!!
        val send = qa.findViewById<View>(R.id.ivSend)!!
        val list = qa.findViewById<ViewGroup>(R.id.recyclerView)!!
        val questions = listOf("声音在水中传得比空气中快吗？", "真空中能传声吗？")
        for (q in questions) {
            ask.setText("   ")
            assertFalse(send.isEnabled)   // a blank question can't be sent
            ask.setText(q)
            TopicTestKit.pause()
            send.performClick()
            waitFor { TopicTestKit.viewWithText(list, q) }
            assertEquals(topic.topicViewModel.getTopicId(), server.store.rows("moments").single { it.get("content").asString == q }.get("topicId").asString)
        }
        val question = questions[0]
        val row = waitFor { TopicTestKit.viewWithText(list, question)?.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.parent === list } } }

        TopicTestKit.pause()
        row.findViewById<View>(R.id.tvReply)!!.performClick()
        TopicTestKit.pause()
        val sheet = manage.supportFragmentManager.findFragmentByTag("SendTopicMomentFragment")!!.requireView()
        sheet.findViewById<EditText>(R.id.etContent)!!.setText("是的，约为空气中的四倍多")
        sheet.findViewById<View>(R.id.tvSend)!!.performClick()
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())
        waitFor("answer shown under its question") { texts(list).any { it.endsWith(": 是的，约为空气中的四倍多") } && question in texts(list) }
        waitFor("only the second waits", clockStepMs = 600) { qa.findViewById<View>(R.id.rbReply)!!.performClick(); list.isShown && texts(list).let { questions[1] in it && question !in it } }   // 待回复, tapped till its list comes
    }
}
