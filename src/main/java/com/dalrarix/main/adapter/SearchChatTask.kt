/*
 * Packs the values one search chat bind needs so that bind can run later as a Runnable; run passes
 * them unchanged to SearchChatAdapter.bindSearchChat.
 */
package com.dalrarix.main.adapter

import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.network.bean.SearchMessage

class SearchChatTask(
    val adapter: SearchChatAdapter,
    val keyword: String,
    val reference: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val timestamp: Long,
    val holder: BindingViewHolder<*>,
    val message: SearchMessage,
    val flag: Boolean,
    val position: Int
) : Runnable {
    override fun run() {
        SearchChatAdapter.bindSearchChat(adapter, keyword, reference, timestamp, holder, message, flag, position)
    }
}
