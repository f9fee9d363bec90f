package api

import com.dalrarix.network.base.StreamApi
import com.dalrarix.main.viewmodel.TopicTestKit
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** J9: a past search opens from history until the history is cleared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class ClearHistoryTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun clearedSearchNoLongerOpens() = runBlocking {
        var sid = ""
        val done = CountDownLatch(1)
        val api = StreamApi("/api/searchV2").withParams(mapOf("question" to "黑洞", "mode" to "concise")).withOnDataReceive { d, _ ->
            if (d == "[DONE]") done.countDown()
            else if (d.contains("session-created")) sid = JsonParser.parseString(d).asJsonObject.getAsJsonObject("data").get("id").asString
        }
        api.restart()
        assertTrue(done.await(20, TimeUnit.SECONDS))
        api.close()

        assertEquals(0, ApiClient.searchByHistory(sid).errCode)
        assertEquals(0, ApiClient.clearHistory().errCode)
        assertNotEquals(0, ApiClient.searchByHistory(sid).errCode)
    }
}
