/*
 * Checks that a home search's answer becomes a mini PPT, using a stub server that is started per
 * test, pointed to by both the system property and ApiClient, and then signed into. Three stored
 * text files give the search material. Opening the screen with an empty answer id only shows a
 * toast. With the real id, the test waits for the view model's pages, turns one page, copies the
 * share link, and starts the PPTX export.
 */
package com.dalrarix.main.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.dalrarix.main.R
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** A home search's answer as a mini PPT (not without its id): its pages turned, shared by a link, downloaded as PPTX. */
@RunWith(RobolectricTestRunner::class)
class SearchPptScreenTest {
    private val server = AppServer()

    /**
     * The server address must be set before signIn, so that the sign-in request reaches this
     * test's server.
     */
    @Before fun setUp() { System.setProperty("dalrarix.server", server.start()); api.ApiClient.baseUrl = server.baseUrl; TopicTestKit.signIn() }
    @After fun tearDown() = server.shutdown()

    private fun View.tap() { pause(); performClick(); pause() }

    @Test
    fun answerBecomesSlidesTurnedSharedAndDownloaded() {
        // Files 折射0.txt to 折射2.txt each hold one sentence plus a common sentence, repeated twice,
        // so every file mentions 光的折射 several times.
        listOf("光从空气斜射入水中时，传播方向发生偏折，这就是光的折射。", "折射率越大的介质，光线偏折得越明显，光的折射也越强。", "光的折射使水中的筷子看起来弯折，池底看起来变浅。")
            .forEachIndexed { i, t -> server.store.saveFile("折射$i.txt", "text/plain", (t + "光的折射还说明光在不同介质中的速度不同。").repeat(2).toByteArray()) }
        val result = TopicTestKit.searchFromHome("光的折射")
        // The newest row in results is taken as this search's answer; its id is what the PPT
        // screen needs.
        val answer = waitFor { server.store.rows("results").lastOrNull() }
        SearchPptActivity.start(result, "", "光的折射")   // an answer without its id opens nothing
        assertEquals("结果ID为空", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(result).nextStartedActivity)
        SearchPptActivity.start(result, answer.get("id").asString, "光的折射")   // as the result page's PPT entry opens it
        val ppt = Robolectric.buildActivity(SearchPptActivity::class.java, shadowOf(result).nextStartedActivity).setup().get()

        // Waits until exactly one page list has been emitted and started has fired, so the page
        // count is final before it is compared.
        val pages = waitFor { ppt.mViewModel.pages.replayCache.singleOrNull()?.takeIf { ppt.mViewModel.started.replayCache.isNotEmpty() } }
        assertTrue(pages.size > 1 && pages.joinToString { it.html }.contains("光的折射"))
        assertEquals("1/${pages.size}", ppt.mBinding.tvPage.text.toString())
        ppt.mBinding.viewEndClick!!.tap()
        assertEquals("2/${pages.size}", ppt.mBinding.tvPage.text.toString())

        assertTrue(ppt.mBinding.ivShare!!.isEnabled)
        ppt.mBinding.ivShare!!.tap()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy) }.tap()   // the share sheet's copy link
        val link = (ppt.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The key is the link's last path segment; that share row's target must carry the
        // presentation's pptId.
        assertTrue(server.store.row("shares", link.substringAfterLast('/'))!!.get("target").asString.contains("pptId=${ppt.mViewModel.chapter.pptId}"))

        ppt.mBinding.ivExport!!.tap()
        // The export progress dialog is looked up by its fragment tag; waiting for it confirms the
        // export began before the server log is checked.
        waitFor { ppt.supportFragmentManager.findFragmentByTag("showExportProgressDialog") as? PptExportProgressDialog }
        assertTrue(server.log.any { it.startsWith("POST /api/search-ppt/${ppt.mViewModel.chapter.pptId}/download-ppt-create-task") })
    }
}
