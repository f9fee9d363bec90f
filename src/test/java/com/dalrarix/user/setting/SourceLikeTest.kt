/*
 * Drives the source-preference screen opened from "Me". After sign-in it waits for the server's
 * preference read. It then adds sites through the input row that ends each RecyclerView, reads
 * back the rows the lists show, and last checks what the server stored in its sources table.
 */
package com.dalrarix.user.setting

import android.view.View
import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** "Me" → source preferences: a liked and a blocked site are added (an empty one is refused), a liked one removed. */
@RunWith(RobolectricTestRunner::class)
class SourceLikeTest {
    private val server = AppServer()
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    /**
     * Reads the site shown by each row; the add row has no tvUrl, so mapNotNull leaves it out.
     */
    private fun sites(page: View, list: Int) = AccountKit.rows(page, list).mapNotNull { it.findViewById<TextView>(R.id.tvUrl)?.text?.toString() }

    private fun add(page: View, list: Int, url: String) {
        val row = AccountKit.rows(page, list).last()   // the add row ends each list
        AccountKit.type(row, R.id.etUrl, url)
        row.findViewById<View>(R.id.iconAdd)!!.performClick(); pause()
    }

    @Test
    fun addsBlocksAndRemovesSites() {
        TopicTestKit.signIn()
        val home = TopicTestKit.home()
        val page = AccountKit.open<SourceLikeActivity>(home, AccountKit.me(home), R.id.clSourceLike).window.decorView
        // The liked list starts with a single row, the add row, so nothing is liked before the
        // test adds a site.
        waitFor("loaded") { server.log.contains("GET /api/source-preference") && AccountKit.rows(page, R.id.rvLiked).size == 1 }

        // Submitting an empty url gives the toast checked next; the list expectations that follow
        // show that no site was added.
        add(page, R.id.rvLiked, "")
        assertEquals("请先输入内容！", ShadowToast.getTextOfLatestToast())
        add(page, R.id.rvLiked, "zh.wikipedia.org")
        waitFor("liked") { sites(page, R.id.rvLiked) == listOf("zh.wikipedia.org") }
        add(page, R.id.rvDisliked, "spam.example")
        waitFor("blocked") { sites(page, R.id.rvDisliked) == listOf("spam.example") }

        // On a row that holds a site, iconAdd acts as the remove button; the first liked row is
        // zh.wikipedia.org.
        AccountKit.rows(page, R.id.rvLiked).first().findViewById<View>(R.id.iconAdd)!!.performClick(); pause()
        waitFor("removed") { sites(page, R.id.rvLiked).isEmpty() }
        // Only the blocked site remains on the server, stored with type 1, so the liked site's
        // removal reached the server.
        assertEquals(listOf("spam.example" to 1), server.store.rows("sources").map { it.get("url").asString to it.get("type").asInt })
    }
}
