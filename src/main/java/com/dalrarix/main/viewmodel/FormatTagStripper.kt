package com.dalrarix.main.viewmodel

/**
 * Only whitespace before a tag is removed, so text after the tag keeps its own spacing.
 */
private val FORMAT_TAG_REGEX = Regex("""\s*(PDF|PPT|small-font|color)""")

/** Removes format tags (PDF, PPT, small-font, color) and the whitespace before them from a matched span. */
private object FormatTagStripper : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence =
        FORMAT_TAG_REGEX.replace(match.value, "")
}
