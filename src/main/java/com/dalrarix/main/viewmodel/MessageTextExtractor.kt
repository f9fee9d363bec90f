/*
 * Gets a message's text, with missing content or text treated as empty, and passes it through
 * QuoteUtils.getQuestionText.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage

internal object MessageTextExtractor : (SearchMessage) -> String {
    override fun invoke(it: SearchMessage): String {
        return QuoteUtils.getQuestionText(it.content?.text ?: "")
    }
}
