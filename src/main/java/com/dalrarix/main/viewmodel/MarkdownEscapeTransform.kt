/*
 * Rebuilds each regex match with its markers intact and its inner text escaped, reading groups 1–3
 * or, when those are empty, the alternative groups 4–6.
 */
package com.dalrarix.main.viewmodel

/**
 * 匹配转换函数：保留前后标记，并将中间内容里的 \ _ ~ 转义为 HTML 实体
 */
private object MarkdownEscapeTransform : (MatchResult) -> CharSequence {
    override fun invoke(matchResult: MatchResult): CharSequence {
        // An empty group 1 means the second alternative matched, so groups 4–6 supply every part.
        val opening = matchResult.groupValues[1].ifEmpty { matchResult.groupValues[4] }
        // Example: a_b~c becomes a&#95;b&#126;c, while the markers stay unchanged.
        val content = matchResult.groupValues[2].ifEmpty { matchResult.groupValues[5] }
            .replace("\\", "&#92;")
            .replace("_", "&#95;")
            .replace("~", "&#126;")
        val closing = matchResult.groupValues[3].ifEmpty { matchResult.groupValues[6] }
        return "$opening$content$closing"
    }
}
