/*
 * Measures every reference cover concurrently in the caller's scope and waits for all of them. It
 * then sorts the references widest first and hands them to PdfPreviewUpdater on the main thread.
 */
package com.dalrarix.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class PdfPreviewLoader(
    private val references: List<SearchParams.ReferenceItem>,
    private val view: RecyclerView,
    private val fragment: SearchInfoFragment
) {
    suspend fun load(scope: CoroutineScope) {
        // Measure all covers in parallel before sorting by their width
        references.map { ref ->
            scope.async {
                CoverSizeLoader(view, ref).load()
            }
        }.awaitAll()

        // Sorting must come after awaitAll because the comparator reads the widths CoverSizeLoader
        // writes; if any measurement throws, awaitAll rethrows and no update happens.
        val sorted = references.sortedWith(ReferenceWidthComparator())

        // The main dispatcher is needed because the updater touches the adapter and views.
        withContext(Dispatchers.Main) {
            PdfPreviewUpdater(view, sorted, fragment).update()
        }
    }
}
