package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.R
import com.dalrarix.main.ui.fragment.SearchInfoFragment
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** J3: a question asked on the home screen is answered on the result page, one SearchInfoFragment per question. */
@RunWith(RobolectricTestRunner::class)
class SearchResultTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()

        /** The answer of [page] once its stream ended. */
        fun answerOf(page: SearchInfoFragment): String =
            waitFor { page.searchInfoBinding?.markdownView?.markdown?.takeIf { page.searchViewModel.answerFinished.value == true } }
    }

    @Test
    fun twoQuestionsAreAnsweredOneUnderTheOther() {
        server.store.saveFile("潮汐.txt", "text/plain", "潮汐由月球引力引起，每天涨落两次。月球距地球约三十八万公里。".toByteArray())
        val page = TopicTestKit.searchFromHome("潮汐的成因")
        val first = answerOf(page.pages.single())
        assertTrue(first, first.startsWith("## 潮汐的成因") && first.contains("《潮汐.txt》"))
        val bottom = page.mBinding.clBottomView
        assertTrue(bottom.ivSearchBottom.isShown && bottom.ivStop.visibility == View.GONE)

        TopicTestKit.pause()
        bottom.ivSearchBottom.performClick()
        TopicTestKit.ask("")   // an empty question is refused: the dialog stays, nothing is searched
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, page.pages.size)
        TopicTestKit.ask("月球离地球多远")
        assertEquals(2, page.pages.size)
        val second = answerOf(page.pages[1])
        assertTrue(second, second.startsWith("## 月球离地球多远") && second.contains("三十八万公里"))
        assertEquals(first, page.pages[0].searchInfoBinding!!.markdownView.markdown)
        assertTrue(bottom.ivSearchBottom.isShown)
        assertEquals(2, server.log.count { it == "GET /api/searchV2" })
    }
}
