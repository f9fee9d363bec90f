/*
 * Turns a title into a JavaScript call run in the markdown WebView, used as a (String) -> Unit
 * callback.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.databinding.ViewSearchInfoBinding

private class InsertFixedPointLambda(private val binding: ViewSearchInfoBinding) : (String) -> Unit {
    override fun invoke(title: String) = insertFixedPoint(title)
    private fun insertFixedPoint(title: String) {
        // 转义后再放入 JS 模板字符串，避免反引号等字符破坏脚本
        val escaped = title.replace("\\", "\\\\").replace("`", "\\`").replace("\$", "\\\$")
        val javascript = """
                        javascript:insertFixedPointResearch(`$escaped`)
                    """.trimIndent()
        // The null callback discards the script's result.
        binding.markdownView.evaluateJavascript(javascript, null)
    }
}
