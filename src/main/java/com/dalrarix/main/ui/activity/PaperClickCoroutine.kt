/*
 * Fetches a reference by id and, when data returns, opens the scholar detail screen with the
 * title. Otherwise it shows the server error or a no-data text.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient

/**
 * 处理论文点击的协程逻辑
 */
internal suspend fun SearchChatActivity.paperClick(id: String, title: String) {
    val response = ApiClient.getService().getReference(id)
    if (response.isSuc() && response.data != null) {
        dismissLoading()
        response.data?.let {
            ScholarDetailActivity.start(this@paperClick, it, "", "", title, "")
        }
    } else {
        dismissLoading()
        showToast(response.errMsg.ifEmpty { "暂无数据" })
    }
}
