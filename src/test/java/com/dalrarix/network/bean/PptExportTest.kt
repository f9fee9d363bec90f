/*
 * Seeds a two-page deck in the server's store and asks for a pptx export task through the API. It
 * hands the returned data to AppViewModel.getOrStartPptExportTask and polls the task's download
 * flow until Success or Error. It then checks that progress reached 100 and that the file name is
 * derived from the name given to the task. Last, it checks that the saved pptx holds one slide per
 * page, each slide carrying that page's heading.
 */
package com.dalrarix.network.bean

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit
import api.ApiClient
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.params.PptGenerateReq
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** A lecture deck is exported: the export task is made, its progress followed to 100 %, and the file downloaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PptExportTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun exportPptxAndDownload() {
        val ppt = server.store.put("ppts", JsonObject().apply {
            addProperty("title", "光的折射"); addProperty("style", "h2{color:red}")
            // Each page has an html section holding its heading and a voiceMd with the same text.
            add("pages", JsonArray().apply { listOf("折射定律", "全反射").forEach { t -> add(JsonObject().apply { addProperty("html", "<section><h2>$t</h2></section>"); addProperty("voiceMd", t) }) } })
        })
        val pptId = ppt.get("id").asString
        // as exportPptCoroutine does: make the task, then follow it in the app's one export task
        val res = runBlocking { ApiClient.apiService().generatePptx(PptGenerateReq().apply { this.pptId = pptId }) }
        // data must be a non-empty string; it is what the export task below is started with.
        assertTrue(res.isSuc() && !res.data.isNullOrEmpty())
        // The last argument sets the start of the file name: "光学 第1章" gives a name beginning
        // "光学_第1章_".
        val task = AppViewModel(RuntimeEnvironment.getApplication()).getOrStartPptExportTask(pptId, res.data!!, "", "光学 第1章")

        val end = System.currentTimeMillis() + 20_000
        // Keeps looping while the latest replayed state is neither Success nor Error, including
        // while nothing has been replayed yet (null).
        while (task.downloadFlow.replayCache.lastOrNull().let { it !is DownloadState.Success && it !is DownloadState.Error }) {
            assertTrue("export did not finish", System.currentTimeMillis() < end); ShadowLooper.idleMainLooper(); Thread.sleep(10)
        }
        // single requires exactly one replayed progress value, and that value must be 100.
        assertEquals(100, task.progressFlow.replayCache.single().data!!.progress)
        // The state's text is the failure message, so an Error shows its contents.
        assertTrue(task.downloadFlow.replayCache.single().toString(), task.downloadFlow.replayCache.single() is DownloadState.Success)
        val file = task.file!!
        assertTrue(file.name.startsWith("光学_第1章_") && file.name.endsWith(".pptx"))
        assertEquals(listOf("折射定律", "全反射"), TopicTestKit.slideTexts(file))   // a deck: a slide a page
    }
}
