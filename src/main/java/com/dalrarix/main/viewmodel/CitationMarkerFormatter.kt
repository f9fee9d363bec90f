/*
 * Regex replacement function that rewrites each match as the next number from origin, wrapped in
 * double square brackets.
 */
package com.dalrarix.main.viewmodel

import kotlin.jvm.internal.Ref
import kotlin.text.MatchResult

class CitationMarkerFormatter(
    private val origin: List<Int>,
    private val index: Ref.IntRef
) : (MatchResult) -> CharSequence {
    /**
     * The shared counter advances once per match, so a match beyond the end of origin throws.
     */
    override fun invoke(it: MatchResult): CharSequence =
        "[[${origin[index.element++]}]]"
}
