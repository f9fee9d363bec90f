/*
 * Escapes Markdown-significant characters in a match as HTML numeric entities, unless the match
 * lies wholly inside one given code range.
 */
package com.dalrarix.main.viewmodel

internal class CodeRangeEscaper2(
    private val codeRangeList: Sequence<IntRange>
) : (MatchResult) -> CharSequence {
    override fun invoke(result: MatchResult): CharSequence {
        val range = result.groups[0] ?: return ""
        // A match only partly inside a code range is still escaped.
        if (codeRangeList.any { range.range.first in (it.first..it.last) && range.range.last in (it.first..it.last) }) {
            return range.value
        }
        // Newlines not followed by '>' become spaces, so quote lines keep their break.
        return range.value
            .replace("\\", "&#92;")
            .replace("_", "&#95;")
            .replace("~", "&#126;")
            .replace("*", "&#42;")
            .replace("+", "&#43;")
            .replace("-", "&#45;")
            .replace("\n(?!>)".toRegex(), " ")
    }
}
