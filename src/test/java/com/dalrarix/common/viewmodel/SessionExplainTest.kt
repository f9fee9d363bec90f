/*
 * Checks that explaining a stored search result yields a lecture page whose sentences are each
 * voiced. A result whose markdown answer carries [[n]] markers is seeded. A PptViewModel is
 * pointed at its session and result, and querySessionExplain runs. The last chapter in
 * chapterFlow's replay cache is polled until its first page is flagged sendLast. Its sentence text
 * is then checked, the voices are waited for, and a playlist row for the result is checked.
 */
package com.dalrarix.common.viewmodel

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.TopicTestKit
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** "explain" on a search result streams its narration into a lecture page whose sentences are each voiced. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class SessionExplainTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun resultIsNarratedAndVoiced() {
        // put returns the stored row, whose "id" becomes the result id.
        val result = server.store.put("results", JsonObject().apply {
            addProperty("sessionId", "s1"); addProperty("question", "光的折射")
            addProperty("answer", "## 光的折射\n\n1. 光从空气斜射入水中时，传播方向发生偏折。[[1]]\n2. 折射率越大的介质，光线偏折得越明显。[[2]]\n")
        })
        // The view model is built straight on the application, with no activity.
        val vm = PptViewModel(RuntimeEnvironment.getApplication())
        vm.pptData.sessionId = "s1"; vm.pptData.resultId = result.get("id").asString
        vm.querySessionExplain(false)
        // The replay cache is read, not collected; waitFor polls it until the first page carries
        // sendLast as true.
        waitFor("narration streamed") { vm.chapterFlow.replayCache.lastOrNull()?.pageList?.firstOrNull()?.sendLast == true }

        val chapter = vm.chapterFlow.replayCache.last()
        assertEquals(vm.pptData.resultId, chapter.id)
        val page = chapter.pageList.single()
        // Whitespace is stripped before matching, so line breaks or spaces between sentences
        // cannot fail the contains checks.
        val spoken = page.voiceSentences.joinToString("") { it.text }.replace(Regex("\\s"), "")
        assertTrue(spoken, spoken.contains("光从空气斜射入水中时，传播方向发生偏折。") && spoken.contains("光线偏折得越明显") && !spoken.contains("[[") && !spoken.contains("<"))
        assertTrue(page.voiceSentences.size >= 2)
        // Voices arrive after the text, so they need a wait of their own.
        waitFor("every sentence voiced") { page.voiceSentences.all { it.voice != null } }
        // Each voice must belong to its own sentence by id, and its text may carry a prefix but
        // must end with the sentence.
        assertTrue(page.voiceSentences.all { it.voice!!.sentenceText.endsWith(it.text) && it.voice!!.sentenceId == it.id })
        assertTrue(server.store.rows("playlist").any { it.get("resultId")?.asString == vm.pptData.resultId })
    }
}
