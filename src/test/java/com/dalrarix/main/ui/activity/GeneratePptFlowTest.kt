package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.GeneratePptViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.network.download.DownloadState
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

/** A deck from the home screen's "生成幻灯片": a typed text or a picked file → outline → style → deck, a page regenerated; then its share, PPTX and PDF. */
@RunWith(RobolectricTestRunner::class)
class GeneratePptFlowTest {
    private val server = AppServer()

    @Before fun setUp() { System.setProperty("dalrarix.server", server.start()); api.ApiClient.baseUrl = server.baseUrl; TopicTestKit.signIn() }
    @After fun tearDown() = server.shutdown()

    private fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

    private fun View.tap() { pause(); performClick(); pause() }

    private fun <A : Activity> opened(from: Activity, type: Class<A>): A =
        Robolectric.buildActivity(type, waitFor { shadowOf(from).nextStartedActivity }).setup().get().also { pause() }

    /** The home screen after the launcher and consent, its "生成幻灯片" opened: the choice of inputs. */
    private fun choice(): MainNewActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        pause()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()
        val home = opened(splash, MainNewActivity::class.java)
        (home.window.decorView.find("生成幻灯片")!!.parent as View).tap()
        return home
    }

    /** From the outline page: its outline through the style page to the deck, once generated. */
    private fun deckFrom(outline: PptOutlineActivity): GeneratePptActivity {
        waitFor("outline", 100) { outline.mViewModel.doneEvents.replayCache.isNotEmpty() }   // a file's outline is done 500 ms after it shows
        outline.mBinding.llGenerate.tap()
        waitFor { outline.supportFragmentManager.findFragmentByTag("PptStyleFragment")?.view }
            .findViewById<View>(R.id.llGenerate)!!.tap()
        return opened(outline, GeneratePptActivity::class.java).also { deck -> waitFor("deck") { deck.mViewModel.doneFlow.replayCache.isNotEmpty() } }
    }

    @Test
    fun textBecomesOutlineThenDeck() {
        val home = choice()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clUploadText)!!.tap()
        val box = ShadowDialog.getLatestDialog()
        box.window!!.decorView.find("生成大纲")!!.tap()   // nothing typed: nothing starts
        assertNull(shadowOf(home).nextStartedActivity)
        val text = (1..6).joinToString("") { "第${it}节：光从空气斜射入水中时，传播方向发生偏折。折射率越大的介质，光线偏折得越明显。" }
        box.findViewById<EditText>(R.id.etText)!!.setText(text)
        box.window!!.decorView.find("生成大纲")!!.tap()

        val outline = opened(home, PptOutlineActivity::class.java)
        assertEquals(text, outline.mViewModel.input.text)
        val deck = deckFrom(outline)
        assertFalse(box.isShowing)   // the deck on its way closes the text box
        assertTrue(outline.mViewModel.outlines.first().markdown.startsWith("## 第1节"))
        val pages = deck.mViewModel.pagesFlow.replayCache.single()
        assertEquals(outline.mViewModel.outlines.size, pages.size)
        assertEquals("1/${pages.size}", deck.mBinding.tvPage.text.toString())
        deck.mBinding.viewEndClick.tap()
        assertEquals("2/${pages.size}", deck.mBinding.tvPage.text.toString())

        // the page on screen made again from its edited outline
        deck.mBinding.llEditOutline.tap()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.etContent)!!.setText("## 折射角\n- 折射角小于入射角。")
        edit.findViewById<View>(R.id.llApply)!!.tap()
        waitFor("page regenerated") { deck.mViewModel.regenerateFlow.replayCache.isNotEmpty() }
        assertTrue(deck.mViewModel.pptData.pages[1].html.contains("折射角"))
        assertEquals("## 折射角\n- 折射角小于入射角。", server.store.row("pages", pages[1].id)!!.get("voiceMd").asString)

        // shared by a link, downloaded as PPTX
        deck.mBinding.ivShare.tap()
        val link = waitFor { deck.mViewModel.lastQuestion.takeIf { it.isNotEmpty() } }   // the link handed to the share sheet
        assertTrue(server.store.row("shares", link.substringAfterLast('/'))!!.get("target").asString.contains(deck.mViewModel.sessionId))
        deck.mBinding.llDownload.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llPpt)!!.tap()
        val task = waitFor { deck.appViewModel.generatePptExportTask?.takeIf { it.downloadFlow.replayCache.lastOrNull() is DownloadState.Success } }
        assertEquals(pages.map { server.store.row("pages", it.id)!!.get("voiceMd").asString }, TopicTestKit.slideTexts(task.file!!))   // a deck of the pages' texts, the edited one too
        deck.mBinding.llDownload.tap()   // and as PDF
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llPdf)!!.tap()
        val pdf = waitFor { deck.appViewModel.generatePptExportTaskAlt?.takeIf { it.downloadFlow.replayCache.lastOrNull() is DownloadState.Success } }.file!!
        assertTrue(server.log.contains("POST /api/presentation/${deck.mViewModel.sessionId}/export-pdf-create-task"))
        assertTrue(String(pdf.readBytes(), Charsets.ISO_8859_1).startsWith("%PDF") && stubs.server.textOf(pdf.name, "application/pdf", pdf.readBytes()).contains("第1节"))   // a PDF of the page texts
    }

    /** With the network gone: sharing the deck says the link failed, and the page stays open. */
    @Test
    fun shareWithoutNetworkSaysSo() {
        val home = choice()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clUploadText)!!.tap()
        val box = ShadowDialog.getLatestDialog()
        box.findViewById<EditText>(R.id.etText)!!.setText((1..2).joinToString("") { "第${it}节：平面镜成像时，像与物到镜面的距离相等，像是虚像。" })
        box.window!!.decorView.find("生成大纲")!!.tap()
        val deck = deckFrom(opened(home, PptOutlineActivity::class.java))
        api.ApiClient.baseUrl = "http://127.0.0.1:1"   // nothing answers there
        deck.mBinding.ivShare.tap()
        waitFor("share refused") { ShadowToast.getTextOfLatestToast() == "分享链接获取失败" }
        assertFalse(deck.isFinishing)
    }

    /** A deck from a file: PPT美化 → 手机 → the picked file is uploaded in BeautyPptDialog → outline → style → deck. */
    @Test
    fun pickedFileBecomesDeck() {
        val home = choice()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clBeautyPpt)!!.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhone)!!.tap()
        val file = File(home.cacheDir, "透镜.pptx").apply { writeText("凸透镜把平行光会聚于焦点。凹透镜使平行光发散。") }
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))   // the system picker
        val beauty = ShadowDialog.getLatestDialog()
        waitFor("file parsed") { beauty.findViewById<View>(R.id.progressBar)!!.visibility == View.GONE }
        assertTrue(beauty.isShowing)   // the choice sheet closed, the upload's dialog stays
        beauty.findViewById<View>(R.id.tvConfirm)!!.tap()

        val outline = opened(home, PptOutlineActivity::class.java)
        val deck = deckFrom(outline)
        assertTrue(outline.mViewModel.outlines.first().markdown.contains("凸透镜"))
        assertTrue(deck.mViewModel.pagesFlow.replayCache.single().first().html.contains("凸透镜"))
        assertFalse(beauty.isShowing)   // the deck on its way closes the upload's dialog
        assertFalse(ViewModelProvider(home)[SearchViewModel::class.java].beautyPptFile.hasObservers())   // and it no longer follows the page's file
    }

    /** A picked file whose parse fails on the server: the upload's dialog says so and drops the file and its progress. */
    @Test
    fun failedParseDropsTheFile() {
        val home = choice()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clBeautyPpt)!!.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhone)!!.tap()
        val file = File(home.cacheDir, "棱镜.pptx").apply { writeText("白光经过三棱镜后分解成七种颜色的光。") }
        val stored = server.store.rows("files").size
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))   // the system picker
        while (server.store.rows("files").size == stored) Thread.sleep(10)   // uploaded; its parse is asked once the page runs again
        server.store.rows("files").last().addProperty("progress", -1)   // the server failed to parse it
        val beauty = ShadowDialog.getLatestDialog()
        waitFor("parse failed") { ShadowToast.getTextOfLatestToast() == "文件解析失败，请换个文件试试" }
        pause()
        assertEquals(View.GONE, beauty.findViewById<View>(R.id.progressBar)!!.visibility)
        assertEquals(View.GONE, beauty.findViewById<View>(R.id.clFileInfo)!!.visibility)
    }

    /** A deck from a file: 上传文件生成 → 选择文件 → the picked file is uploaded in the box → outline → style → deck; no file, no outline. */
    @Test
    fun uploadedFileBecomesDeck() {
        val home = choice()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clUploadFile)!!.tap()
        val box = ShadowDialog.getLatestDialog()
        val start = box.window!!.decorView.find("生成大纲")!!
        assertFalse(start.isEnabled)   // no file picked: the outline can't start
        box.window!!.decorView.find("选择文件")!!.tap()
        val file = File(home.cacheDir, "彩虹.txt").apply { writeText("阳光经过雨滴时折射和反射，形成彩虹。彩虹外圈是红色，内圈是紫色。") }
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))   // the system picker
        waitFor("file parsed") { start.isEnabled }
        start.tap()

        val outline = opened(home, PptOutlineActivity::class.java)
        val deck = deckFrom(outline)
        assertTrue(outline.mViewModel.outlines.first().markdown.contains("雨滴"))
        assertTrue(deck.mViewModel.pagesFlow.replayCache.single().first().html.contains("彩虹"))
        assertFalse(box.isShowing)   // the deck on its way closes the box
    }

    /** A deck whose later pages the server is still writing when its stream ends: the page follows its snapshots until the deck is whole. */
    @Test
    fun pollWaitsForTheWholeDeck() {
        fun page(n: Int) = JsonObject().apply { addProperty("id", "pg$n"); addProperty("pageNum", n); addProperty("html", "<section>第${n}页</section>") }
        fun deck(vararg n: Int) = JsonObject().apply { addProperty("id", "d1"); addProperty("title", "光"); addProperty("pageNum", 2); add("pages", JsonArray().apply { n.forEach { add(page(it)) } }) }
        server.store.put("presentations", deck(1))
        val vm = GeneratePptViewModel().apply { sessionId = "d1" }
        vm.syncAuthoritativeCompletion()   // what the stream's end starts
        waitFor("first page") { vm.pagesFlow.replayCache.isNotEmpty() }
        server.store.put("presentations", deck(1, 2))
        waitFor("whole deck", 100) { vm.pptData.pages.size == 2 }
    }
}
