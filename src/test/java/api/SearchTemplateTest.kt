/*
 * Runs the search-template calls against a local AppServer stub under Robolectric. The one test
 * creates a template, expects it to be the only customised entry, deletes it with errCode 0 and
 * expects the customised list to be empty.
 */
package api

import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.main.viewmodel.TopicTestKit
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

/** A search template is created, listed with its template text, and gone after delete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class SearchTemplateTest {
    private val server = AppServer()

    /**
     * Each test gets a fresh kit started on this server, and the server is shut down afterwards.
     */
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun createListDelete() = runBlocking {
        val made = ApiClient.createSearchTemplate(CustomDataItem("", "", "翻译", "text", template = "把【原文】译成英文")).data
        assertTrue(made.id.isNotEmpty())
        val listed = ApiClient.getSearchTemplates().data.customized!!
        // Exact list equality assumes the server starts with no customised templates.
        assertEquals(listOf("把【原文】译成英文"), listed.map { it.template })
        assertEquals(0, ApiClient.deleteSearchTemplate(made.id).errCode)
        assertTrue(ApiClient.getSearchTemplates().data.customized.isNullOrEmpty())
    }
}
