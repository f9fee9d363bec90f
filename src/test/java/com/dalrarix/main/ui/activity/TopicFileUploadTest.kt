package com.dalrarix.main.ui.activity

import android.app.Activity
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import android.app.Application
import android.content.Intent
import android.net.Uri
import api.ApiClient
import appcontext.ContextHelper
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.CreateTopicReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.AppServer
import java.io.File

/** J28: a file above 5 MB picked on a topic's file page goes up in chunks and lands whole in the topic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicFileUploadTest {
    private val server = AppServer()

    @Before fun setUp() { RuntimeEnvironment.getApplication().let { ContextHelper.attach(it); com.dalrarix.framework.utils.ViewModelLocator.appContext = it }; ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()


    /** The page's local-file picker (the upload menu's "local file") answers with [file]. */
    private fun pick(page: FileListActivity, file: File) {
        FileListActivity::class.java.getDeclaredMethod("openFilePicker").apply { isAccessible = true }.invoke(page)
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun bigFileGoesUpInChunks() {
        val t = runBlocking { ApiClient.api.createTopic(CreateTopicReq("物理", "")).data }
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(FileListActivity::class.java,
            FileListActivity.createIntent(app, t.id, t.name, t.dirRootId, t.name, 2, "", emptyList(), true, false)).setup().get()
        val data = ByteArray(5 * 1024 * 1024 + 300_000) { (it % 251).toByte() }
        val file = File(app.cacheDir, "讲义.pdf").apply { writeBytes(data) }

        pick(page, file)

        waitFor("timed out") { server.store.rows("files").any { it.get("finish")?.asBoolean == true && it.get("fileName")?.asString == "讲义.pdf" } }
        val stored = server.store.rows("files").single { it.get("fileName")?.asString == "讲义.pdf" }
        assertEquals(t.dirRootId, stored.get("parentId").asString)
        assertArrayEquals(data, server.store.bytes[stored.get("id").asString])
        assertEquals(2, server.log.count { it.endsWith("/chunk/upload") })
        val shown = page.mBinding.recyclerView.adapter as com.dalrarix.main.adapter.FileListAdapter
        waitFor("timed out") { shown.data.any { it.id == stored.get("id").asString && !it.isUploading && it.progress == 100 } }
    }

    /** A small file goes up in one request, into the folder the page shows (not the topic's root). */
    @Test
    fun smallFileLandsInOpenFolder() {
        val (t, dir) = runBlocking { ApiClient.api.createTopic(CreateTopicReq("化学", "")).data.let { it to ApiClient.api.createFileFolder(it.dirRootId, CreateTopicFolderReq("实验")).data } }
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(FileListActivity::class.java,
            FileListActivity.createIntent(app, t.id, t.name, dir.id, "实验", 2, "", listOf(TopicFolder(t.name, t.dirRootId, true)), true, false)).setup().get()
        pick(page, File(app.cacheDir, "滴定.txt").apply { writeText("酸碱滴定的终点判断") })

        waitFor("timed out") { server.store.rows("files").any { it.get("fileName")?.asString == "滴定.txt" } }
        assertEquals(dir.id, server.store.rows("files").single { it.get("fileName")?.asString == "滴定.txt" }.get("parentId").asString)
        assertTrue(server.log.none { it.contains("/chunk") })
    }
}
