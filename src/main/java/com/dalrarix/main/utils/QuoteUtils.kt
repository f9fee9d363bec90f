/*
 * Works on user questions that may carry a quoted passage, and keeps state shared across searches.
 * Raw message JSON is reduced to its text parts. Start and end markers in square brackets are
 * rewritten to quote tags, and the first quoted block is split from the question that follows it.
 * The same object also decides whether a guest has used up today's searches, using counters kept
 * in the data store.
 */
package com.dalrarix.main.utils

import com.google.gson.Gson
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.utils.DataStoreUtils
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.network.bean.TextItem

object QuoteUtils {
    /**
     * The non-greedy group with DOT_MATCHES_ALL takes only the first quote block, even when it
     * spans lines. The trailing whitespace is consumed so that the remainder begins at the
     * question.
     */
    private val QUOTE_REGEX = Regex("<quote>\\s*(.*?)\\s*</quote>\\s*", RegexOption.DOT_MATCHES_ALL)
    private val QUOTE_BLOCK_REGEX = Regex("\\[+\\s*METASO_QUOTE_START\\s*\\]+\\s*(.*?)\\s*\\[+\\s*METASO_QUOTE_END\\s*\\]+\\s*", RegexOption.DOT_MATCHES_ALL)
    /**
     * Any number of brackets matches, so "[[DALRARIX_QUOTE_START]]" is rewritten to "<quote>" just
     * like "[DALRARIX_QUOTE_START]", and one regex then parses both forms.
     */
    private val QUOTE_START_REGEX = Regex("\\[+\\s*METASO_QUOTE_START\\s*\\]+")
    private val QUOTE_END_REGEX = Regex("\\[+\\s*METASO_QUOTE_END\\s*\\]+")

    var sourceType: String = "unknown"

    /** Notes where the next search comes from (page or control), for the search's report. */
    fun trackSource(source: String) {
        sourceType = source
    }
    var sourceId: String = "unknown"

    var quoteDisplayMode: Int = 1

    val quoteCache: MutableMap<String, TranslateCache> = LinkedHashMap()

   /**
    * Only reads the counters and never increments them. A logged-in user is never limited.
    */
   fun isSearchLimitReached(mode: String): Boolean {
        var searchCount = DataStoreUtils.get("searchCount", 0) as Int
        var researchCount = DataStoreUtils.get("researchCount", 0) as Int
        val searchCount_net = DataStoreUtils.get("searchCount_net", 0) as Int
        val researchCount_net = DataStoreUtils.get("researchCount_net", 0) as Int
        val currentTime = System.currentTimeMillis()
        val savedTime = DataStoreUtils.get("lastRecordedTime", 0L) as? Long ?: 0L
        val isSameDay = TimeUtils.isSameDay(
            currentTime, savedTime
        )

        if (!LoginServiceProvider.isLogin()) {
            // Daily counters start over on a new day for guests
            if (!isSameDay) {
                DataStoreUtils.put("lastRecordedTime", currentTime)
                DataStoreUtils.put("searchCount", 0)
                DataStoreUtils.put("researchCount", 0)
                searchCount = 0
                researchCount = 0
            }
            // Research modes are checked against the research allowance and every other mode
            // against the search allowance. For example, searchCount 3 with an allowance of 3 in a
            // plain search mode returns true.
            if (researchCount >= researchCount_net && (mode == "research" || mode == "strong-research")) {
                return true
            }
            if (searchCount >= searchCount_net && mode != "research" && mode != "strong-research") {
                return true
            }
        }
        return false
    }

    /**
     * Parses a JSON array of items and concatenates the text of the "text" items only. Any parse
     * failure returns the input unchanged, or an empty string for null.
     */
    fun extractPlainText(rawText: String?): String {
        return try {
            Gson().fromJson(rawText, Array<TextItem>::class.java)
                .filter { it.type == "text" }
                .joinToString(separator = "") { it.text }
        } catch (e: Exception) {
            rawText ?: ""
        }
    }
    /**
     * Falls back to the flattened text only when the parsed question is empty.
     */
    fun getQuestionText(rawText: String?): String {
        val parsed = parseRawQuoted(rawText)
        return if (parsed.questionText.isEmpty()) extractPlainText(rawText).trim() else parsed.questionText
    }
    /**
     * Only the question parts are compared, so two messages that quote different passages but ask
     * the same thing count as equal.
     */
    fun isSameQuestion(questionA: String?, questionB: String?): Boolean {
        val textA = getQuestionText(questionA)
        val textB = getQuestionText(questionB)
        return textA == textB
    }

    fun stripQuoteTags(text: String?): String {
        return text.orEmpty()
            .replace(QUOTE_START_REGEX, "<quote>")
            .replace(QUOTE_END_REGEX, "</quote>")
    }

    fun parseQuotedContent(text: String?): QuotedContent {
        val original = stripQuoteTags(text.orEmpty())
        val match = QUOTE_REGEX.find(original)

        return if (match != null) {
            val quotedTextRaw = match.groupValues.getOrNull(1)?.trim()
            // Text before the quote block is dropped. For "<quote>abc</quote> why?" the quote is
            // "abc" and the question is "why?".
            val remaining = original.substring(match.range.last + 1).trim()
            val quoteText = quotedTextRaw?.takeIf { it.isNotEmpty() }
            // When nothing follows the quote, the whole normalized text, tags included, becomes
            // the question, so the question is never empty unless the input is blank.
            val questionText = remaining.takeIf { it.isNotEmpty() } ?: original.trim()

            QuotedContent(
                rawText = original,
                quoteText = quoteText,
                questionText = questionText
            )
        } else {
            QuotedContent(
                rawText = original,
                quoteText = null,
                questionText = original.trim()
            )
        }
    }

    fun parseRawQuoted(rawText: String?): QuotedContent {
        val plainText = extractPlainText(rawText)
        return parseQuotedContent(plainText)
    }

    data class QuotedContent(
        val rawText: String,
        val quoteText: String?,
        val questionText: String
    ) {
        val hasQuoteText: Boolean
            get() = !quoteText.isNullOrEmpty()
    }
}
