/*
 * Connects a reference item click and its index to the fragment's source-jump handling.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams

internal class SourceClickCallback(
    private val fragment: SearchInfoFragment
) : (SearchParams.ReferenceItem, Int) -> Unit {
    override fun invoke(item: SearchParams.ReferenceItem, index: Int) {
        // Both arguments are passed through unchanged.
        fragment.showSourceToJump(item, index)
    }
}
