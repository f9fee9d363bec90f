/*
 * Copies a message's stored final HTML height from the local database onto the message. A null
 * lookup leaves the existing value untouched.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.database.AppDatabase

/**
 * 消息预处理协程封装。
 *
 * 从数据库读取消息的最终 HTML 高度，有值时写回消息。
 */
suspend fun prepareMessage(msg: TopicMessage) {
    AppDatabase.getInstance().topicMessageDao().getFinalHtmlHeight(msg.id)?.let {
        msg.finalHtmlHeight = it
    }
}
