/*
 * Returns a message's title. When the title is null or empty, it returns the metadata display
 * content if present, and otherwise whatever QuoteUtils derives from that empty title.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage

/**
 * 标题加载：获取消息的显示标题。
 */
internal class TitleProvider(
    private val item: SearchMessage,
) : () -> String {
    override fun invoke(): String {
        var title = item.title
        if (title.isNullOrEmpty()) {
            item.metadata?.displayContent?.let {
                return it
            }
            title = QuoteUtils.getQuestionText(item.title)
        }
        return title
    }
}
