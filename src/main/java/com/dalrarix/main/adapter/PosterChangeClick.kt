/*
 * Tap handler for the poster switch: it looks up the message at the position held in the root tag
 * and reports it as a "tvChangePoster" event. It returns quietly if the tag is not an Int or no
 * message exists.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击“切换为海报卡片”。 */
internal class PosterChangeClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View):Unit {
        (searchBinding.root.tag as? Int)?.let { position ->
            val item =
                adapter.getMessageAt(position)
                    ?: return
            adapter.onSearchEvent?.invoke("tvChangePoster", position, item)
        }
    }
}
