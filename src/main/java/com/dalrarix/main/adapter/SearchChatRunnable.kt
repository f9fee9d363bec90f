/*
 * Captures the arguments of one search-result bind so a later run can call
 * SearchChatAdapter.runSearchChat, passing them on unchanged and in the same order.
 */
package com.dalrarix.main.adapter

import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.network.bean.SearchMessage

class SearchChatRunnable(val adapter: SearchChatAdapter,val keyword: String,val m: kotlin.jvm.internal.Ref.ObjectRef<Any?>,val holder: BindingViewHolder<*>, val isActive: Boolean, val msg: SearchMessage, val id: Long?, val position: Int, val anchor: String) : Runnable{
    override fun run() {
        SearchChatAdapter.runSearchChat(
            adapter,
            keyword,
            m,
            holder,
            isActive,
            msg,
            id,
            position,
            anchor
        )
    }
}
