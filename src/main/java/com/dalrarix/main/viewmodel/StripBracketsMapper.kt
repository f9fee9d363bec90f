/*
 * Returns capture group 1 with every [..] span removed and both ends trimmed.
 */
package com.dalrarix.main.viewmodel

internal object StripBracketsMapper : (MatchResult) -> String {

    override fun invoke(match: MatchResult): String =
        Regex("\\[.*?\\]").replace(match.groupValues[1], "").trim()

}
