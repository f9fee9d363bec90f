package com.dalrarix.main.viewmodel

import android.text.TextUtils
import com.dalrarix.main.bean.PageIndex
import com.dalrarix.network.params.SearchParams
import theme.ThemeManager
import java.util.regex.Pattern

internal class ReferenceHtmlBuilder(
    private val regex: Pattern,
    private val references: List<SearchParams.ReferenceItem>,
    private val viewModel: SearchViewModel,
    private val type: Int?,
    private val isNewSearch: Boolean
) : (MatchResult) -> CharSequence {
    override fun invoke(result: MatchResult): CharSequence {
        val wrappedRef = result.groupValues[0]
        val indexMatcher = regex.matcher(wrappedRef)
        val indexes = mutableListOf<PageIndex>()
        while (indexMatcher.find()) {
            // A captured 12 looks up references[11]; an unparsable or out-of-range number is
            // dropped without error.
            val refIndex = indexMatcher.group(1)?.toIntOrNull()?.minus(1) ?: continue
            val refItem = references.getOrNull(refIndex) ?: continue
            indexes.add(PageIndex(refIndex, refItem))
        }
        // Sorting happens before distinctBy, so with duplicate referIds the comparator decides
        // which entry is rendered.
        if (indexes.count() > 1) {
            // 对 indexes 进行排序
            val comparator = viewModel.pageIndexComparator
            indexes.sortWith(comparator)
        }
        val html = StringBuilder()
        // Branches are tried in order: podcast title, the knowledge base label (only for new
        // searches), a PDF with a type name, then a plain bracketed number. The podcast title is
        // HTML-encoded before it goes into the markup.
        indexes.distinctBy {
            it.referId
        }.forEach { page ->
            val type = if (viewModel.searchType == "podcast" && (type != 1 || type == null)) {
                "<a href='reference://${page.index}' class='reference podcast-reference offset-ignore'>《${TextUtils.htmlEncode("${page.refItem.title}")}》</a>"
            } else if (isNewSearch && page.refItem.engine == "knowledge_base") {
                "<a href='reference://${page.index}' class='reference chat-reference offset-ignore' style='user-select: none;'>知识岛</a>"
            } else if (page.isPdf && page.typeName.isNotEmpty()) {
                // Library items and knowledge_base searches show the referId with a book icon, and
                // its asset switches to the _dark variant in dark mode. Other PDFs show referId
                // and typeName in a class named from page.type.
                if (page.typeName == "LIB" || viewModel.searchType == "knowledge_base") {
                    val imageUrl =
                        "<span class='knowledge-reference-divider'></span><img src='file:///android_asset/icon/icon_book_open${if (ThemeManager.isDarkMode()) "_dark" else ""}.svg' class='knowledge-reference-icon' style='user-select: none;'></img>"
                    "<a href='reference://${page.index}' class='reference knowledge-reference offset-ignore' style='user-select: none;'>${page.referId}$imageUrl</a>"
                } else {
                    "<a href='reference://${page.index}' class='reference ${page.type}-color offset-ignore' style='user-select: none;'>[${page.referId} ${page.typeName}]</a>"
                }
            } else {
                // Video references get an extra icon and the video-reference class; other
                // references get no icon.
                val imageUrl = if (page.refItem.isVideo()) {
                    "<img src='file:///android_asset/icon/icon_video.svg' class='video-reference-icon'></img>"
                } else ""
                "<a href='reference://${page.index}' class='reference small-font offset-ignore${if (page.refItem.isVideo()) " video-reference" else ""}' style='user-select: none;'>[${page.referId}$imageUrl]</a>"
            }
            html.append(
                type
            )
        }
        return html.toString()
    }
}
