/*
 * Saves a message by converting it to its database entity and inserting it through the
 * conversation DAO.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase

internal suspend fun saveMessageCoroutine(message: SearchMessage) {
    AppDatabase.instance.conversationDao.insert(message.toEntity())
}
