/*
 * Checks practising mistakes by tag in one Robolectric test, with its own AppServer started once
 * for the class. First it confirms that a topic with no mistakes refuses practice. Then it seeds
 * two text files and saves the answers to two questions as mistakes through the result page.
 * Finally it opens the 错题本 topic, picks one tag in the sheet, and marks that tag's single question
 * mastered.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import api.ApiClient
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** Two answers saved to the mistake notebook from the result page, then practised by one tag from the notebook topic's chat page. */
@RunWith(RobolectricTestRunner::class)
class TopicMistakeTagTest {
    companion object {
        private val server = AppServer()
        /**
         * The server must be running, with its address in both the system property and
         * ApiClient.baseUrl, before any activity is built.
         */
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /** [question] asked from home, its answer saved with the result page's "加入错题本". */
    private fun saveMistake(question: String) {
        val page = TopicTestKit.searchFromHome(question).pages.single()
        // Waits until the markdown is set and answerFinished is true, so the save acts on a
        // finished answer.
        waitFor { page.searchInfoBinding?.markdownView?.markdown?.takeIf { page.searchViewModel.answerFinished.value == true } }
        TopicTestKit.pause()
        // Counting first makes the wait independent of earlier saves: exactly one new row is
        // expected.
        val before = server.store.rows("mistakes").size
        page.searchInfoBinding!!.layoutChangeMind.flError.performClick()
        waitFor("mistake saved") { server.store.rows("mistakes").size == before + 1 }
    }

    @Test
    fun practiseTheMistakesOfOneTag() {
        TopicTestKit.signIn()
        val plain = TopicTestKit.openTopicFromHome("空专题")
        TopicTestKit.pause()
        plain.mBinding.clBottom.tvMistake.performClick()   // a topic without mistakes: nothing to practise
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "请添加错题到错题本~" }

        // The files are saved without parent or topic properties and only give the two questions
        // something to draw answers from.
        server.store.saveFile("力学.txt", "text/plain", "牛顿第二定律：合力等于质量乘以加速度，F=ma。".toByteArray())
        server.store.saveFile("光学.txt", "text/plain", "光速在真空中约为每秒三十万公里。".toByteArray())
        saveMistake("牛顿第二定律的公式")
        saveMistake("光速是多少")

        val page = TopicTestKit.openTopic(TopicTestKit.topicTab(), "错题本")
        waitFor("mistake button") { page.mBinding.clBottom.tvMistake.visibility == View.VISIBLE }
        TopicTestKit.pause()
        page.mBinding.clBottom.tvMistake.performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(com.dalrarix.main.R.id.rvTags) != null } }
        var tag: View? = waitFor { TopicTestKit.viewWithText(sheet.window!!.decorView, "光速") }
        // The text view found may have no click listener, so the walk climbs the parents until one
        // does.
        while (!tag!!.hasOnClickListeners()) tag = tag.parent as View
        TopicTestKit.pause()
        tag.performClick()
        TopicTestKit.pause()
        sheet.findViewById<View>(com.dalrarix.main.R.id.tvApply)!!.performClick()
        val practice = shadowOf(page).nextStartedActivity
        assertEquals(MistakePracticeActivity::class.java.name, practice.component!!.className)
        assertEquals("光速", practice.getStringExtra("tag"))
        val screen = Robolectric.buildActivity(MistakePracticeActivity::class.java, practice).setup().get()
        val pager = screen.findViewById<androidx.viewpager2.widget.ViewPager2>(com.dalrarix.main.R.id.vpQuestions)!!
        // Of the two saved mistakes, only one question should load for the 光速 tag.
        assertEquals(1, waitFor { pager.adapter?.itemCount?.takeIf { it > 0 } })
        assertEquals("光速", screen.findViewById<android.widget.TextView>(com.dalrarix.main.R.id.tvTitle)!!.text.toString())
        TopicTestKit.pause()
        screen.findViewById<View>(com.dalrarix.main.R.id.llCancel)!!.performClick()   // the tag's only question: mastered
        waitFor("mastered", clockStepMs = 100) { server.store.rows("mistakes").any { it.get("mastered")?.asBoolean == true } }
        // Only 光速是多少 may be mastered; the mistake under the other tag stays open.
        assertEquals(listOf("光速是多少"), server.store.rows("mistakes").filter { it.get("mastered").asBoolean }.map { it.get("question").asString })
    }
}
