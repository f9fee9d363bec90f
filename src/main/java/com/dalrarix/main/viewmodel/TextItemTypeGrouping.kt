package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TextItem

/**
 * [Grouping] over a list of [TextItem]s keyed by [TextItem.type], with `null` types mapping to
 * the string `"null"`.
 */
private class TextItemTypeGrouping(private val source: Iterable<TextItem>) : Grouping<TextItem, String> {
    override fun sourceIterator(): Iterator<TextItem> = source.iterator()
    /**
     * A null type becomes the literal key "null", so it shares a group with items whose type is
     * the string "null".
     */
    override fun keyOf(element: TextItem): String = element.type ?: "null"
}
