/*
 * Checks how PptSentenceCutter splits lecture narration into sentences. splitEnglish and
 * splitChinese return Sentence lists that are compared by text alone. splitWithSpeakers also
 * reports whether each sentence belongs to the male speaker.
 */
package com.dalrarix.network.bean

import org.junit.Assert.assertEquals
import org.junit.Test

/** The narration splitting rules the lecture TTS rests on. */
class PptSentenceCutterTest {
    /**
     * Keeps only each sentence's text, so expectations can be plain string lists.
     */
    private fun texts(l: List<Sentence>) = l.map { it.text }

    @Test
    fun abbreviationsAndDecimalsDoNotEndSentences() {
        // The dot after "Dr" and the one inside "3.14159" must not end a sentence, so each input
        // gives exactly two sentences.
        assertEquals(listOf("Dr. Smith teaches physics at the university.", "His lectures are long and very detailed."),
            texts(PptSentenceCutter.splitEnglish("Dr. Smith teaches physics at the university. His lectures are long and very detailed.")))
        assertEquals(listOf("圆周率约等于3.14159，是一个无理数。", "它在几何里非常常用，出现在很多公式之中。"),
            texts(PptSentenceCutter.splitChinese("圆周率约等于3.14159，是一个无理数。它在几何里非常常用，出现在很多公式之中。")))
    }

    @Test
    fun shortSentencesMergeAndQuotesStayWithTheirSentence() {
        // Three one-word sentences come back as a single sentence, so short pieces are merged
        // rather than kept apart.
        assertEquals(listOf("Yes. No. Maybe."), texts(PptSentenceCutter.splitEnglish("Yes. No. Maybe.")))
        // The 。 inside the quotation does not split there: the closing ” stays with the first
        // sentence, and the cut comes after it.
        assertEquals(listOf("老师说：“今天我们学习牛顿第一定律。”", "请同学们打开课本第三十二页认真阅读。"),
            texts(PptSentenceCutter.splitChinese("老师说：“今天我们学习牛顿第一定律。”请同学们打开课本第三十二页认真阅读。")))
    }

    @Test
    fun speakerTagsSplitAndLabelSentences() {
        val s = PptSentenceCutter.splitWithSpeakers("[男]欢迎来到今天的物理课堂。[女]谢谢老师，我们开始吧。", "chinese")
        // A sentence after [男] has isMale true and one after [女] has false, and the tags are gone
        // from the text.
        assertEquals(listOf("欢迎来到今天的物理课堂。" to true, "谢谢老师，我们开始吧。" to false), s.map { it.text to it.isMale })
    }
}
