package com.dalrarix.main.ui.activity

import android.content.Intent
import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.network.model.PdfProtocol
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** J19: a stored PDF opened in the reader shows its title, asks its processing status and fetches its bytes.
 *  (Drawing the pages needs android.graphics.pdf.PdfRenderer, which Robolectric can't run, so the test stops at the fetch.) */
@RunWith(RobolectricTestRunner::class)
class MetaPdfReadTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); api.ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun opensAStoredPdf() {
        val pdf = "%PDF-1.4\n1 0 obj<</Type /Page>>endobj\nBT (Snell law of refraction) Tj ET\n%%EOF\n".toByteArray()
        val f = server.store.saveFile("光学讲义.pdf", "application/pdf", pdf)
        val id = f.get("id").asString
        val protocol = PdfProtocol().apply {
            this.id = id; title = "光学讲义"; internalFile = true; from = "topic"
            previewUrl = "https://files.example/api/file/$id/preview"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), MetaPdfActivity::class.java).putExtra("data", protocol)
        val act = Robolectric.buildActivity(MetaPdfActivity::class.java, intent).setup().get()

        val want = listOf("GET /api/file/$id/pdf/status", "GET /api/file/$id/mode-status", "GET /api/file/$id/preview")
        val end = System.currentTimeMillis() + 20_000
        while (!server.log.containsAll(want)) {
            assertTrue("reader asked only: ${server.log}", System.currentTimeMillis() < end); ShadowLooper.idleMainLooper(); Thread.sleep(10)
        }
        val title = act.findViewById<TextView>(R.id.tvTitle)!!
        while (title.text.isEmpty() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        assertEquals("光学讲义", title.text.toString())
    }
}
