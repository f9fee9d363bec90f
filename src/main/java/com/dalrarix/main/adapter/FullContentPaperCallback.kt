/*
 * Sends the stored paper id and title to the adapter's onTitleChanged listener, if one is set,
 * with nulls replaced by empty strings.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.SearchMessage

internal class FullContentPaperCallback(
    private val adapter: SearchChatAdapter,
    private val paperId: String?,
    private val title: String?,
) :
    Function1<SearchMessage, Unit> {
    override fun invoke(message: SearchMessage) {
        adapter.onTitleChanged?.invoke(paperId ?: "", title ?: "")
    }
}
