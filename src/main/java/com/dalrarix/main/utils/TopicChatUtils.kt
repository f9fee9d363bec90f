package com.dalrarix.main.utils

/** The pulse on the chat's stop button (the same animator the other pages use). */
typealias AnimUtils = PulseAnimator

/** The topic whose chat is open, so a push for it need not interrupt. */
object TopicTracker {
    @Volatile
    var currentTopicId: String = ""
        private set

    fun setCurrentTopicId(id: String?) {
        currentTopicId = id.orEmpty()
    }
}

/** A chat's input session: tells the page when what the input shows has changed. */
class TopicChatSession {
    private var listener: (() -> Unit)? = null

    fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun notifyChanged() {
        listener?.invoke()
    }
}
