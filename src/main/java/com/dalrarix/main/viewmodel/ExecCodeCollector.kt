/*
 * Sends the parameter's language and code to the execute-code API. If the response succeeds and
 * carries data, the result is stamped with the request's code id and emitted on the view model's
 * exec-code flow. A failed response or null data emits nothing.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.ExecCodeReq
import com.dalrarix.network.params.ExecCodeResp

internal class ExecCodeCollector(
    private val viewModel: SearchViewModel,
    private val param: ExecCodeH5Param
) {

    suspend operator fun invoke() {
        ApiClient.apiService()
            .executeCode(
                ExecCodeReq(
                    param.language,
                    mapOf("" to param.code)
                )
            )
            .takeIf { it.isSuc }
            ?.data
            ?.let { execCodeResp ->
                execCodeResp.codeId = param.codeId
                viewModel.execCodeFlow.emit(execCodeResp)
            }
    }

}
