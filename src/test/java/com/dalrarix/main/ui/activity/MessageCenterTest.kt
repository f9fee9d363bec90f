/*
 * Drives the message center against a stub AppServer. Three unread messages are stored and the
 * screen is opened from the Me tab. The test then checks their order, the read request each first
 * tap sends and the page each tap opens. Steps talk to each other only through the server's store
 * and request log, so each check polls them with waitFor.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

/** "Me" → messages lists the server's messages; opening one marks it read (once) and opens its page: the top-up page, a question's topic. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    /**
     * Each test instance gets its own stub server, shut down in tearDown.
     */
    private val server = AppServer()
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun listsMessagesAndOpensOne() {
        TopicTestKit.signIn()
        listOf(41L to "积分已到账", 42L to "会员即将到期").forEach { (id, title) ->
            server.store.put("messages", JsonObject().apply { addProperty("id", id); addProperty("title", title); addProperty("content", "$title，点击查看"); addProperty("read", false); addProperty("type", "SYSTEM") })
        }
        // Unlike the two SYSTEM messages, this one has no content and carries a KNOWLEDGE resource
        // whose sourceId t-7 the tap must open.
        server.store.put("messages", JsonObject().apply { addProperty("id", 43L); addProperty("title", "有人向你提问"); addProperty("read", false); addProperty("type", "QUESTION")
            add("resources", com.google.gson.JsonParser.parseString("""[{"sourceType":"KNOWLEDGE","sourceId":"t-7"}]""")) })
        val home = TopicTestKit.home()
        val center = AccountKit.open<MessageCenterActivity>(home, AccountKit.me(home), R.id.clMessage)
        val page = center.window.decorView
        // Waits until all three stored messages are bound as rows.
        waitFor("listed", 100) { AccountKit.rows(page, R.id.recyclerView).size == 3 }
        val rows = AccountKit.rows(page, R.id.recyclerView)
        // Titles show in brackets, highest id first (43, 42, 41), so rows[2] is message 41 and
        // rows[0] is message 43.
        assertEquals(listOf("[有人向你提问]", "[会员即将到期]", "[积分已到账]"), rows.map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() })

        // Message 41 is a SYSTEM message: its tap should post the read and open a page whose url
        // holds top-up/manage.
        rows[2].performClick(); pause()
        waitFor("read") { server.log.contains("POST /api/message/read/41") }
        assertTrue(AccountKit.started(center)!!.getStringExtra("url")!!.contains("top-up/manage"))
        waitFor("marked read") { server.store.rows("messages").filter { it.get("read").asBoolean }.map { it.get("id").asLong } == listOf(41L) }   // the request is logged before the server handles it

        waitFor("dot gone") { AccountKit.rows(page, R.id.recyclerView)[2].findViewById<View>(R.id.vMessageRedDot)!!.visibility == View.GONE }   // the list's diff ran
        AccountKit.rows(page, R.id.recyclerView)[2].performClick(); pause()   // read already: it opens without a second read
        // Counts every read post so far: only the one for 41, because the second tap on an already
        // read message sends none.
        assertEquals(1, server.log.count { it.startsWith("POST /api/message/read/") })
        assertTrue(AccountKit.started(center)!!.getStringExtra("url")!!.contains("top-up/manage"))
        AccountKit.rows(page, R.id.recyclerView)[0].performClick(); pause()   // a question opens its topic
        waitFor("read") { server.log.contains("POST /api/message/read/43") }
        // The question opens TopicChatActivity, with the resource's sourceId as its id extra.
        assertEquals("t-7", AccountKit.started(center)!!.let { assertEquals(TopicChatActivity::class.java.name, it.component!!.className); it.getStringExtra("id") })
    }
}
