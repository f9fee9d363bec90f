/*
 * Sends a code-execution request through ApiClient, then, inside the page callback, builds an
 * enriched copy of the response that is handed to CodeRunResultCallback.
 */
package com.dalrarix.main.adapter

import api.ApiClient
import com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.ExecCodeReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 执行代码请求的协程：请求成功、有返回数据且 scope 仍活跃时，通过
 * [MarkdownHandler.runOnPage] 回传执行结果。
 */
class ExecCodeCoroutine(
    private val param: ExecCodeH5Param,
    private val handler: MarkdownHandler,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val rr = ApiClient.service().executeCode(
            ExecCodeReq(
                language = param.language,
                code = mapOf("" to param.code),
            )
        )
        val data = rr.data
        // The result is dropped if the scope was cancelled during the request, if the response is
        // not successful, or if it carries no data.
        if (scope.isActive && rr.isSuc && data != null) {
            handler.runOnPage {
                // A null output or error becomes an empty string before being parsed into the
                // return message for this message id.
                val parsed = StreamDataParser.parseCodeRunResultReturnMessage(
                    messageId = param.messageId,
                    output = data.output ?: "",
                    error = data.error ?: "",
                )
                // The response data is copied and stamped with the originating message id, code
                // and language, plus the parsed return message.
                val jsonParam = data.copy(
                    messageId = param.messageId,
                    code = param.code,
                    language = param.language,
                    returnMessage = parsed,
                )
                // The finished result reaches CodeRunResultCallback through withMessage, with true
                // as the first argument.
                handler.withMessage(true, CodeRunResultCallback(handler, param, jsonParam))
            }
        }
    }
}
