package api

import com.google.gson.JsonObject
import com.dalrarix.main.viewmodel.TopicTestKit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer

/** J38: the unread badge counts the server's messages, the list shows them, reading one lowers the count. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class MessageCenterTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun readingAMessageLowersTheBadge() = runBlocking {
        listOf(41L to "协作邀请", 42L to "新评论").forEach { (id, title) ->
            server.store.put("messages", JsonObject().apply { addProperty("id", id); addProperty("title", title); addProperty("read", false); addProperty("type", "SYSTEM") })
        }
        assertEquals(2, ApiClient.getUnreadMessageCount().data)
        val list = ApiClient.getMessageList(0, 20).data.content
        assertEquals(setOf(41L, 42L), list.map { it.id }.toSet())
        assertEquals(0, ApiClient.markMessageRead(list.first { it.title == "新评论" }.id).errCode)
        assertEquals(1, ApiClient.getUnreadMessageCount().data)
        assertEquals(listOf(42L), ApiClient.getMessageList(0, 20).data.content.filter { it.read }.map { it.id })
    }
}
