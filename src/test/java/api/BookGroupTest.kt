package api

import com.dalrarix.network.model.GroupBookBatchReq
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.network.params.UrlReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer

/** J18: a bookshelf group is made, a book added by URL is put in it, and the group list shows it inside. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class BookGroupTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun addBookToNewGroup() = runBlocking {
        val group = ApiClient.createBookGroup(mapOf("name" to "物理")).data
        assertTrue(group.folder)
        val book = ApiClient.addBookByUrl("", UrlReq("https://files.example/notes/optics.html")).data
        assertTrue(ApiClient.groupBooksBatch(group.id, GroupBookBatchReq(listOf(book.id), null)).isCodeSuc)
        val groups = ApiClient.getBookGroups().data
        assertEquals(listOf("物理"), groups.map { it.title })
        assertEquals(listOf(book.id), groups[0].children!!.map { it.id })
    }
}
