package com.dalrarix.main.ui.activity

import android.view.View
import android.widget.CompoundButton
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.tapTarget
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dalrarix.main.viewmodel.ServerTest

/** A file copied into a folder from the topic's manage page, the original deleted there, the copy opened and deleted in the opened folder; a cancelled delete sends nothing. */
@RunWith(RobolectricTestRunner::class)
class TopicFileCopyDeleteTest : ServerTest() {
    private fun copies() = server.store.rows("files").filter { it.get("fileName")?.asString == "季风.txt" }
    private fun trashed() = server.log.count { it.startsWith("POST /api/file/trash") }

    private fun tick(list: View, name: String) {
        waitFor { tapTarget(list, name) }.findViewById<CompoundButton>(R.id.rbSelect)!!.isChecked = true
        pause()
    }

    /** The delete dialog on screen, answered with [button]. */
    private fun answerDelete(button: Int) {
        pause()
        TopicTestKit.dialogWith(R.id.tvDialogMessageConfirm).findViewById<View>(button)!!.performClick()
        pause()
    }

    @Test
    fun copyIntoFolderThenDeleteBoth() {
        val page = TopicTestKit.openTopicFromHome("地理")
        pause()
        val topic = server.store.rows("topics").single()
        val root = topic.get("dirRootId").asString
        server.store.saveFile("季风.txt", "text/plain", "季风随季节改变风向".toByteArray(), com.google.gson.JsonObject().apply {
            addProperty("parentId", root); addProperty("topicId", topic.get("id").asString) })

        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val list = { manage.findViewById<View>(R.id.recyclerView)!! }
        waitFor { tapTarget(list(), "季风.txt") }
        tapTarget(manage.findViewById(R.id.expandActivitiesButton)!!, "新建文件夹")!!.performClick()
        waitFor { tapTarget(list(), "新建文件夹") }
        val folder = server.store.rows("files").single { it.get("fileName")?.asString == "新建文件夹" }.get("id").asString

        tick(list(), "季风.txt")
        manage.findViewById<View>(R.id.tvCopy)!!.performClick()   // the folder picker: into 新建文件夹
        pause()
        val picker = { (manage.supportFragmentManager.findFragmentByTag("TopicFileDialog") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView }
        val folders = { picker().findViewById<View>(R.id.rvFile)!! }   // (its 新建文件夹 button stands outside the list)
        waitFor { manage.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { tapTarget(folders(), "新建文件夹") } }
        assertFalse(picker().findViewById<View>(R.id.tvConfirm)!!.isEnabled)   // not into the folder it comes from
        tapTarget(folders(), "新建文件夹")!!.performClick()
        waitFor { picker().findViewById<View>(R.id.tvConfirm)!!.takeIf { it.isEnabled } }.performClick()
        waitFor("copied") { copies().map { it.get("parentId").asString }.sorted() == listOf(root, folder).sorted() }
        waitFor("selection cleared") { !manage.findViewById<View>(R.id.cvBottomMenu)!!.isShown }   // the copy's answer reached the page

        tick(list(), "季风.txt")
        manage.findViewById<View>(R.id.tvDelete)!!.performClick()
        answerDelete(R.id.tvDialogMessageCancel)   // cancelled: nothing is sent
        assertEquals(0, trashed())
        manage.findViewById<View>(R.id.tvDelete)!!.performClick()
        answerDelete(R.id.tvDialogMessageConfirm)
        waitFor("original deleted") { copies().map { it.get("parentId").asString } == listOf(folder) }
        waitFor("row gone") { tapTarget(list(), "季风.txt") == null }

        waitFor { tapTarget(list(), "新建文件夹") }.performClick()   // the folder opens on its own page
        val opened = Robolectric.buildActivity(FileListActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        waitFor { tapTarget(opened.mBinding.recyclerView, "季风.txt") }.performClick()   // the copy opens in the reader
        assertEquals(MetaPdfActivity::class.java.name, waitFor { shadowOf(opened).nextStartedActivity }.component!!.className)
        tick(opened.mBinding.recyclerView, "季风.txt")
        opened.mBinding.tvDelete.performClick()
        answerDelete(R.id.tvDialogMessageCancel)   // cancelled: the tick is cleared, nothing is sent
        assertFalse(opened.mBinding.cvBottomMenu.isShown)
        assertEquals(1, trashed())
        tick(opened.mBinding.recyclerView, "季风.txt")
        opened.mBinding.tvDelete.performClick()
        answerDelete(R.id.tvDialogMessageConfirm)
        waitFor("copy deleted") { copies().isEmpty() }
        waitFor("the folder shown empty") { opened.mBinding.llEmpty.isShown }
    }

    /** The folder picker open while the manage page is re-created (the screen turned): the page comes back without it. */
    @Test
    fun folderPickerClosesWhenThePageIsRecreated() {
        val page = TopicTestKit.openTopicFromHome("气象")
        pause()
        val topic = server.store.rows("topics").single()
        server.store.saveFile("信风.txt", "text/plain", "信风常年吹向赤道".toByteArray(), com.google.gson.JsonObject().apply {
            addProperty("parentId", topic.get("dirRootId").asString); addProperty("topicId", topic.get("id").asString) })
        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        tick(manage.get().findViewById(R.id.recyclerView)!!, "信风.txt")
        manage.get().findViewById<View>(R.id.tvCopy)!!.performClick()
        waitFor { manage.get().supportFragmentManager.findFragmentByTag("TopicFileDialog") }
        manage.recreate()
        pause()
        assertEquals(null, manage.get().supportFragmentManager.findFragmentByTag("TopicFileDialog"))
        server.store.del("topics", topic.get("id").asString)   // the class's server is shared: its other case finds its one topic
    }
}
