/*
 * Replaces each regex match with the next origin value in double brackets, e.g. origin [4, 7]
 * gives "[[4]]" then "[[7]]".
 */
package com.dalrarix.main.viewmodel

internal class OriginIndexReplacer(
    private val origin: List<Int>,
    private val index: kotlin.jvm.internal.Ref.IntRef,
) : kotlin.jvm.functions.Function1<kotlin.text.MatchResult, CharSequence> {
    override fun invoke(match: kotlin.text.MatchResult): CharSequence =
        "[[" + origin[index.element++] + "]]"
}
