/*
 * Sends a selected text span to the server as an extra box and, on a success code, mirrors it into
 * the page. The request carries the search key, the span's start and end offsets, the selected
 * text and the small session id. It also sends an encrypted client payload and the view model's
 * session id. A failed code adds nothing and changes no page state.
 */
package com.dalrarix.main.ui.fragment

import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.SearchBoxReq
import com.dalrarix.network.params.SearchParams

/**
 * 解释文本：提交选中文本，成功后通过 fillExplain 填充到页面
 * */
class ExplainTextFill(
    private val searchKeyValue: String,
    private val spanStart: Int, private val spanEnd: Int,
    private val selectText: String,
    private val smallSessionId: String,
    private val fragment: SearchInfoFragment
) {

    /** 异步网络请求 */
    suspend operator fun invoke() {
        // 准备参数
        val boxReq = SearchBoxReq(
            id = searchKeyValue,
            type = 1,
            start = spanStart,
            end = spanEnd,
            selectText = selectText,
            sessionId = smallSessionId
        )
        // 网络请求
        val searchResponse = ApiClient.getService().createSearchExtraBox(
            ClientInfoUtils.buildEncryptedPayload(),
            fragment.searchViewModel.getSessionId(),
            boxReq
        )

        // 请求成功
        if (searchResponse.isCodeSuc()) {
            // The new box is appended to the view model's shared list. Its id is the response data
            // as a string, or empty when data is null.
            fragment.searchViewModel.getExtraBoxes().add(
                SearchParams.ExtraBox(
                    q = fragment.searchViewModel.getSessionId(),
                    date = TimeUtils.currentDate(),
                    text = selectText,
                    session = SearchParams.Session(smallSessionId = smallSessionId),
                    start = spanStart,
                    end = spanEnd,
                    note = "",
                    query = searchKeyValue,
                    chatId = fragment.searchRepository.getChatId(),
                    mode = 1,
                    id = searchResponse.data?.toString().orEmpty()
                )
            )
            // 列表转Json
            val extraBoxJson = Gson().toJson(fragment.searchViewModel.getExtraBoxes())
            // This runs after the JSON string is built, so the script receives the list including
            // the new box whatever this call changes.
            fragment.searchViewModel.onExtraBoxesSent()
            // 调用js方法: fillExplain([extra_box_json])
            fragment.searchInfoBinding?.markdownView?.evaluateJavascript(
                "fillExplain($extraBoxJson)".trimIndent(),
                null
            )
        }
    }
}
