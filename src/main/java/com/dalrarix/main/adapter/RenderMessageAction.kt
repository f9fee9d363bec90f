/*
 * Message action that passes the captured base H5 parameters, along with the holder and message it
 * receives, to the markdown handler's dispatchPostMessage.
 */
package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler
import com.dalrarix.network.bean.SearchMessage

class RenderMessageAction(
    private val handler: MarkdownHandler,
    private val base: BaseH5Param,
) : (BindingViewHolder<out ViewBinding>, SearchMessage) -> Unit {
    override fun invoke(messageHolder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
        handler.dispatchPostMessage(base, messageHolder, item)
    }
}
