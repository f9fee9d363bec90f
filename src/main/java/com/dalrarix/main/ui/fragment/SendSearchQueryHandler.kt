/*
 * Handles submitted query text. Non-empty text opens a new search-info screen through
 * MainServiceProvider, with a Search.Base built from the view model's session ID, answer type and
 * search mode. It then launches the delayed tab reselection in the fragment's lifecycle scope.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import kotlinx.coroutines.launch

/**
 * 发送搜索查询处理器
 * 功能：收到新的查询输入时，触发新的搜索请求
 * 处理流程：
 * 1. 验证输入内容不为空
 * 2. 构建搜索请求参数（会话、查询文本、答案类型、搜索模式）
 * 3. 启动新的答案详情页面
 */
class SendSearchQueryHandler(private val fragment: SearchInfoFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        // Empty text does nothing. Whitespace-only text is not empty and still goes through. A
        // null answerType is sent as an empty string.
        if (text.isNotEmpty()) {
            // 启动新的答案详情页面
            MainServiceProvider.toSearchInfo(
                activity = fragment.requireActivity(),
                launcher = fragment.loginLauncher,
                search = Search.Base(
                    sessionId = fragment.searchViewModel.sessionId,
                    question = text,
                    answerType = fragment.searchViewModel.answerType ?: "",
                    scholarSearchMode = fragment.searchViewModel.searchMode,
                ),
            )
            // 延迟选择当前页对应的Tab
            fragment.lifecycleScope.launch {
                // Launched after toSearchInfo returns, so the 500 ms wait starts once the new
                // screen has been requested.
                fragment.selectTabDelayed()
            }
        }
    }
}
