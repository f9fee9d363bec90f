/*
 * Wraps a call to TopicChatAdapter.renderWithHandler in a Runnable so the render can run later.
 * Every argument is captured at construction and passed on unchanged, in the same order, when
 * run() executes.
 */
package com.dalrarix.main.adapter

import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.network.bean.TopicMessage
import kotlin.jvm.internal.Ref

internal class ChatUpdateTask(
    private val adapter: TopicChatAdapter,
    private val text: String,
    private val ref: Ref.ObjectRef<Any?>,
    private val messageId: Long,
    private val chatInterface: TopicChatAdapter.ChatInterface,
    private val markdownView: MarkdownView,
    private val message: TopicMessage,
    private val position: Int,
    private val ids: LongArray,
    private val holder: BindingViewHolder<*>
) : Runnable {
    /**
     * ref is a shared mutable holder, so the render sees whatever it holds at run time, not at
     * construction.
     */
    override fun run() {
        TopicChatAdapter.renderWithHandler(
            adapter,
            text,
            ref,
            messageId,
            chatInterface,
            markdownView,
            message,
            position,
            ids,
            holder
        )
    }
}
