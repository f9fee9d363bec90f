/*
 * Drives a topic page's add-file sheet against the stub server from ServerTest in one Robolectric
 * test. Two local files come back from a faked document picker, two addresses are typed in, and a
 * chunk task made directly through the API is stopped on the manage page. Each stage waits on the
 * server's store or request log rather than on the UI. The sheet dialog found first is reused for
 * the address entries.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.dalrarix.main.viewmodel.ServerTest

/** Two files picked with a topic page's add button land in the topic, the one above 5 MB sent in chunks; then a web address (a web page: WebViewActivityTest); a large upload stopped on the 知识库 tab is cancelled on the server. */
@RunWith(RobolectricTestRunner::class)
class TopicFileUploadTest : ServerTest() {
    /**
     * It gives null until the row exists, so it also serves as an existence check inside waitFor.
     */
    private fun stored(name: String) = server.store.rows("files").singleOrNull { it.get("fileName")?.asString == name }

    @Test
    fun twoFilesOneInChunksAndAnAddress() {
        val page = TopicTestKit.openTopicFromHome("物理")
        pause()
        val root = server.store.rows("topics").single().get("dirRootId").asString
        // 5 × 1024 × 1024 + 300,000 = 5,543,880 bytes in a repeating pattern. In 5 MB chunks that
        // is 5,242,880 bytes, then 300,000, which is two chunk uploads.
        val big = ByteArray(5 * 1024 * 1024 + 300_000) { (it % 251).toByte() }
        val files = listOf(File(page.cacheDir, "picked").apply { mkdirs() }.let { File(it, "讲义.pdf").apply { writeBytes(big) } },
            File(page.cacheDir, "picked/力学.txt").apply { writeText("牛顿第二定律：力等于质量乘以加速度") })

        val add = page.findViewById<View>(R.id.iv_add_file)!!
        assertTrue(add.isShown)   // shown to the topic's creator
        add.performClick()
        pause()
        val sheet = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && TopicTestKit.tapTarget(it.window!!.decorView, "选择本地文件") != null } }
        TopicTestKit.tapTarget(sheet.window!!.decorView, "选择本地文件")!!.performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The ClipData holds both URIs, as a multi-selection result would; the second is added as
        // a further item.
        val picked = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { addItem(ClipData.Item(Uri.fromFile(files[1]))) }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })

        // The large file counts as stored only when its row's finish flag is true, not just when
        // the row exists.
        waitFor("both stored") { stored("力学.txt") != null && stored("讲义.pdf")?.get("finish")?.asBoolean == true }
        assertEquals(listOf(root, root), listOf("讲义.pdf", "力学.txt").map { stored(it)!!.get("parentId").asString })
        assertArrayEquals(big, server.store.bytes[stored("讲义.pdf")!!.get("id").asString])
        assertEquals(2, server.log.count { it.endsWith("/chunk/upload") })   // 5 MB, then the rest

        // Both entries go through the same sheet. Only the one with a scheme may be stored, as the
        // two asserts after the loop check.
        for (address in listOf("physics.example/newton", "https://physics.example/newton")) {   // not a web address: refused
            TopicTestKit.tapTarget(sheet.window!!.decorView, "添加网址")!!.performClick()
            pause()
            TopicTestKit.dialogWith(R.id.etDialogMessageMessage).run {
                findViewById<android.widget.EditText>(R.id.etDialogMessageMessage)!!.setText(address)
                findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
            }
            pause()
        }
        waitFor("address stored") { server.store.rows("files").any { it.get("originalUrl")?.asString == "https://physics.example/newton" } }
        assertEquals(0, server.store.rows("files").count { it.get("originalUrl")?.asString == "physics.example/newton" })
        assertEquals(root, server.store.rows("files").single { it.get("originalUrl") != null }.get("parentId").asString)

        // a third file above 5 MB whose upload has begun (its chunk task made, as UploadFileDialog makes it) is stopped on the 知识库 tab
        val begun = kotlinx.coroutines.runBlocking { api.ApiClient.getService().uploadFileChunk(com.dalrarix.network.interceptor.ClientInfoUtils.getToken(),
            com.dalrarix.network.params.CreateChunkReq("application/pdf", "pdf", "光学.pdf", big.size.toLong()), root).data!! }
        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = org.robolectric.Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The 光学.pdf row comes from the chunk task made above, though none of its bytes were sent.
        val row = waitFor { TopicTestKit.tapTarget(manage.findViewById(R.id.recyclerView)!!, "光学.pdf") }
        pause()
        row.findViewById<View>(R.id.tvStop)!!.performClick()
        // begun.id ties the expected cancel request to that task, and the row must also be gone
        // from the store.
        waitFor("upload cancelled") { server.log.contains("POST /api/file/${begun.id}/chunk/cancel") && stored("光学.pdf") == null }
    }
}
