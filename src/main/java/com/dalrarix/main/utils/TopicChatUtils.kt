package com.dalrarix.main.utils

/** The pulse on the chat's stop button (the same animator the other pages use). */
typealias AnimUtils = PulseAnimator

/** The topic whose chat is open, so a push for it need not interrupt; the topic pages read it as [TopicHelper.currentLink]. */
object TopicTracker {
    val currentTopicId: String get() = TopicHelper.currentLink

    fun setCurrentTopicId(id: String?) {
        TopicHelper.currentLink = id.orEmpty()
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

    private val uploading = mutableListOf<com.dalrarix.network.params.FileContent>()

    /** Files of the topic still uploading; the page blinks its knowledge dot meanwhile. */
    fun getUploadingFiles(): List<com.dalrarix.network.params.FileContent> = synchronized(uploading) { uploading.toList() }

    fun setUploading(file: com.dalrarix.network.params.FileContent, isUploading: Boolean) {
        synchronized(uploading) {
            uploading.removeAll { it === file || (file.id.isNotEmpty() && it.id == file.id) }
            if (isUploading) uploading.add(file)
        }
        notifyChanged()
    }

    /** Ready for a question once no file is uploading any more. */
    fun isReady(): Boolean = getUploadingFiles().isEmpty()
}
