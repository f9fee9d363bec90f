/*
 * Passes the website URL of the message at the position stored in the item root's tag to the
 * adapter's share callback.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.main.databinding.ItemSearchChatBinding
import com.dalrarix.network.params.WebsiteData

internal class WebsiteClickListener(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val position = searchBinding.root.tag as? Int ?: return
        val currentItem = adapter.getMessageAt(position) ?: return
        // Nothing happens unless the realtime data is WebsiteData with a non-null url.
        val data = currentItem.realtime?.data as? WebsiteData ?: return
        adapter.onShareUrl?.invoke(data.url ?: return)
    }
}
