package com.dalrarix.main.ui.activity

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.TopicTestKit
import android.content.Intent
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.AppServer
import java.io.File
import java.util.zip.ZipFile

/** An answer exported as Word ends as a .docx holding the answer, and the page says it is done. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class ExportFileTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    /** Opens the export page for the answer [md] as [type] and waits until it says done; gives the file made. */
    private fun export(md: String, title: String, type: Int): File {
        val app = RuntimeEnvironment.getApplication()
        MmkvStore.instance.put("md", md)   // the result page hands the answer over here
        val intent = Intent(app, ExportFileActivity::class.java).putExtra("title", title).putExtra("type", type)
        val page = Robolectric.buildActivity(ExportFileActivity::class.java, intent).setup().get()
        waitFor("export did not finish", 100) { page.mBinding.tvStatus.text == app.getString(R.string.exportDoneStatus) }
        return page.mViewModel.tempFile!!
    }

    @Test
    fun answerExportsAsWord() {
        val file = export("## 潮汐\n\n潮汐由月球引力引起。", "潮汐的成因", 0)
        assertEquals("潮汐的成因.docx", file.name)
        val xml = ZipFile(file).use { z -> z.getInputStream(z.getEntry("word/document.xml")).readBytes().toString(Charsets.UTF_8) }
        assertTrue(xml, xml.contains("潮汐的成因") && xml.contains("潮汐由月球引力引起"))
    }

    /** A PDF is made on the server: submitted, asked after until ready, then downloaded. */
    @Test
    fun answerExportsAsPdf() {
        val file = export("## 季风\n\n季风随季节改变方向。", "季风", 1)
        assertEquals("季风.pdf", file.name)
        assertEquals("%PDF", file.readBytes().copyOf(4).toString(Charsets.ISO_8859_1))
        assertTrue(server.log.containsAll(listOf("POST /api/export/pdf/submit/ai-search", "GET /api/export/pdf/status", "GET /api/export/pdf/download")))
    }

    /** A PDF download that broke off halfway fails; exporting the answer again fetches the whole file, not the half left behind. */
    @Test
    fun brokenPdfDownloadIsFetchedAgain() {
        server.store.cutNextPdf = true
        MmkvStore.instance.put("md", "## 信风\n\n信风终年吹向赤道。")
        val intent = Intent(RuntimeEnvironment.getApplication(), ExportFileActivity::class.java).putExtra("title", "信风").putExtra("type", 1)
        val page = Robolectric.buildActivity(ExportFileActivity::class.java, intent).setup().get()
        waitFor("the broken download did not fail", 100) { page.mViewModel.progressLiveData.value == 2 }
        val file = export("## 信风\n\n信风终年吹向赤道。", "信风", 1)
        assertTrue(file.readBytes().toString(Charsets.ISO_8859_1).endsWith("%%EOF\n"))
        assertEquals(2, server.log.count { it == "GET /api/export/pdf/download" })
    }
}
