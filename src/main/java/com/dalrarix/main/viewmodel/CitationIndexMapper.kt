/*
 * Replaces each match with "[[n]]", taking n from origin in order and advancing the shared index.
 */
package com.dalrarix.main.viewmodel

import kotlin.jvm.internal.Ref

internal class CitationIndexMapper(
    private val origin: List<Int>,
    private val index: Ref.IntRef
) :
    (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult) = "[[${origin[index.element++]}]]"
}
