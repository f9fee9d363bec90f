/*
 * Opens a ThinkFoldingDialog. Its callback finds the last markdown line that opens a
 * ponder-details element and adds or removes that line's open attribute, depending on the chosen
 * option and isDetailsAutoOpen. Only when the line changed does it pass the new state to the
 * WebView through openFinalAnswerDetails.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.ThinkFoldingDialog

/**
 * 显示详情对话框
 * 功能：显示一个对话框让用户选择思考过程的展开/折叠状态
 * 选项取值：
 * 0 - 折叠
 * 1 - 根据 isDetailsAutoOpen 决定展开或折叠
 * 2 - 展开
 * 技术实现：
 * - 修改最后一个 ponder-details 的 details 行的 open 属性
 * - 通过 JavaScript 与 WebView 交互，控制 HTML details 元素的展开状态
 */
internal fun SearchInfoFragment.showDetailsDialog() {
    ThinkFoldingDialog(requireActivity(), { retValue ->
        val openRet = searchViewModel.markdownLines.indexOfLast {
            it.startsWith("<details") && it.contains("ponder-details")
        }
        // indexOfLast gives -1 when no line matches, which fails this range check and leaves
        // isOpen null.
        val isOpen = if (openRet in 0..<searchViewModel.markdownLines.size) {
            val line = searchViewModel.markdownLines[openRet]
            when {
                // Opens for option 2, or for option 1 with auto-open off, and only when the line
                // has no "open" yet; e.g. "<details class=ponder-details>" becomes "<details open
                // class=ponder-details>".
                !line.contains("open") && (retValue == 2 ||
                        (retValue == 1
                                && !searchViewModel.isDetailsAutoOpen)) -> {
                    searchViewModel.markdownLines[openRet] = line.replace("<details", "<details open")
                    true
                }
                // Closes for option 0, or for option 1 with auto-open on; replace drops every
                // "open" occurrence in that line.
                line.contains("open") && (retValue == 0 || (retValue == 1
                        && searchViewModel.isDetailsAutoOpen)) -> {
                    searchViewModel.markdownLines[openRet] = line.replace("open", "")
                    false
                }
                else -> null
            }
        } else {
            null
        }
        // A null result leaves both the markdown list and the WebView untouched.
        isOpen?.also {
            searchInfoBinding?.markdownView?.evaluateJavascript(
                "openFinalAnswerDetails($it)",
                null
            )
        }
    }).show()
}
