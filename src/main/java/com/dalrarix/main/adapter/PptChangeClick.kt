/*
 * Tap handler for the PPT switch: it prepares the copy data the same way the copy button does,
 * then reports the message as a "tvChangePpt" event.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击“切换为 PPT 卡片”按钮。 */
internal class PptChangeClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        (searchBinding.root.tag as? Int)?.let { position ->
            val item = adapter.getMessageAt(position) ?: return@let
            val answerText = adapter.searchViewModel.formatTextWithDefaults(
                item.renderAnswer,
                item.citation,
            )
            // The shared copy list is refilled with only this answer, and the title goes into
            // copyContent, before the event fires, so whatever receives the event can read them.
            adapter.searchViewModel.copyTextList().clear()
            adapter.searchViewModel.copyTextList().add(answerText)
            item.copyContent =
                adapter.searchViewModel.buildTitle()
            adapter.onSearchEvent?.invoke("tvChangePpt", position, item)
        }
    }
}
