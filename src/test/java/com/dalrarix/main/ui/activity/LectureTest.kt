package com.dalrarix.main.ui.activity

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.R
import com.dalrarix.main.ui.dialog.FinishToAnswerDialog
import com.dalrarix.main.ui.dialog.PptAskQuestionDialog
import com.dalrarix.main.ui.dialog.PptChapterDialog
import com.dalrarix.main.ui.dialog.PptChapterFullDialog
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.main.ui.dialog.PptPlaySettingDialog
import com.dalrarix.main.ui.dialog.PptPlaylistDialog
import com.dalrarix.main.ui.dialog.PptRankDialog
import com.dalrarix.main.ui.dialog.PptSettingConfirmDialog
import com.dalrarix.main.ui.dialog.PptSettingFullDialog
import com.dalrarix.main.ui.dialog.PptSettingInfoDialog
import com.dalrarix.main.adapter.PptRankAdapter
import com.dalrarix.main.ui.fragment.PptQuestionFragment
import com.dalrarix.main.ui.fragment.PptRankFragment
import com.dalrarix.main.ui.fragment.PptSquareFragment
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ServiceController
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.databinding.ViewPptPlayerPanelBinding
import java.util.concurrent.TimeUnit
import stubs.server.AppServer
import stubs.server.pdfOf
import java.io.File

/** The lecture player (chapters, setting and captions; the player bar; asking, the end card, comments; export), reached from the
 *  launcher: a two-page document put on the bookshelf, opened in the reader, its 讲解 button. */
@RunWith(RobolectricTestRunner::class)
class LectureTest {
    private val server = AppServer()
    private lateinit var act: MetaPptActivity
    private lateinit var reader: MetaPdfActivity
    /** The lecture's player service, as the system runs it once started. */
    private var player: ServiceController<PptPlayerService>? = null
    private val optics = "光从空气射入水中时会发生折射现象，折射角小于入射角。" + "水中的筷子看起来向上弯折，这是因为光线在水面改变了方向。".repeat(6)
    private val lenses = "凸透镜能把平行光会聚到焦点上，焦距越短透镜越强。" + "放大镜和照相机的镜头都利用了凸透镜成像的规律。".repeat(6)

    @Before fun setUp() { TopicTestKit.start(server); PptGlobalState.currentShareId = "" }
    @After fun tearDown() = server.shutdown()

    /** Waits (the clock going on: the player's coroutines delay) until [get] gives a value. */
    private fun <T> until(what: String, get: () -> T?): T { var v: T? = null; waitFor(what, 50) { v = get(); v != null }; return v!! }
    private fun <T : Fragment> frag(cls: Class<T>, host: FragmentActivity = act): T =
        until(cls.simpleName) { host.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) && it.view != null }?.let(cls::cast) }
    /** A tap as a user makes it: a while after the last one (the app's buttons ignore taps within 500 ms). */
    private fun View.tap() { ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); performClick() }
    private fun View.doubleTap() { tap(); performClick() }
    /** The rank sheet's pages, held by the sheet itself. */
    private fun rankPages() = act.supportFragmentManager.fragments.filterIsInstance<PptRankDialog>().firstOrNull()?.childFragmentManager?.fragments.orEmpty()
    private fun Fragment.view(id: Int): View = requireView().findViewById(id)!!
    private fun Fragment.text(id: Int) = (view(id) as TextView).text.toString()
    private fun row(list: RecyclerView, i: Int): View = list.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun titleStarts(prefix: String) = waitFor("title $prefix", 50) { act.mBinding.tvTitle.text.startsWith(prefix) }

    /** From the launcher, signed in: the 书架 tab, a two-page document uploaded and tapped, the reader's 讲解 button; the
     *  player opens on its loading sheet, which then offers the setting to confirm. */
    private fun openLecture(onHome: (MainNewActivity) -> Unit = {}): PptSettingConfirmDialog {
        TopicTestKit.signIn()
        val home = TopicTestKit.home().also(onHome)
        val shelf = TopicTestKit.shelf(home)
        TopicTestKit.settle(server)   // the shelf's first loads answered: a late one would show the shelf without the upload
        TopicTestKit.upload(home, shelf, File(RuntimeEnvironment.getApplication().cacheDir, "光学讲义.pdf").apply { writeBytes(pdfOf("光学讲义", optics + "\n".repeat(40) + lenses)) })
        AppPreferences.instance.firstEnterPDF = true   // a first visit (the flag outlives a test, as the app's store does)
        until("the book on the shelf") { TopicTestKit.tapTarget(shelf, "光学讲义.pdf") }.tap()
        reader = Robolectric.buildActivity(MetaPdfActivity::class.java, TopicTestKit.started(MetaPdfActivity::class.java)).setup().get()
        // the reader's buttons take a double tap; on a first visit its 讲解 button opens the lecture and gives way to the speaker
        val first = reader.findViewById<View>(R.id.btnFirstPpt)!!
        waitFor("its two pages and the 讲解 button", 50) { reader.mBinding.pdfView.pageCount == 2 && first.isShown }
        first.doubleTap()
        assertTrue(reader.findViewById<View>(R.id.ivSpeak)!!.isShown)
        act = Robolectric.buildActivity(MetaPptActivity::class.java, TopicTestKit.started(MetaPptActivity::class.java)).setup().get()
        return frag(PptSettingConfirmDialog::class.java)
    }

    /** Picks chapter [i] in the chapter list and waits for its slides. */
    private fun pickChapter(i: Int) {
        row(frag(PptChapterFullDialog::class.java).view(R.id.rvChapter) as RecyclerView, i).tap()
        titleStarts("${i + 1} | 第${i + 1}章")
        waitFor("slides", 50) { act.mBinding.tvPage.text.endsWith("/2") }
    }

    /** The system's part: the player service the app started is created once, and given each start. */
    private fun runPlayer() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .filter { it.component?.className == PptPlayerService::class.java.name }
        .forEach { (player ?: Robolectric.buildService(PptPlayerService::class.java, it).create().also { c -> player = c }).withIntent(it).startCommand(0, 1) }

    /** A new process: the player service ends with the old one, the app starts again (the server and the app's store keep their data); its home screen. */
    private fun restart(): MainNewActivity {
        player?.destroy(); player = null
        com.dalrarix.framework.utils.ViewModelLocator.reset()   // the old process's lecture players end with it, not played on to the chapter's end
        PptGlobalState.currentShareId = ""
        RuntimeEnvironment.getApplication().onCreate()
        return TopicTestKit.home().also { runPlayer() }
    }

    private fun startChapter(i: Int) {
        openLecture().view(R.id.tvConfirm).tap()
        pickChapter(i)
    }

    @Test
    fun chooseLevelVoiceAndChaptersThenFollowTheCaptions() {
        val confirm = openLecture()
        assertEquals("入门", confirm.text(R.id.tvLevel))   // the setting the server keeps for the reader
        confirm.view(R.id.tvChange).tap()   // the full setting page
        val page = frag(PptSettingFullDialog::class.java)
        page.view(R.id.rbLevel3).tap()
        page.view(R.id.tvSure).tap()
        waitFor("setting saved", 50) { server.store.row("settings", "chapter")?.get("level")?.asInt == 3 }

        // two chapters offered; the second plays, its narration as the captions
        assertEquals(2, (frag(PptChapterFullDialog::class.java).view(R.id.rvChapter) as RecyclerView).adapter!!.itemCount)
        pickChapter(1)
        act.mBinding.tvSetting!!.tap()   // the player's setting sheet: the level chosen, a voice
        val sheet = frag(PptPlaySettingDialog::class.java)
        assertEquals("专业", sheet.text(R.id.tvLevel))
        sheet.view(R.id.clVoice).tap()
        row(frag(PptSettingInfoDialog::class.java).view(R.id.rvSecond) as RecyclerView, 0).tap()
        waitFor("voice shown", 50) { sheet.text(R.id.tvVoice) == "沉稳男声" }
        sheet.view(R.id.tvSure).tap()
        waitFor("voice saved", 50) { server.store.row("settings", "chapter")?.get("ttsTimbre")?.asString == "male-1" }
        act.mBinding.viewEndClick.tap()   // taps on the slide's edges turn its pages
        assertEquals("2/2", act.mBinding.tvPage.text.toString())
        act.mBinding.viewStartClick.tap()
        assertEquals("1/2", act.mBinding.tvPage.text.toString())
        waitFor("captions", 50) { act.mBinding.tvCaption.text.let { it.isNotEmpty() && lenses.contains(it.toString().take(8)) } }

        // the chapter sheet switches back to the first; a page range the document can't have is refused
        act.mBinding.tvChapter.tap()
        val chapters = frag(PptChapterDialog::class.java)
        chapters.view(R.id.tvCustom).tap()
        (chapters.view(R.id.etPageStart) as EditText).setText("2")
        (chapters.view(R.id.etPageEnd) as EditText).setText("1")
        chapters.view(R.id.tvConfirm).tap()
        assertEquals("请输入正确的页码范围", ShadowToast.getTextOfLatestToast())
        chapters.view(R.id.tvChapter).tap()
        row(chapters.view(R.id.rvChapter) as RecyclerView, 0).tap()
        titleStarts("1 | 第1章")
        waitFor("first chapter's captions", 50) { optics.contains(act.mBinding.tvCaption.text.toString().take(8)) }
    }

    /** On the chapter tab, with the chapter playing chosen, 确定 closes the sheet on that chapter; the custom range is not checked. */
    /** The speed sheet open while the player is re-created (the screen turned): the player comes back without it. */
    @Test
    fun speedSheetClosesWhenThePlayerIsRecreated() {
        startChapter(0)
        act.mBinding.tvSpeed!!.tap()
        frag(com.dalrarix.main.ui.dialog.SpeedSeekDialog::class.java)
        act.recreate()
        TopicTestKit.pause()
        act = androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
            .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).filterIsInstance<MetaPptActivity>().single()
        assertTrue(act.supportFragmentManager.fragments.none { it is com.dalrarix.main.ui.dialog.SpeedSeekDialog })
    }

    @Test
    fun confirmOnTheChapterTabKeepsTheChapter() {
        startChapter(0)
        act.mBinding.tvChapter.tap()
        val chapters = frag(PptChapterDialog::class.java)
        chapters.view(R.id.tvCustom).tap()
        chapters.view(R.id.tvChapter).tap()
        val confirm = chapters.view(R.id.tvConfirm)
        assertTrue(confirm.isEnabled)
        confirm.tap()
        assertNotEquals("请输入正确的页码范围", ShadowToast.getTextOfLatestToast())
        waitFor("the sheet closed", 50) { !chapters.isAdded }
        titleStarts("1 | 第1章")
    }

    @Test
    fun askInTextAnswerTheEndQuestionsCommentAndLike() {
        startChapter(0)

        // the chapter's end card: its questions open the examination page of this chapter, then the next chapter
        val end = frag(FinishToAnswerDialog::class.java)
        waitFor("answer offered", 50) { end.view(R.id.btAnswer).visibility == View.VISIBLE }
        end.view(R.id.btAnswer).tap()
        val chapterId = act.mViewModel.chapterFlow.replayCache.last().id
        val exam = generateSequence { shadowOf(act).nextStartedActivity }.mapNotNull { it.getStringExtra("url") }.first { "/ppt-examination/" in it }
        assertTrue(exam, exam.contains("/ppt-examination/$chapterId"))
        end.view(R.id.btNext).tap()
        titleStarts("2 | 第2章")
        val pptId = until("pptId") { act.mViewModel.chapterFlow.replayCache.last().pptId.ifEmpty { null } }

        // asking (the listener typed last time, so the ask page opens on its text box): an empty question is refused,
        // one is answered from the slides
        AppPreferences.instance.pptAskModeIsVoice = false
        val ask = act.mBinding.tvAsk!!
        ask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        ask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val page = frag(PptAskQuestionDialog::class.java)
        page.view(R.id.iconPptAskSend).tap()
        assertEquals("请先输入想要问的问题", ShadowToast.getTextOfLatestToast())
        (page.view(R.id.etText) as EditText).setText("为什么筷子看起来弯折？")
        page.view(R.id.iconPptAskSend).tap()
        val asked = until("question kept") { server.store.rows("questions").firstOrNull { it.get("pptId")?.asString == pptId } }
        assertTrue(asked.get("answer").asString, asked.get("answer").asString.contains("筷子"))
        waitFor("the answer drawn in its row", 50) { row(page.view(R.id.recyclerView) as RecyclerView, 0).findViewById<MarkdownView>(R.id.markdownView)!!.markdown.contains("筷子") }
        page.dismiss()

        // the lecture's sheet: the question asked, then a comment posted and liked
        act.mBinding.ivRank!!.tap()
        val questions = until("questions") { rankPages().filterIsInstance<PptQuestionFragment>().firstOrNull()?.getBinding()?.rvQuestion?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertEquals(1, questions.adapter!!.itemCount)
        frag(PptRankDialog::class.java).binding.tabLayout.getTabAt(2)!!.select()
        val square = until("PptSquareFragment") { rankPages().filterIsInstance<PptSquareFragment>().firstOrNull { it.view != null } }
        (square.view(R.id.editText) as EditText).setText("讲得很清楚")
        square.view(R.id.ivSend).tap()
        val list = until("comments") { square.getBinding()?.recyclerView?.takeIf { (it.adapter?.itemCount ?: 0) == 1 } }
        row(list, 0).findViewById<View>(R.id.tvHeart)!!.tap()
        waitFor("liked", 50) { server.store.rows("comments").single().get("likeCount").asInt == 1 }
        frag(PptRankDialog::class.java).binding.tabLayout.getTabAt(3)!!.select()
        val ranks = until("ranks") { rankPages().filterIsInstance<PptRankFragment>().firstOrNull()?.getBinding()?.recyclerView?.adapter as? PptRankAdapter }
        assertTrue(ranks.getData().single().userName.endsWith("1234"))   // the listener, signed in
    }

    /** A lecture playing shows in the reader's and home's player bars once left, and after a restart the bar resumes the last
     *  lecture from the server; the bar's play list manages on the first tap of 管理; closed, the bar is not resumed by the next start. */
    @Test
    fun playerBarOnHomeAfterTheLectureAndARestartThenClosed() {
        lateinit var home: MainNewActivity
        openLecture { home = it; runPlayer() }.view(R.id.tvConfirm).tap()
        pickChapter(0)
        runPlayer()
        act.onBackPressedDispatcher.onBackPressed()
        fun shown(bar: ViewPptPlayerPanelBinding) = bar.root.visibility == View.VISIBLE && bar.tvTitle.text.startsWith("光学讲义")
        waitFor("the reader's bar", 50) { shown(reader.mBinding.clPptPanel) }
        waitFor("home's bar", 50) { shown(home.mBinding.clPptPanel) }

        // a new process: the bar resumes the lecture read last, from the server
        home = restart()
        waitFor("the bar resumed", 50) { shown(home.mBinding.clPptPanel) }
        runPlayer()
        // its play list: the first tap of 管理 manages the list
        home.mBinding.clPptPanel.flPlaylist.tap()
        val list = frag(PptPlaylistDialog::class.java, home)
        val rows = list.view(R.id.rvPlaylist) as RecyclerView
        waitFor("the lecture listed", 50) { rows.adapter!!.itemCount > 0 }
        val titles = (0 until rows.adapter!!.itemCount).map { row(rows, it).findViewById<TextView>(R.id.tvTitle)!!.text.toString() }
        assertEquals(titles.distinct(), titles)   // each chapter listed once, though the bar's resume asked for its deck again
        assertEquals("管理", list.text(R.id.tvSelect))
        list.view(R.id.tvSelect).tap()
        assertEquals("完成", list.text(R.id.tvSelect))
        list.dismiss()

        // closed, the bar is not resumed by the next start
        home.mBinding.clPptPanel.flClose.tap()
        waitFor("last read cleared", 50) { server.store.row("marks", "lastReadCleared") != null }
        home = restart()
        // the start's answer reached home: nothing to resume (a lecture answered here would be resumed into the bar)
        waitFor("last read answered", 50) { home.appViewModel.pptLastReadFlow.replayCache.isNotEmpty() }
        assertNull(home.appViewModel.pptLastReadFlow.replayCache.last())
        assertEquals(View.GONE, home.mBinding.clPptPanel.root.visibility)
    }

    @Test
    fun exportTheSlidesAndTheVideo() {
        startChapter(0)
        val pptId = until("pptId") { act.mViewModel.chapterFlow.replayCache.last().pptId.ifEmpty { null } }
        act.mBinding.ivExport.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPpt)!!.tap()
        val progress = frag(PptExportProgressDialog::class.java)
        waitFor("exported", 50) { progress.text(R.id.tvExport) == "导出成功!" }
        val slides = TopicTestKit.slideTexts(act.appViewModel.pptExportTask!!.file!!)   // a deck of the chapter's two pages
        assertEquals(server.store.rows("pages").filter { it.get("pptId").asString == pptId }.map { it.get("voiceMd").asString }, slides)
        assertEquals(2, slides.size)

        // the video: composed (a placeholder file here), downloaded and saved
        progress.view(R.id.tvConfirm).tap()
        act.mBinding.ivExport.tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvVideo)!!.tap()
        val video = until("video export") { act.supportFragmentManager.fragments.firstOrNull { it is PptExportProgressDialog && it !== progress && it.view != null } as? PptExportProgressDialog }
        waitFor("video exported", 50) { video.text(R.id.tvExport) == "导出成功!" }
        assertTrue(server.log.contains("POST /ppt-generate-video"))
        val task = act.appViewModel.pptVideoExportTask!!
        assertTrue(server.log.contains("GET /api/ppt/${task.pptId}/download"))
        val saved = shadowOf(act.contentResolver).insertStatements.map { it.contentValues.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME) }
        assertTrue("ppt_video_${task.key}.mp4" in saved)   // the file went to the phone's videos
    }
}
