/*
 * Drives the history page against a stub server. Each test signs in and stores sessions under the
 * signed-in user's uid directly in the server's store, then opens the page from home's Me tab. It
 * acts on rows and checks both what the list shows and what the server logged or kept. Each
 * deletion is confirmed by tapping tvApplyReturn in the latest dialog. The test then waits for the
 * DELETE request in the server log before it checks the list.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import android.widget.TextView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** "Me" → history lists past searches with their times, found by a word (none for a word no search has); one reopens, one is deleted, then all are cleared. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and its own
     * stored sessions.
     */
    private val server = AppServer()
    @Before fun setUp() = TopicTestKit.start(server)
    /**
     * Shuts the server down after each test, so no test sees another's server.
     */
    @After fun tearDown() = server.shutdown()

    @Test
    fun listsReopensDeletesAndClears() {
        TopicTestKit.signIn()
        // The sessions below carry this uid, so they belong to the user now signed in; !! fails
        // the test at once if sign-in left no user.
        val uid = UserServiceProvider.userInfo!!.uid
        // Question and title hold the same text, so a row can be matched by the title it shows.
        listOf("黑洞如何形成", "光合作用的原理").forEach { q ->
            server.store.put("sessions", JsonObject().apply { addProperty("question", q); addProperty("title", q); addProperty("mode", "concise"); addProperty("uid", uid) })
        }
        val home = TopicTestKit.home()
        val history = AccountKit.open<HistoryActivity>(home, AccountKit.me(home), R.id.clSearchHistory)
        val page = history.window.decorView
        // Filtering starts only once both rows are listed.
        waitFor("listed") { AccountKit.rows(page, R.id.recyclerView).size == 2 }
        fun titles() = AccountKit.rows(page, R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() }
        AccountKit.type(page, R.id.etSearch, "黑洞")
        waitFor("found", 100) { titles() == listOf("黑洞如何形成") }
        // The search bar itself must stay on screen, since it is the only way back out of the
        // empty state.
        AccountKit.type(page, R.id.etSearch, "火星")   // nothing matches: empty, with the search bar left to clear it
        waitFor("none", 100) { page.findViewById<View>(R.id.tvEmpty)!!.isShown }
        assertTrue(page.findViewById<View>(R.id.etSearch)!!.isShown)
        page.findViewById<View>(R.id.ivClear)!!.performClick()
        // Clearing the search term brings back both rows without a new word typed.
        waitFor("all again", 100) { titles().size == 2 }
        val rows = AccountKit.rows(page, R.id.recyclerView)
        // The listed order reverses the order stored: 光合作用的原理, put second, comes first, so rows[0]
        // and rows[1] below are fixed by this check.
        assertEquals(listOf("光合作用的原理", "黑洞如何形成"), rows.map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() })
        assertTrue(rows[0].findViewById<TextView>(R.id.tvTime)!!.text.isNotEmpty())

        // rows[1] is 黑洞如何形成; tapping it must start some activity.
        rows[1].performClick(); pause()
        assertNotNull(shadowOf(history).nextStartedActivity)   // the past search reopens

        // rows[0] is 光合作用的原理, so after the delete only 黑洞如何形成 may remain.
        rows[0].findViewById<View>(R.id.tvDelete)!!.performClick(); pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvApplyReturn)!!.performClick()
        waitFor("deleted") { server.log.any { it.startsWith("DELETE /api/session/") } }
        assertEquals(listOf("黑洞如何形成"), AccountKit.rows(page, R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() })

        // The title bar's right text is the clear-all control.
        history.findViewById<View>(R.id.titleBar)!!.let { (it as com.dalrarix.common.view.TitleBar).getRightTextView().performClick() }; pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvApplyReturn)!!.performClick()
        waitFor("cleared") { server.log.contains("DELETE /api/clear-history") && page.findViewById<View>(R.id.tvEmpty)!!.isShown }
        // The clear removed the one session left on the server too, not only the rows on screen.
        assertTrue(server.store.rows("sessions").isEmpty())
    }

    /** The only row deleted: the page says there is no history and offers no 删除全部. */
    @Test
    fun deletingTheLastRowShowsTheEmptyNotice() {
        TopicTestKit.signIn()
        val uid = UserServiceProvider.userInfo!!.uid
        server.store.put("sessions", JsonObject().apply { addProperty("question", "潮汐的成因"); addProperty("title", "潮汐的成因"); addProperty("mode", "concise"); addProperty("uid", uid) })
        val home = TopicTestKit.home()
        val history = AccountKit.open<HistoryActivity>(home, AccountKit.me(home), R.id.clSearchHistory)
        val page = history.window.decorView
        waitFor("listed") { AccountKit.rows(page, R.id.recyclerView).size == 1 }
        AccountKit.rows(page, R.id.recyclerView)[0].findViewById<View>(R.id.tvDelete)!!.performClick(); pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvApplyReturn)!!.performClick()
        waitFor("deleted") { server.log.any { it.startsWith("DELETE /api/session/") } }
        assertTrue(page.findViewById<View>(R.id.tvEmpty)!!.isShown)
        // With nothing listed, the title bar's clear-all text is hidden rather than left to tap.
        assertTrue(!(history.findViewById<View>(R.id.titleBar) as com.dalrarix.common.view.TitleBar).getRightTextView().isShown)
    }
}
