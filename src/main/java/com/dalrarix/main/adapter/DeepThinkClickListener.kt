/*
 * Handles a tap on the deep-think card by storing in preferences that the card was dismissed,
 * swapping the card for the deep-think view, and then focusing the message's web view and asking
 * its page to focus its last node.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class DeepThinkClickListener(
    private val binding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        AppPreferences.deepThinkCard = false
        binding.clDeepThinkCard.getRoot().invisible()
        binding.clDeepThink.show()
        // Posting defers the focus until after the current UI work, once the visibility swap has
        // been queued.
        view.post { focusLastNode(adapter, binding) }
    }

    private fun focusLastNode(adapter: SearchChatAdapter, binding: ItemSearchChatBinding) {
        val webView = adapter.findWebView(binding)
        adapter.focusWebView(webView)
        adapter.sendH5Request(BaseH5Req("focusLastNode"), webView)
    }
}
