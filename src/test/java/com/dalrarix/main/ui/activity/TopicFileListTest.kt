/*
 * Drives a topic's manage page against the stub server from ServerTest in one Robolectric test.
 * Two text files are seeded straight into the store under the topic's root folder, and the UI then
 * makes, renames and fills a folder, opens it in FileListActivity, renames a file there and
 * downloads it. Each UI step is followed by pause or waitFor, so that server calls and list
 * reloads land before the next check. The order matters: later steps find rows by the names that
 * earlier steps gave them, and the final check reads the bytes seeded at the start.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.tapTarget
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.download.DownloadTaskManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.dalrarix.main.viewmodel.ServerTest

/** On a topic's manage page a folder is made and renamed, a file moved into it (its tick cleared: a file copied next goes alone); the folder opened, the file renamed and downloaded (refused first without storage permission). */
@RunWith(RobolectricTestRunner::class)
class TopicFileListTest : ServerTest() {
    /**
     * singleOrNull gives null both when no row matches and when several do, so after the copy step
     * it can't be used for 指示剂.txt, which then has two rows.
     */
    private fun file(name: String) = server.store.rows("files").singleOrNull { it.get("fileName")?.asString == name }

    /** Ticks (or unticks) the row showing [name] in [list]. */
    private fun tick(list: View, name: String, on: Boolean = true) {
        // waitFor retries until tapTarget finds the row, so a list that is still loading doesn't
        // fail the test. Setting isChecked directly, rather than clicking, leaves the box in the
        // state asked for whatever it was before.
        waitFor { tapTarget(list, name) }.findViewById<CompoundButton>(R.id.rbSelect)!!.isChecked = on
        pause()
    }

    /** The rename dialog on screen, given [name] and confirmed. */
    private fun rename(name: String) {
        TopicTestKit.dialogWith(R.id.etDialogMessageMessage).run {
            findViewById<EditText>(R.id.etDialogMessageMessage)!!.setText(name)
            findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        }
        pause()
    }

    @Test
    fun folderRenameMoveOpenDownload() {
        val page = TopicTestKit.openTopicFromHome("化学")
        pause()
        val root = server.store.rows("topics").single().get("dirRootId").asString
        val titration = "酸碱滴定的终点由指示剂变色判断".toByteArray()
        // Both files go straight into the stub store, with parentId set to the topic's root folder
        // and topicId to the topic's id, so they are listed without the upload UI. The titration
        // bytes are kept for the final content check.
        for ((name, text) in listOf("滴定.txt" to titration, "指示剂.txt" to "酚酞遇碱变红".toByteArray())) server.store.saveFile(name, "text/plain", text, com.google.gson.JsonObject().apply {
            addProperty("parentId", root); addProperty("topicId", server.store.rows("topics").single().get("id").asString) })

        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        // Robolectric doesn't launch a started activity by itself, so the manage page is built
        // from the intent that the topic page just started.
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        tick(manage.findViewById(R.id.recyclerView)!!, "滴定.txt")
        manage.findViewById<View>(R.id.tvDownload)!!.performClick()   // the system asks for storage: denied
        // Polls until a permission request is recorded, then echoes its requestCode and
        // permissions back with a denied result, as the system would.
        val ask = waitFor { shadowOf(manage).lastRequestedPermission }
        manage.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        pause()
        assertEquals("需要存储权限才能下载文件", ShadowToast.getTextOfLatestToast())
        assertTrue(DownloadTaskManager.tasks.value.isEmpty())   // nothing is downloaded
        tick(manage.findViewById(R.id.recyclerView)!!, "滴定.txt", false)
        tapTarget(manage.findViewById(R.id.expandActivitiesButton)!!, "新建文件夹")!!.performClick()
        tick(manage.findViewById(R.id.recyclerView)!!, "新建文件夹")
        manage.findViewById<View>(R.id.tvRename)!!.performClick()
        pause()
        rename("实验")
        waitFor { tapTarget(manage.findViewById(R.id.recyclerView)!!, "实验") }   // the list shows the new name (and drops the tick)
        assertEquals(root, file("实验")!!.get("parentId").asString)

        tick(manage.findViewById(R.id.recyclerView)!!, "滴定.txt")
        manage.findViewById<View>(R.id.tvMove)!!.performClick()   // the folder picker: into 实验
        pause()
        // This is a lambda, not a value, so each call looks up the TopicFileDialog fragment again
        // and reads its current decor view.
        val picker = { (manage.supportFragmentManager.findFragmentByTag("TopicFileDialog") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView }
        // The ?.let keeps waitFor polling while no fragment has that tag yet, instead of failing
        // inside picker().
        waitFor { manage.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { tapTarget(picker(), "实验") } }
        assertFalse(picker().findViewById<View>(R.id.tvConfirm)!!.isEnabled)   // not into the folder it is in
        tapTarget(picker(), "实验")!!.performClick()
        waitFor { picker().findViewById<View>(R.id.tvConfirm)!!.takeIf { it.isEnabled } }.performClick()
        val folder = file("实验")!!.get("id").asString
        waitFor("moved") { file("滴定.txt")?.get("parentId")?.asString == folder }
        // The bottom menu is hidden once nothing is ticked, so its hiding shows that the move
        // cleared the file's tick.
        waitFor("the moved file unticked") { !manage.findViewById<View>(R.id.cvBottomMenu)!!.isShown }
        tick(manage.findViewById(R.id.recyclerView)!!, "指示剂.txt")   // then another file copied into 实验: only it
        manage.findViewById<View>(R.id.tvCopy)!!.performClick()
        pause()
        waitFor { manage.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { tapTarget(picker(), "实验") } }!!.performClick()
        waitFor { picker().findViewById<View>(R.id.tvConfirm)!!.takeIf { it.isEnabled } }.performClick()
        waitFor("copied") { server.store.rows("files").count { it.get("fileName")?.asString == "指示剂.txt" } == 2 }
        // Exactly one 滴定.txt remains and it sits in the folder, so the copy didn't also take the
        // file moved before.
        assertEquals(listOf(folder), server.store.rows("files").filter { it.get("fileName")?.asString == "滴定.txt" }.map { it.get("parentId").asString })

        waitFor { tapTarget(manage.findViewById(R.id.recyclerView)!!, "实验") }.performClick()   // the folder opens on its own page
        val opened = Robolectric.buildActivity(FileListActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        tick(opened.mBinding.recyclerView, "滴定.txt")
        opened.mBinding.tvRename.performClick()
        pause()
        rename("")   // a blank name is refused: nothing is sent
        // Rename requests whose path contains the folder's id are left out, so the folder's
        // earlier rename isn't counted. Zero means the blank name sent nothing.
        assertEquals(0, server.log.count { it.startsWith("POST /api/file/") && it.endsWith("/rename") && !it.contains(folder) })
        tick(opened.mBinding.recyclerView, "滴定.txt")
        opened.mBinding.tvRename.performClick()
        pause()
        rename("酸碱滴定.txt")
        waitFor("file renamed") { server.store.rows("files").any { it.get("fileName")?.asString == "酸碱滴定.txt" } }

        shadowOf(opened.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tick(opened.mBinding.recyclerView, "酸碱滴定.txt")
        opened.mBinding.tvDownload.performClick()
        // On each poll, a mobile-data prompt is first confirmed if one is showing with 继续下载. Then
        // the poll looks for a task in the Success state, which waitFor returns once one is found.
        val done = waitFor {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<android.widget.TextView>(R.id.tvDialogMessageConfirm)
                ?.takeIf { it.text == "继续下载" }?.performClick()   // asked on mobile data
            DownloadTaskManager.tasks.value.firstOrNull { it.state is DownloadState.Success }
        }
        assertEquals(String(titration), done.targetFile.readText())
    }
}
