/*
 * Refreshes each given descendant message in the conversation database, making one call per
 * message in list order.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.database.AppDatabase

/**
 * 刷新消息作业：将对话后代消息刷新到数据库。
 */
internal class RefreshJob(
    private val descendants: List<SearchMessage>,
) {
    /**
     * An empty list makes no database calls.
     */
    suspend fun run() {
        for (subItem in descendants) {
            AppDatabase.getInstance().getConversationDao().refreshMessage(subItem.id)
        }
    }
}
