/*
 * Row tap handler: reads the adapter position stored in the root view's tag and, if a message
 * exists there, hands it to onMessageSelected; otherwise it does nothing.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击条目，将当前 SearchMessage 上抛外层。 */
internal class ItemClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        (searchBinding.root.tag as? Int)?.let { position ->
            adapter.getMessageAt(position)?.let {
                adapter.onMessageSelected?.invoke(it)
            }
        }
    }
}
