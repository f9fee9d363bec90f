/*
 * Regexes the sentence cutter uses to find spans it keeps whole: numbered references, URLs,
 * emails, decimals, option lists, and cues that announce a list.
 */
package com.dalrarix.network.bean

internal class CompiledPatterns {
    val numberPatterns =
        listOf(
            "\\b(section|chapter|part|volume|page|figure|table|appendix|article|clause|paragraph)\\s+\\d+(\\.\\d+)*\\b".toRegex(
                RegexOption.IGNORE_CASE,
            ),
            "\\b(version|ver|v)\\s*\\d+(\\.\\d+)*\\b".toRegex(RegexOption.IGNORE_CASE),
            "\\b\\d+(\\.\\d+)*\\s*(st|nd|rd|th)\\b".toRegex(RegexOption.IGNORE_CASE),
        )

    val url = "https?://\\S+|www\\.\\S+".toRegex()

    val email = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}".toRegex()

    /**
     * Matches one marker such as "A." or "2." with its text, stopping lazily before the next
     * marker, the end, or a sentence mark.
     */
    val optionList = "([A-J]|\\d+)\\.\\s*([^.!?]*?)(?=\\s*([A-J]|\\d+)\\.\\s*|\\s*\$|[.!?])".toRegex()

    val decimal = "\\d+\\.\\d+".toRegex()

    val listIndicator = ":\\s*\$|options?\\s*:?\\s*$|choose\\s*:?\\s*\$|select\\s*:?\\s*\$".toRegex(RegexOption.IGNORE_CASE)
}
