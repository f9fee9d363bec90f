/*
 * Merges server page lists into the pages already shown. reconcileSnapshot decides whether the
 * server list is complete enough to replace the visible pages outright. Otherwise, each server
 * page is upserted into the visible list, matched by page number or id. Both reconcilePages and
 * upsertPage rewrite page.index in place so it follows list position.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.GPptChapter
import com.dalrarix.network.params.PptPage

internal fun copyPages(pages: List<PptPage>): List<PptPage> =
    pages.toList()

/**
 * For example, with an expected count of 10, a server count of 10 or 12 passes and 9 fails, while
 * an expected count of 0 or less accepts any positive count.
 */
internal fun isValidServerCount(expectedCount: Int, serverCount: Int): Boolean =
    serverCount > 0 && (expectedCount <= 0 || serverCount >= expectedCount)

/**
 * Mutates serverChapter in place, copying each field from visibleChapter only where the server
 * value is blank, null or empty; extraInfo is copied only when it is null.
 */
internal fun mergeChapterFields(visibleChapter: GPptChapter, serverChapter: GPptChapter) {
    if (serverChapter.id.isBlank()) {
        serverChapter.id = visibleChapter.id
    }
    if (serverChapter.style.isNullOrBlank()) {
        serverChapter.style = visibleChapter.style
    }
    if (serverChapter.title.isNullOrBlank()) {
        serverChapter.title = visibleChapter.title
    }
    if (serverChapter.theme.isBlank()) {
        serverChapter.theme = visibleChapter.theme
    }
    if (serverChapter.lang.isBlank()) {
        serverChapter.lang = visibleChapter.lang
    }
    if (serverChapter.uid.isBlank()) {
        serverChapter.uid = visibleChapter.uid
    }
    if (serverChapter.imgStyle.isNullOrBlank()) {
        serverChapter.imgStyle = visibleChapter.imgStyle
    }
    if (serverChapter.outLines.isNullOrEmpty()) {
        serverChapter.outLines = visibleChapter.outLines
    }
    if (serverChapter.extraInfo == null) {
        serverChapter.extraInfo = visibleChapter.extraInfo
    }
}

internal fun reconcilePages(
    visiblePages: List<PptPage>,
    serverPages: List<PptPage>,
    serverAuthoritative: Boolean,
): MutableList<PptPage> {
    val resolved = if (serverAuthoritative) {
        serverPages.toMutableList()
    } else {
        // Upserts server pages one by one into a copy of the visible list, so a later server page
        // with the same number or id replaces an earlier one.
        serverPages.fold(visiblePages.toList()) { pages, serverPage ->
            upsertPage(pages, serverPage)
        }.toMutableList()
    }
    resolved.forEachIndexed { index, page -> page.index = index }
    return resolved
}

internal fun reconcileSnapshot(
    visiblePages: List<PptPage>,
    serverPages: List<PptPage>,
    expectedCount: Int,
): GeneratedPptSnapshotReconciliation {
    val serverSnapshotComplete = isValidServerCount(expectedCount, serverPages.size)
    return GeneratedPptSnapshotReconciliation(
        pages = reconcilePages(visiblePages, serverPages, serverSnapshotComplete),
        serverSnapshotComplete = serverSnapshotComplete,
    )
}

// Looks a page up by id, then by page number, and finally falls back to its stored index.
internal fun findPageIndex(pages: List<PptPage>, page: PptPage?): Int {
    if (pages.isEmpty()) return -1
    // A null page maps to the first position, and an empty list to -1.
    if (page == null) return 0
    val idIndex = if (page.id.isNotEmpty()) {
        pages.indexOfFirst { it.id == page.id }
    } else {
        -1
    }
    if (idIndex >= 0) return idIndex
    val pageNumIndex = if (page.pageNum > 0) {
        pages.indexOfFirst { it.pageNum == page.pageNum }
    } else {
        -1
    }
    if (pageNumIndex >= 0) return pageNumIndex
    // For example, a stored index of 7 in a five-page list gives 4.
    return page.index.coerceAtMost(pages.lastIndex)
}

internal fun upsertPage(pages: List<PptPage>, incoming: PptPage): MutableList<PptPage> {
    val mutablePages = pages.toMutableList()
    // Page number and id are tested in one predicate, so the first page that matches either one is
    // replaced.
    val existingIndex = mutablePages.indexOfFirst { existing ->
        (incoming.pageNum > 0 && existing.pageNum == incoming.pageNum) ||
            (incoming.id.isNotEmpty() && existing.id == incoming.id)
    }
    if (existingIndex >= 0) {
        mutablePages[existingIndex] = incoming
    } else {
        mutablePages.add(incoming)
    }
    // Pages without a page number go to the end.
    mutablePages.sortBy { page ->
        if (page.pageNum > 0) page.pageNum else Int.MAX_VALUE
    }
    // Indexes are reset after sorting so that they follow page-number order.
    mutablePages.forEachIndexed { index, page -> page.index = index }
    return mutablePages
}
