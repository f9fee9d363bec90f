package com.dalrarix.main.ui.activity

/** Texts of the collect-to-topic flow of a chat answer. */
object TopicDialogBlock {
    /** Shown once an answer has been added to a topic. */
    const val QUOTE_EXPORT = "已收藏到知识库"
}
