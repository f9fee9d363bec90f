/*
 * Tap handler for the title: it reads the row position from the root tag and, if a message exists
 * there, reports it as a "title" event; otherwise nothing happens.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击标题。 */
internal class TitleClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        (searchBinding.root.tag as? Int)?.let { position ->
            val item = adapter.getMessageAt(position) ?: return@let
            adapter.onSearchEvent?.invoke("title", position, item)
        }
    }
}
