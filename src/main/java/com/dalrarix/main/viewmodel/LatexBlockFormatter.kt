/*
 * Regex replacement function that turns matched LaTeX into a begin/end environment with escaped
 * content, leaving matches inside code ranges as they are.
 */
package com.dalrarix.main.viewmodel

import kotlin.text.MatchResult

class LatexBlockFormatter(
    private val codeRangeList: Sequence<IntRange>
) : (MatchResult) -> CharSequence {
    override fun invoke(result: MatchResult): CharSequence {
        // Without a whole-match group the match is replaced by an empty string.
        val match = result.groups[0] ?: return ""
        // Matches lying entirely inside a code range are left untouched
        val isCode = codeRangeList.any {
            // Both ends must fall in the same range, so a match only partly inside code, or
            // spanning two ranges, is still converted.
            match.range.first in it && match.range.last in it
        }
        return if (isCode) {
            match.value
        } else {
            // Group 1 is used as the environment name and group 2 as its body; a missing group
            // becomes empty.
            val latexType = result.groups[1]?.value ?: ""
            // Example: type "equation" with body "a_b\nc" yields \begin{equation}a&#95;b
            // c\end{equation}.
            val latexContent = result.groups[2]?.value ?: ""
            // Escape markdown-sensitive characters as HTML entities and flatten newlines
            val latex =
                latexContent
                    .replace("\\", "&#92;")
                    .replace("_", "&#95;")
                    .replace("~", "&#126;")
                    .replace("*", "&#42;")
                    .replace("+", "&#43;")
                    .replace("-", "&#45;")
                    .replace("\n", " ")
            "\\begin{$latexType}$latex\\end{$latexType}"
        }
    }
}
