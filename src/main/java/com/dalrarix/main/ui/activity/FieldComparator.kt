/*
 * Orders search result items by ascending sortKey through compareValues, which puts null keys
 * before non-null ones, so it can be handed to any sort.
 */
package com.dalrarix.main.ui.activity

import com.github.barteksc.pdfviewer.model.SearchRecordItem as SearchResultItem
import java.util.Comparator

class FieldComparator<T> : Comparator<SearchResultItem> {

    override fun compare(o1: SearchResultItem, o2: SearchResultItem): Int {
        return compareValues(o1.sortKey, o2.sortKey)
    }
}
