/*
 * Marks knowledge members read on the server and runs block only when the response code reports
 * success. Otherwise block is skipped.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient

/**
 * 成员更新已读协程封装。
 *
 * 请求成功后执行 block。
 */
suspend fun readMemberUpdate(
    block: () -> Unit,
) {
    val markRead = ApiClient.getInstance().markKnowledgeMemberRead()
    if (markRead.isCodeSuc()) {
        block.invoke()
    }
}
