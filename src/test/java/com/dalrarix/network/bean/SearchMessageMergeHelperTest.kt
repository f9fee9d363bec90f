/*
 * Exercises SearchMessageMergeHelper on SearchMessage trees. It covers merging sibling answers
 * with the same text, folding a later copy of a message into an existing one, swapping a streaming
 * placeholder for the final message, and filling an empty final message from the streamed one.
 * Messages set only the fields each rule reads, and results are checked by id, text, status and
 * object identity.
 */
package com.dalrarix.network.bean

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that keep a chat's answers right when streamed and loaded copies meet. */
class SearchMessageMergeHelperTest {
    /**
     * Builds an assistant message whose children are the given kids; the text may be null to cover
     * absent content.
     */
    private fun msg(id: String, text: String?, vararg kids: SearchMessage) =
        SearchMessage(id = id, role = "assistant", content = Content(text, null), children = kids.toList())

    @Test
    fun siblingsWithTheSameTextMergeUnderTheSelectedOne() {
        val a = msg("a", "同一回答", msg("a1", "x")); val b = msg("b", "同一回答", msg("b1", "y"))
        // e1 has only a space and e2 has null text, so both count as having no answer text.
        val e1 = msg("e1", " "); val e2 = msg("e2", null); val c = msg("c", "另一回答")
        // Since a and b share text and b is selected, b takes a's place and its own slot is
        // dropped; e1 and e2 are not merged with each other, and c stays.
        val merged = SearchMessageMergeHelper.mergeChildrenForSameContent(listOf(a, e1, b, e2, c), "b")!!
        assertEquals(listOf("b", "e1", "e2", "c"), merged.map { it.id })
        // The kept message holds both sets of children, a's first; a1 is re-parented to b, while
        // b1 keeps the null parentId it was built with.
        assertEquals(listOf("a1" to "b", "b1" to null), merged[0].children!!.map { it.id to it.parentId })
        // With no selected id the first of the pair is kept, and its children come back as the
        // very same list object.
        assertSame(a.children, SearchMessageMergeHelper.mergeChildrenForSameContent(listOf(a, b), null)!![0].children)
    }

    @Test
    fun aStaleStreamingCopyDoesNotWipeAFinishedAnswer() {
        val done = SearchMessage(id = "m", content = Content("完整回答", null), isAnswerEnd = true, status = MessageStatus.FINISHED.status, markdownContent = "完整回答")
        // A WIP copy with shorter text and empty markdown must not overwrite the finished answer:
        // text, status and isAnswerEnd all stay.
        SearchMessageMergeHelper.mergeLatestMessageInto(done, SearchMessage(id = "m", content = Content("完整", null), status = MessageStatus.WIP.status, markdownContent = ""))
        assertEquals("完整回答" to MessageStatus.FINISHED.status, done.content!!.text to done.status)
        assertTrue(done.isAnswerEnd)

        val fresh = SearchMessage(id = "m", content = Content("新版本", null), status = MessageStatus.FINISHED.status, markdownContent = "新版本")
        // A FINISHED copy does replace the text, even though the target is already finished.
        SearchMessageMergeHelper.mergeLatestMessageInto(done, fresh)
        assertEquals("新版本", done.content!!.text)
    }

    @Test
    fun finalMessageReplacesTheStreamingOne() {
        val user = SearchMessage(id = "u", role = "user", conversationId = "c")
        val streaming = SearchMessage(id = "", role = "assistant", conversationId = "c", parentId = "u", status = MessageStatus.WIP.status)
        // The list holds an equal but separate object with an empty id, so finding the placeholder
        // cannot rest on object identity.
        val list = listOf(user, streaming.copy())      // recreated object, no id yet
        val final = SearchMessage(id = "f", role = "assistant", conversationId = "c", parentId = "u")
        // The placeholder after the user message is replaced in its place by f.
        assertEquals(listOf("u", "f"), SearchMessageMergeHelper.replaceStreamingMessage(list, streaming, final).map { it.id })
        val other = SearchMessage(id = "", role = "assistant", conversationId = "other", status = MessageStatus.WIP.status)
        // A streaming message from another conversation matches nothing, and the same list
        // instance is returned.
        assertSame(list, SearchMessageMergeHelper.replaceStreamingMessage(list, other, SearchMessage(id = "g")))
    }

    @Test
    fun streamedBodyFillsAFinalMessageWithoutOne() {
        val final = SearchMessage(id = "f", content = null, markdownContent = "")
        val streamed = SearchMessage(id = "s", content = Content("流式正文", null), markdownContent = "流式正文", totalCiteNum = 3)
        // final has no content and empty markdown, so its text, markdown and totalCiteNum (3) all
        // come from streamed.
        SearchMessageMergeHelper.mergeStreamedContent(final, streamed)
        assertEquals(Triple("流式正文", "流式正文", 3), Triple(final.content!!.text, final.markdownContent, final.totalCiteNum))
    }
}
