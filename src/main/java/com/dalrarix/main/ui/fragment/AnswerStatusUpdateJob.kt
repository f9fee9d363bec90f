/*
 * Shows the answer-status layout with a first label, waits 500 ms, then swaps the label for one
 * chosen by the view model's search type, but only if the passed scope is still active.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 更新答案状态
 * 功能：显示答案生成的不同状态提示
 * 状态流转：
 * 1. "整理答案..." (0ms) - 初始状态
 * 2. "回答中..." (500ms) - 正常问答场景
 * 3. "撰写中..." (500ms) - 工作流场景
 */
internal suspend fun SearchInfoFragment.updateAnswerStatus(
    scope: CoroutineScope,
    viewBinding: ViewSearchInfoBinding,
) {
    viewBinding.layoutAnswerStatus.root.show()
    viewBinding.layoutAnswerStatus.tvStatus.text = "整理答案..."
    // 延迟500ms后更换状态文本
    delay(500)
    // This checks the passed scope, which need not be the caller's own coroutine, so a cancelled
    // scope keeps the first label.
    if (scope.isActive) {
        // Only the exact value "workflow" picks the writing label; any other search type gets the
        // answering label.
        viewBinding.layoutAnswerStatus.tvStatus.text = if (searchViewModel.searchType == "workflow") "撰写中..." else "回答中..."
    }
}
