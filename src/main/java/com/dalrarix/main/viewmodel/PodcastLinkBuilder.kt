/*
 * Turns one citation match into podcast text. The inner pattern pulls one-based numbers out of the
 * match, and only numbers that name an existing reference are kept. The kept entries are sorted
 * with the view model's comparator, repeats by referId are dropped, and "(link)《title" is appended
 * for each. When the search is not a podcast search, or the constructor type is 1, each entry
 * yields empty text.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.bean.PageIndex
import com.dalrarix.network.params.SearchParams
import java.util.regex.Pattern

internal class PodcastLinkBuilder(
    private val regex: Pattern,
    private val references: List<SearchParams.ReferenceItem>,
    private val viewModel: SearchViewModel,
    private val type: Int?
) : (MatchResult) -> CharSequence {
    override fun invoke(result: MatchResult): CharSequence {
        val wrappedRef = result.groupValues[0]
        val indexMatcher = regex.matcher(wrappedRef)
        val indexes = mutableListOf<PageIndex>()
        while (indexMatcher.find()) {
            // A captured "3" selects references[2]; a missing or non-numeric group is skipped.
            val refIndex = indexMatcher.group(1)?.toIntOrNull()?.minus(1) ?: continue
            val refItem = references.getOrNull(refIndex) ?: continue
            indexes.add(PageIndex(refIndex, refItem))
        }
        if (indexes.count() > 1) {
            // 对 indexes 进行排序
            val comparator = viewModel.pageIndexComparator
            indexes.sortWith(comparator)
        }
        val html = StringBuilder()
        // distinctBy keeps the first entry of each referId, so the sort decides which one
        // survives.
        indexes.distinctBy {
            it.referId
        }.forEach { page ->
            val type = if (viewModel.searchType == "podcast" && (type != 1 || type == null)) {
                "(${references[page.index].link})《${page.refItem.title}"
            } else {
                ""
            }
            html.append(
                type
            )
        }
        return html.toString()
    }
}
