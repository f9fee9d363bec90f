/*
 * Sends the question text taken from a message's title as a new query; a null message does
 * nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage

/**
 * 按标题搜索：将消息标题作为搜索 query 发起搜索。
 */
internal class SearchByTitleAction(
    private val item: SearchMessage?,
    private val activity: SearchChatActivity,
) : () -> Unit {
    override fun invoke() {
        item?.let { message ->
            activity.sendQuery(QuoteUtils.getQuestionText(message.title))
        }
    }
}
