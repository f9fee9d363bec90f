/*
 * Regex replacement callback that escapes Markdown marker characters in each match, leaving
 * matches that lie wholly inside a code range untouched.
 */
package com.dalrarix.main.viewmodel

internal class CodeRangeEscaper(
    private val codeRangeList: Sequence<IntRange>,
) : kotlin.jvm.functions.Function1<kotlin.text.MatchResult, CharSequence> {
    override fun invoke(result: kotlin.text.MatchResult): CharSequence {
        // A missing whole-match group gives an empty replacement, so the match is dropped.
        val group = result.groups[0] ?: return ""
        val start = group.range.first
        val end = group.range.last

        // Matches lying inside a code range are kept unchanged.
        for (range in codeRangeList) {
            // Both ends must fall in the same range, so a match that starts inside a code range
            // but ends past it is still escaped.
            if (range.first <= start && start <= range.last) {
                if (range.first <= end && end <= range.last) {
                    return group.value
                }
            }
        }

        // Markdown markers become numeric entities, e.g. "*a_b*" becomes "&#42;a&#95;b&#42;".
        return group.value
            .replace("\\", "&#92;")
            .replace("_", "&#95;")
            .replace("~", "&#126;")
            .replace("*", "&#42;")
            .replace("+", "&#43;")
            .replace("-", "&#45;")
    }
}
