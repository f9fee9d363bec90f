/*
 * Drives MetaPptActivity for an uploaded document all the way to its rank sheet. A file, a chapter
 * and a comment are seeded first, the view model's init picks the chapter, and only after the app
 * has given that chapter a pptId are questions seeded under it. The rank sheet is then opened, its
 * question page polled until it lists the two matching questions, one is deleted from its row, and
 * the sheet's tab at index 2 is checked for the seeded comment.
 */
package com.dalrarix.main.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.R
import com.dalrarix.main.adapter.PptQuestionAdapter
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.fragment.PptQuestionFragment
import com.dalrarix.main.ui.fragment.PptSquareFragment
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.params.PptData
import com.google.gson.JsonObject
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest

/** In a lecture the rank sheet lists the questions asked on the chapter's slides (one can be deleted) and, on its 广场 tab, the chapter's comments. */
@RunWith(RobolectricTestRunner::class)
class PptRankTest : ServerTest() {
    /**
     * Numbers are stored as JSON numbers and anything else as its string. The row that put returns
     * is handed back, so callers can read the id it was given.
     */
    private fun row(table: String, vararg kv: Pair<String, Any>) = server.store.put(table, JsonObject().apply {
        kv.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
    })

    /**
     * A RecyclerView makes no child views until it is measured and laid out: 1080 wide exactly and
     * at most 4000 tall, so findViewHolderForAdapterPosition has holders to return.
     */
    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun chapterQuestionsAndCommentsAreListed() {
        // The id of the stored file becomes the document id used by the chapter and by PptData.
        val docId = server.store.saveFile("光学.pdf", "application/pdf", "光从空气射入水中时会发生折射。".toByteArray()).get("id").asString
        // The chapter starts with an empty pptId and covers page 1 only; the test later waits for
        // the app to fill in a pptId.
        val chapterId = row("chapters", "name" to "第1章 折射", "docId" to docId, "pptId" to "", "startPage" to 1, "endPage" to 1).get("id").asString
        row("comments", "chapterId" to chapterId, "comment" to "讲得很清楚", "uid" to "u2", "userName" to "小明", "headImgUrl" to "", "likeCount" to 0)

        val data = PptData().apply { this.docId = docId; title = "光学.pdf" }
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MetaPptActivity::class.java, MetaPptActivity.createIntent(app, data)).setup().get()
        // init runs as a coroutine in the activity's lifecycle scope, so its results are only
        // awaited through the polls that follow.
        activity.lifecycleScope.launch { activity.mViewModel.init(data, false) }   // as the player does: the document's chapters, then its first one
        waitFor("chapter selected") { activity.mViewModel.chapterFlow.replayCache.isNotEmpty() }
        waitFor("lecture is the current one", 100) { PptGlobalState.currentShareId == docId }
        // questions asked on the slides generated for the chapter
        val pptId = TopicTestKit.waitFor { activity.mViewModel.chapterFlow.replayCache.last().pptId.ifEmpty { null } }
        row("questions", "pptId" to pptId, "chapterId" to chapterId, "question" to "为什么会折射？", "answer" to "光速在两种介质中不同。", "uid" to "u1")
        row("questions", "pptId" to pptId, "chapterId" to chapterId, "question" to "折射角怎么算？", "answer" to "用折射定律。", "uid" to "u1")
        // This question belongs to another pptId and chapter, so the sheet must not list it; it
        // must also survive the deletion.
        row("questions", "pptId" to "other", "chapterId" to "other", "question" to "别的章节", "answer" to "-", "uid" to "u1")
        // Runs the main looper one second ahead, so main-thread work posted so far is done before
        // the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.mBinding.ivRank!!.performClick()

        // the sheet's pages, held by the sheet itself
        fun pages() = activity.supportFragmentManager.fragments.filterIsInstance<PptRankDialog>().firstOrNull()?.childFragmentManager?.fragments.orEmpty()
        fun questions() = pages().filterIsInstance<PptQuestionFragment>().firstOrNull()
            ?.getBinding()?.rvQuestion?.adapter as? PptQuestionAdapter
        // Yields the adapter only once it holds exactly the two questions of this chapter.
        val adapter = waitFor { questions()?.takeIf { it.itemCount == 2 } }
        // The questions show in the reverse of their seeding order.
        assertEquals(listOf("折射角怎么算？", "为什么会折射？"), adapter.getData().map { it.question })

        // deleting one asks the server to drop it and takes it off the list
        val list = laidOut(pages().filterIsInstance<PptQuestionFragment>().first().getBinding()!!.rvQuestion)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Position 1 holds 为什么会折射？, so that is the question deleted.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivDelete)!!.performClick()
        waitFor("question deleted") { adapter.itemCount == 1 }
        // sortedBy { it != "折射角怎么算？" } puts that title first, because false sorts before true; the
        // comparison then no longer depends on the store's row order.
        assertEquals(listOf("折射角怎么算？", "别的章节"), server.store.rows("questions").map { it.get("question").asString }.sortedBy { it != "折射角怎么算？" })

        // single() also fails if more than one rank sheet is attached.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PptRankDialog>().single()
        sheet.binding.tabLayout.getTabAt(2)!!.select()
        val comments = waitFor {
            pages().filterIsInstance<PptSquareFragment>().firstOrNull()
                ?.getBinding()?.recyclerView?.takeIf { (it.adapter?.itemCount ?: 0) == 1 }
        }
        // Laid out again so the holder for position 0 exists before its text is read.
        val shown = laidOut(comments).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvComment)!!.text.toString()
        assertEquals("讲得很清楚", shown)
    }
}
