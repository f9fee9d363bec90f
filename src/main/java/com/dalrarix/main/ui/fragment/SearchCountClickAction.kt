/*
 * A click callback that bumps the stored search count, hides the generate-table prompt, then
 * requests a table and refreshes the list.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import kotlin.jvm.internal.Ref

class SearchCountClickAction(
    private val searchCount: Ref.IntRef,
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : () -> Unit {
    override fun invoke() = onSearchCount()
    private fun onSearchCount() {
        // Pre-increment, so the IntRef and the stored value both hold the new count; e.g. 2
        // becomes 3.
        MmkvStore.put("searchCount", ++searchCount.element)
        binding.clGenerateTable?.root.gone()
        fragment.searchViewModel.generateTable()
        fragment.callRefreshList()
    }
}
