/*
 * Tests the mistake notebook's practice screen against a stub AppServer. The first test seeds a
 * search result and taps the result page's add-to-notebook control inside a bare FragmentActivity.
 * It takes the topic id the view model then publishes, opens MistakePracticeActivity with it and
 * marks the only question mastered. The second test seeds eleven mistakes under one topic and
 * checks that moving past the tenth loads the eleventh. Background answers return off the main
 * thread, so each step waits and idles the main looper before asserting.
 */
package com.dalrarix.main.ui.activity

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.google.gson.JsonObject
import com.dalrarix.main.ui.fragment.SearchInfoFragment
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** A wrong answer saved from the result page to the mistake notebook is practised in MistakePracticeActivity and marked mastered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class MistakePracticeTest {
    /**
     * A new stub server for each test; its store is what both tests seed and then inspect.
     */
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun practiseAndMasterASavedMistake() {
        // The result that resultId r1 names; its question and answer become the saved mistake.
        server.store.put("results", JsonObject().apply {
            addProperty("id", "r1"); addProperty("sessionId", "s1")
            addProperty("question", "牛顿第二定律的公式是什么？"); addProperty("answer", "F=ma：合力等于质量乘以加速度。")
        })
        // the result page's "加入错题本" (SearchInfoFragment → MistakeTopicLoader) saves its answer
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its binding and view model exist for the
        // next lines.
        val page = SearchInfoFragment().also { host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        // Points the page at the stored result r1 before the main looper is idled.
        page.searchViewModel.resultId = "r1"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.searchInfoBinding!!.layoutChangeMind.flError.performClick()
        // contentLiveData holds the saved topic's id once it is non-empty; that id opens the
        // practice screen below.
        val topicId = TopicTestKit.waitFor { page.searchViewModel.contentLiveData.value?.takeIf { it.isNotEmpty() } }
        // After saving, the label shows and its progress bar is hidden.
        assertTrue(page.searchInfoBinding!!.layoutChangeMind.tvError.isShown && !page.searchInfoBinding!!.layoutChangeMind.pbError.isShown)
        val intent = Intent(RuntimeEnvironment.getApplication(), MistakePracticeActivity::class.java).putExtra("id", topicId)
        val activity = Robolectric.buildActivity(MistakePracticeActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.vpQuestions)!!
        // One saved mistake means exactly one page in the pager.
        assertEquals(1, TopicTestKit.waitFor { pager.adapter?.itemCount?.takeIf { it > 0 } })

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.findViewById<android.view.View>(R.id.llCancel)!!.performClick()   // "mastered" on the only question
        val apply = activity.findViewById<TextView>(R.id.tvApply)!!
        TopicTestKit.waitFor {   // the answer comes back on another thread, then the screen moves on after 500 ms
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); apply.text.toString().takeIf { it.isNotEmpty() }
        }
        assertEquals("再次刷题", apply.text.toString())
        // The one stored mistake must now be marked mastered; single() also fails if saving made
        // more than one row.
        assertEquals(true, server.store.rows("mistakes").single().get("mastered")?.asBoolean)
        // Either the empty view shows or the pager still holds its one item.
        assertTrue(activity.findViewById<android.view.View>(R.id.llEmpty)!!.isShown || pager.adapter!!.itemCount == 1)
    }

    /** Past the last question of the first page (the notebook comes ten at a time) the next page's questions follow. */
    @Test
    fun nextPageFollowsTheFirst() {
        (1..11).forEach { n -> server.store.put("mistakes", JsonObject().apply {
            // All eleven share topicId t1 and are unmastered, so every one belongs to the list
            // opened below.
            addProperty("question", "第${n}题"); addProperty("answer", "答案$n"); addProperty("tag", "其他"); addProperty("topicId", "t1"); addProperty("mastered", false)
        }) }
        val intent = Intent(RuntimeEnvironment.getApplication(), MistakePracticeActivity::class.java).putExtra("id", "t1")
        val activity = Robolectric.buildActivity(MistakePracticeActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.vpQuestions)!!
        // Only ten arrive first, the notebook's page size.
        assertEquals(10, TopicTestKit.waitFor { pager.adapter?.itemCount?.takeIf { it > 0 } })
        // Jumps without animation to index 9, the last question of the first page.
        pager.setCurrentItem(9, false)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.findViewById<android.view.View>(R.id.llApply)!!.performClick()   // 下一题 on the page's last question
        // Tapping next there fetches the second page, bringing the count from 10 to 11.
        assertEquals(11, TopicTestKit.waitFor { pager.adapter?.itemCount?.takeIf { it > 10 } })
    }
}
