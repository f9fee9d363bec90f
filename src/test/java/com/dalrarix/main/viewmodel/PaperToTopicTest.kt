/*
 * Runs ScholarViewModel.movePaperToTopic against the stub server through the real ApiClient. Each
 * test creates a topic, reads it back from the knowledge list, and moves a reference item into it.
 * The result is read from the server's file rows whose parentId is the topic's dirRootId. A
 * reference backed by a stored file lands under that file's name. One without a file lands as a
 * note of its abstract, or else as a row named by its link.
 */
package com.dalrarix.main.viewmodel

import android.app.Application
import api.ApiClient
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** A cited paper opened from an answer is put into a topic (as the scholar detail page's "+" does). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class PaperToTopicTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    /**
     * Lists the names of files directly under a directory id, in the store's row order. Rows
     * without a parentId give null and are left out.
     */
    private fun filesIn(dir: String) = server.store.rows("files").filter { it.get("parentId")?.asString == dir }.map { it.get("fileName").asString }

    @Test
    fun citedPaperGoesIntoTopic() = runBlocking {
        val paper = server.store.saveFile("光合作用综述.txt", "text/plain", "光合作用把光能转成化学能。叶绿体是它发生的场所。".toByteArray())
        val id = paper.get("id").asString
        ApiClient.getService().createTopic(CreateTopicReq("植物学", "笔记"))
        // single() also checks that exactly one topic exists, the one just created.
        val topic = ApiClient.getService().getKnowledgeSimpleList().data!!.single()

        // Looks up the reference by the saved file's id, so the item it returns is tied to a
        // stored file.
        val item = ApiClient.getService().getReference(id).data!!   // what tapping the citation opens
        assertEquals("光合作用综述.txt", item.title)
        assertTrue(ScholarViewModel().movePaperToTopic(topic, item).isSuc())
        assertEquals(listOf("光合作用综述.txt"), filesIn(topic.dirRootId))
    }

    /** Without a stored file the paper goes in as a note of its abstract, or else as its link. */
    @Test
    fun paperWithoutFileGoesInAsNoteOrLink() = runBlocking {
        ApiClient.getService().createTopic(CreateTopicReq("论文", ""))
        val topic = ApiClient.getService().getKnowledgeSimpleList().data!!.single()
        val withAbstract = SearchParams.ReferenceItem().apply { id = "r1"; title = "深度学习"; abstract = "神经网络的综述。" }
        val linkOnly = SearchParams.ReferenceItem().apply { id = "r2"; title = "链接"; link = "https://papers.example/p/42" }
        assertTrue(ScholarViewModel().movePaperToTopic(topic, withAbstract).isSuc())
        assertTrue(ScholarViewModel().movePaperToTopic(topic, linkOnly).isSuc())

        // names is indexed in the order of the two moves above: the abstract note first, then the
        // link.
        val names = filesIn(topic.dirRootId)
        assertEquals(2, names.size)
        val note = server.store.rows("files").first { it.get("fileName").asString == names[0] }
        // The note's body is read from the store's texts by file id. It opens with a "# " heading
        // of the title and contains the abstract.
        assertTrue(server.store.texts[note.get("id").asString]!!.let { it.startsWith("# 深度学习") && it.contains("神经网络的综述") })
        assertEquals("https://papers.example/p/42", names[1])
    }
}
