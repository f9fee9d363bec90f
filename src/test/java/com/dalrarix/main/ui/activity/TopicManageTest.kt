package com.dalrarix.main.ui.activity

import android.view.View
import android.widget.EditText
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dalrarix.main.viewmodel.ServerTest

/** A topic made on the topic tab, renamed, described and given an author from its manage page's More sheet; a second one made, whose delete is cancelled (deleting it: TopicChatScreenTest). */
@RunWith(RobolectricTestRunner::class)
class TopicManageTest : ServerTest() {
    private fun topic() = server.store.rows("topics").single()

    /** The manage page's More sheet, its row [row], then the topic dialog with [name] and [desc] confirmed. */
    private fun edit(manage: TopicManageActivity, row: Int, name: String? = null, desc: String? = null) {
        manage.findViewById<View>(R.id.ivMore)!!.performClick()
        pause()
        TopicTestKit.dialogWith(row).findViewById<View>(row)!!.performClick()
        pause()
        TopicTestKit.dialogWith(R.id.etName).run {
            name?.let { findViewById<EditText>(R.id.etName)!!.setText(it) }
            desc?.let { findViewById<EditText>(R.id.etDescription)!!.setText(it) }
            findViewById<View>(R.id.tvConfirm)!!.performClick()
        }
        pause()
    }

    @Test
    fun createRenameDescribe() {
        TopicTestKit.signIn()
        val tab = TopicTestKit.topicTab()
        TopicTestKit.createTile(tab).performClick()
        pause()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().run {   // no name: 确定 stays off, nothing is made
            findViewById<EditText>(R.id.etName)!!.setText(" ")
            findViewById<View>(R.id.tvConfirm)!!.apply { org.junit.Assert.assertFalse(isEnabled) }.performClick()
        }
        pause()
        assertEquals(0, server.store.rows("topics").size)
        val page = TopicTestKit.openTopicFromHome("细胞生物学", "课堂笔记")
        pause()
        assertEquals("细胞生物学" to "课堂笔记", topic().get("name").asString to topic().get("description").asString)

        page.findViewById<View>(R.id.clKnowledge)!!.performClick()   // the intro's file count opens the manage page
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        pause()
        edit(manage, R.id.llName, name = " ")   // a blank name is refused: nothing is sent
        assertEquals(0, server.log.count { it.endsWith("/rename") })
        edit(manage, R.id.llName, name = "分子生物学")
        waitFor("renamed") { manage.mViewModel.getSubjectFlow().replayCache.firstOrNull()?.data?.name == "分子生物学" }   // the page holds the new name
        edit(manage, R.id.llDesc, desc = "第二学期")
        waitFor("described") { topic().get("description").asString == "第二学期" }
        assertEquals("分子生物学", topic().get("name").asString)

        manage.findViewById<View>(R.id.ivMore)!!.performClick()   // the author shown on the topic
        pause()
        TopicTestKit.dialogWith(R.id.llAuthor).findViewById<View>(R.id.llAuthor)!!.performClick()
        pause()
        TopicTestKit.dialogWith(R.id.etDialogMessageMessage).run {
            findViewById<EditText>(R.id.etDialogMessageMessage)!!.setText("王老师")
            findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        }
        waitFor("author changed") { topic().get("byUser")?.asString == "王老师" }

        val second = TopicTestKit.openTopicFromHome("遗传学", "孟德尔定律")
        waitFor("second made") { server.store.rows("topics").size == 2 }
        assertEquals(setOf("分子生物学" to "第二学期", "遗传学" to "孟德尔定律"),
            server.store.rows("topics").map { it.get("name").asString to it.get("description").asString }.toSet())
        pause()
        second.mBinding.titleBar.ivMore.performClick()   // More → 删除, then 取消: the topic stays
        pause()
        TopicTestKit.dialogWith(R.id.clDelete).findViewById<View>(R.id.clDelete)!!.performClick()
        pause()
        TopicTestKit.dialogWith(R.id.tvDialogMessageCancel).findViewById<View>(R.id.tvDialogMessageCancel)!!.performClick()
        pause()
        org.junit.Assert.assertFalse(second.isFinishing)
        assertEquals(0, server.log.count { it.endsWith("/trash") })
        assertEquals(2, server.store.rows("topics").size)
    }
}
