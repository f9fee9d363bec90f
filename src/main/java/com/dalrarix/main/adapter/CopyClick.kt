/*
 * Handles a copy tap on a chat row: it reads the row position from the root view's tag and builds
 * the answer text with its citations. It stores that text and a title for the message, then
 * reports a "copy" event.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击复制按钮，把该条回答拼成复制内容后上抛外层。 */
internal class CopyClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View): Unit {
        (searchBinding.root.tag as? Int)?.let { position ->
            val item =
                adapter.getMessageAt(position)
                    ?: return
            val answerText =
                adapter.searchViewModel.formatTextWithDefaults(
                    item.renderAnswer,
                    item.citation,
                )
            // Clearing first leaves the shared copy list holding only this answer.
            adapter.searchViewModel.copyTextList().clear()
            adapter.searchViewModel.copyTextList().add(answerText)
            item.copyContent =
                adapter.searchViewModel.buildTitle()
            adapter.onSearchEvent?.invoke("copy", position, item)
        }
    }
}
