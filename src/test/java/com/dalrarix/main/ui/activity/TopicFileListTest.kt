package com.dalrarix.main.ui.activity

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.TopicTestKit
import api.ApiClient
import com.dalrarix.main.adapter.FileListAdapter
import com.dalrarix.network.params.CreateTopicReq
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J29: a topic's file page lists its files; a folder is made there and opened, and a file renamed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicFileListTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()


    @Test
    fun listMakeFolderOpenRename() {
        val t = runBlocking {
            ApiClient.api.createTopic(CreateTopicReq("物理", "")).data.also { t ->
                for (n in listOf("力学.txt", "热学.txt")) ApiClient.api.uploadFilesToDir(
                    MultipartBody.Part.createFormData("file", n, n.toByteArray().toRequestBody("text/plain".toMediaTypeOrNull())),
                    MultipartBody.Part.createFormData("size", "9"), t.dirRootId)
            }
        }
        val page = Robolectric.buildActivity(FileListActivity::class.java,
            FileListActivity.createIntent(RuntimeEnvironment.getApplication(), t.id, t.name, t.dirRootId, t.name, 2, "", emptyList(), true, false)).setup().get()
        val list = page.mBinding.recyclerView.adapter as FileListAdapter
        waitFor("timed out") { page.mBinding.tvHeader.text == "2" }
        waitFor("timed out") { list.data.map { it.fileName }.toSet() == setOf("力学.txt", "热学.txt") }

        page.createFolder("第一章")
        waitFor("timed out") { list.data.firstOrNull()?.folder == true }
        val folder = server.store.rows("files").single { it.get("fileName").asString == "第一章" }
        assertEquals(t.dirRootId, folder.get("parentId").asString)
        page.openFolder(folder.get("id").asString, "第一章")
        assertEquals(folder.get("id").asString, shadowOf(page).nextStartedActivityForResult.intent.getStringExtra(""))

        val heat = list.data.single { it.fileName == "热学.txt" }
        page.selectedItems = listOf(heat)
        page.renameFile("光学.txt")
        waitFor("timed out") { list.data.any { it.id == heat.id && it.fileName == "光学.txt" } }
        assertEquals("光学.txt", server.store.row("files", heat.id)!!.get("fileName").asString)
    }
}
