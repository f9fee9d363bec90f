/*
 * Removes PDF, PPT, small-font or color, with any whitespace before them, from the matched text.
 */
package com.dalrarix.main.viewmodel

import kotlin.text.MatchResult

private val StripFormatTagsTransform: (MatchResult) -> CharSequence =
    { it.value.replace(Regex("\\s*(PDF|PPT|small-font|color)"), "") }
