/*
 * Converts the message to a database entity and inserts it through the conversation DAO, from a
 * coroutine.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase

/** 把消息保存到数据库。 */
internal suspend fun MessageSaver(item: SearchMessage) {
    val dao = AppDatabase.getInstance().getConversationDao()
    val entity = item.toEntity()
    dao.insert(entity)
}
