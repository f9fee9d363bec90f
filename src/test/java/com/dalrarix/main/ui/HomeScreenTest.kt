/*
 * Tests the home screen's own entry points against one stub server shared by the class. The server
 * is started lazily, the first time url is read. Before each test, the base URL, mode, current
 * share id and sign-in state are reset, because the server and those globals outlive a single
 * test. Helpers do the repeated steps: reading the search home started, asking a deep-research
 * question, seeding a lecture as a file, chapter and playlist row, and sharing into
 * ImportFileActivity. The tests cover the research survey and the guest redirect, the lecture bar
 * and its playlist, drag reordering, a lecture whose document is gone, and share-in.
 */
package com.dalrarix.main.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.R
import com.dalrarix.main.adapter.PptPlaylistAdapter
import com.dalrarix.main.ui.activity.ImportFileActivity
import com.dalrarix.main.ui.dialog.PptPlaylistDialog
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import stubs.server.jo

/** The home screen's own starts: deep research (its survey), the lecture bar after a restart, share-in. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    companion object {
        private val server = AppServer()
        /**
         * The first read starts the server; startServer forces it, and base reuses the same
         * address.
         */
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * Runs before each test, so one case's mode, share id or signed-in user does not leak into the
     * next.
     */
    @Before fun base() {
        ApiClient.baseUrl = url
        AppPreferences.mode = "detail"
        PptGlobalState.currentShareId = ""
        runBlocking { UserServiceProvider.clearUserInfo() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The search the result page was opened with, once home opened it. */
    private fun searched(home: MainNewActivity): Search.Base =
        waitFor { shadowOf(home).nextStartedActivity?.getSerializableExtra("data") as? Search.Base }

    /** 深度研究 switched on in home's mode chip, [q] asked in the search dialog: the survey sheet that comes up. */
    private fun research(home: MainNewActivity, q: String): Dialog {
        // Tapping the mode chip switches to deep research; the pause lets that settle before the
        // search dialog opens.
        home.findViewById<View>(R.id.llMode)!!.performClick()
        TopicTestKit.pause()
        home.findViewById<View>(R.id.editText)!!.performClick()
        TopicTestKit.ask(q)
        // The survey sheet is told apart from other dialogs by showing and holding tvApply.
        return waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvApply) != null } }
    }

    @Test
    fun deepResearchAsksItsSurveyThenSearchesTheRewrittenQuestion() {
        TopicTestKit.signIn()
        val home = TopicTestKit.home()
        val survey = research(home, "城市热岛效应的成因")
        val list = survey.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Measuring and laying out by hand makes the RecyclerView bind rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        // The first option of the first row is picked.
        val option = (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.ViewGroup>(R.id.checkBoxContainer)!!.getChildAt(0) as CheckBox)
        option.performClick()
        survey.findViewById<View>(R.id.tvApply)!!.performClick()
        val first = searched(home)
        // The title is the question plus the picked option's text in full-width brackets; the mode
        // is sent as think-research.
        assertEquals("城市热岛效应的成因（侧重：${option.text}）", first.title)
        assertEquals("think-research", first.mode)

        // cancelling the survey researches the question as asked
        TopicTestKit.pause()
        // Cancel path: the second search keeps the question exactly as typed.
        research(home, "深海鱼类如何适应高压").findViewById<View>(R.id.tvCancel)!!.performClick()
        val second = searched(home)
        assertEquals("深海鱼类如何适应高压", second.title)
        assertEquals("think-research", second.mode)
    }

    /**
     * A guest makes the same steps, but no questionnaire request is logged, no survey shows, and
     * the next activity is a login screen.
     */
    @Test
    fun guestsMustSignInBeforeDeepResearch() {
        val home = TopicTestKit.home()
        home.findViewById<View>(R.id.llMode)!!.performClick()
        TopicTestKit.pause()
        home.findViewById<View>(R.id.editText)!!.performClick()
        TopicTestKit.ask("城市热岛效应的成因")
        TopicTestKit.pause()
        assertFalse(server.log.any { it.contains("thinking-search/questionnaire") })
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tvApply))
        val next = shadowOf(home).nextStartedActivity
        assertTrue("$next", next?.component?.className.orEmpty().contains("Login"))
    }

    /** A document read as a lecture (its chapters made as the reader asks for them), listed in the recent lectures ([order] later: read later). */
    private fun lecture(title: String, text: String, order: Int): String {
        // The file is saved with two pages of metadata; the returned row's id is the document id.
        val id = server.store.saveFile("$title.pdf", "application/pdf", text.toByteArray(), JsonObject().apply { addProperty("pages", 2) }).get("id").asString
        // Asking for chapter 1 makes the server create the chapter row that is read next; first
        // throws if none exists.
        runBlocking { ApiClient.apiService().getChapter(id, "", 1) }
        val chapter = server.store.rows("chapters").first { it.get("docId").asString == id }
        // The playlist row embeds the chapter and the document info, and order sets the day in
        // updateTime, so order 2 reads as more recent than order 1.
        server.store.put("playlist", jo("title" to title, "chapter" to chapter, "documentInfo" to jo("docId" to id, "title" to title, "summary" to "", "coverBase64" to "", "pageCount" to 2),
            "sourceType" to 1, "isExplain" to false, "order" to order)).addProperty("updateTime", "2026-01-0$order 08:00:00")   // the latest is the last read
        return id
    }

    @Test
    fun afterARestartTheBarResumesTheLastLectureAndOpensThePlaylist() {
        TopicTestKit.signIn()
        lecture("光学讲义", "光从空气射入水中时会发生折射现象。" + "水中的筷子看起来向上弯折。".repeat(8), 1)
        lecture("力学讲义", "物体在不受外力时保持静止或匀速直线运动。" + "力是改变物体运动状态的原因。".repeat(8), 2)
        val home = TopicTestKit.home()
        val bar = home.mBinding.clPptPanel
        // The bar must show the lecture with the later time, not the first one seeded.
        waitFor("bar shows the last lecture") { bar.root.visibility == View.VISIBLE && bar.tvTitle.text.toString() == "力学讲义" }
        waitFor("its chapter reloaded") { server.log.contains("GET /api/ppt/generate") }

        bar.flPlaylist.performClick()
        TopicTestKit.pause()
        // The playlist dialog is found by its fragment tag once it has been added.
        val playlist = waitFor { home.supportFragmentManager.findFragmentByTag("PptPlaylistDialog") as? PptPlaylistDialog }
        val rows = playlist.requireView().findViewById<RecyclerView>(R.id.rvPlaylist)!!
        // At least two rows, since the class-wide store can still hold rows from earlier cases.
        waitFor("both lectures listed") { rows.adapter!!.itemCount >= 2 }
        assertTrue((rows.adapter as PptPlaylistAdapter).getData().map { it.title }.containsAll(listOf("光学讲义", "力学讲义")))
    }

    /** A lecture dragged two rows down the playlist: the server keeps the order shown. */
    @Test
    fun aLectureDraggedInThePlaylistKeepsItsPlaceOnTheServer() {
        TopicTestKit.signIn()
        // Clears the shared playlist so only these three lectures are listed.
        server.store.rows("playlist").forEach { server.store.del("playlist", it.get("id").asString) }
        listOf("光学讲义", "力学讲义", "热学讲义").forEachIndexed { i, t -> lecture(t, "${t}的第一章讲的是基本概念。".repeat(8), i + 1) }
        // Counted before home starts, so the wait sees a new request.
        val asked = server.log.count { it == "GET /api/ppt/generate" }
        val home = TopicTestKit.home()
        waitFor("its chapter reloaded") { server.log.count { it == "GET /api/ppt/generate" } > asked }
        home.mBinding.clPptPanel.flPlaylist.performClick()
        TopicTestKit.pause()
        val playlist = waitFor { home.supportFragmentManager.findFragmentByTag("PptPlaylistDialog") as? PptPlaylistDialog }
        val rows = playlist.requireView().findViewById<RecyclerView>(R.id.rvPlaylist)!!
        // Returning null from the lambda keeps waitFor polling until all three holders are bound.
        val held = waitFor { (0..2).map { rows.findViewHolderForAdapterPosition(it) ?: return@waitFor null } }
        val before = (rows.adapter as PptPlaylistAdapter).getData().map { it.title }
        // the drag as the list's ItemTouchHelper reports it: the top row picked up, moved down a row at a time, dropped two rows down
        val drag = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
            .let { ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(it) as ItemTouchHelper.Callback }
        // Select, two one-row moves and clearView replay a drag that drops at clearView.
        drag.onSelectedChanged(held[0], ItemTouchHelper.ACTION_STATE_DRAG)
        drag.onMove(rows, held[0], held[1])
        drag.onMove(rows, held[0], held[2])
        drag.clearView(rows, held[0])
        val shown = (rows.adapter as PptPlaylistAdapter).getData().map { it.title }
        // Before A, B, C becomes B, C, A, with any further rows unchanged.
        assertEquals(listOf(before[1], before[2], before[0]) + before.drop(3), shown)
        // Polls the server's first playlist page until it matches the shown order; finally empties
        // the playlist even when the wait fails.
        try { waitFor("the server's order") { runBlocking { ApiClient.apiService().queryPptPlaylistV2(0).data!!.map { it.title } } == shown } }
        finally { server.store.rows("playlist").forEach { server.store.del("playlist", it.get("id").asString) } }   // the other cases list their own lectures
    }

    @Test
    fun aLastLectureWhoseDocumentIsGoneLeavesTheBarHidden() {
        TopicTestKit.signIn()
        server.store.rows("playlist").forEach { server.store.del("playlist", it.get("id").asString) }
        // The document and its chapters are removed before home starts, so the resume attempt
        // finds nothing.
        val id = lecture("热学讲义", "温度是分子热运动剧烈程度的标志。".repeat(8), 1)
        server.store.del("files", id)
        server.store.rows("chapters").filter { it.get("docId").asString == id }.forEach { server.store.del("chapters", it.get("id").asString) }
        // Counted first, so the wait needs a chapter request made by this home screen.
        val asked = server.log.count { it == "GET /api/chapter" }
        val home = TopicTestKit.home()
        waitFor("chapters asked again") { server.log.count { it == "GET /api/chapter" } > asked }
        waitFor("nothing kept to resume") { PptGlobalState.currentShareId.isEmpty() }   // it was set while the chapters were asked
        TopicTestKit.pause()
        assertTrue(home.mBinding.clPptPanel.root.visibility != View.VISIBLE)
    }

    /** [text] shared to the app (another app's share sheet → ImportFileActivity); the home screen it opens. */
    private fun share(type: String, text: String?): MainNewActivity {
        // The class name makes the intent go straight to ImportFileActivity.
        val intent = Intent(Intent.ACTION_SEND).setType(type).setClassName(app, ImportFileActivity::class.java.name)
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        val import = Robolectric.buildActivity(ImportFileActivity::class.java, intent).setup().get()
        TopicTestKit.pause()
        // Safe calls: nothing is tapped when no dialog or no tvAgree is present.
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()   // consent, when not agreed yet
        TopicTestKit.pause()
        // Home is built from whatever ImportFileActivity started, polled until it exists.
        return Robolectric.buildActivity(MainNewActivity::class.java, waitFor { shadowOf(import).nextStartedActivity }).setup().get().also { TopicTestKit.pause() }
    }

    @Test
    fun sharedTextOpensHomeWithItInTheSearchDialog() {
        for (text in listOf("为什么天空是蓝色的", "光合作用需要哪些条件")) {
            val home = share("text/plain", text)
            // The text arrives already filled into the search dialog's field.
            val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editText)!!
            assertEquals(text, input.text.toString())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivSend)!!.performClick()
            assertEquals(text, searched(home).title)
        }
        // a share the app can't take: told so, and home opens with nothing to search
        ShadowDialog.reset()
        // The dialog shadow was reset just before, so a stale search dialog cannot satisfy the
        // checks below.
        val home = share("application/zip", null)
        // Only the presence of a toast is checked, not its text.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.ivSend))
        // Null: home started no result page.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
