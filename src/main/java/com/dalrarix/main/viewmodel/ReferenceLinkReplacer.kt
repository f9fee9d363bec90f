/*
 * Regex replacement callback that turns a numbered reference match into that reference's link.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.SearchParams

internal class ReferenceLinkReplacer(
    private val references: List<SearchParams.ReferenceItem>,
) : kotlin.jvm.functions.Function1<kotlin.text.MatchResult, CharSequence> {
    override fun invoke(result: kotlin.text.MatchResult): CharSequence {
        val index = result.groupValues[1].toIntOrNull() ?: return result.value
        // Numbers are 1-based, so "3" picks references[2]; any index out of range keeps the match,
        // and a null link gives "".
        val item = references.getOrNull(index - 1) ?: return result.value
        return item.link ?: ""
    }
}
