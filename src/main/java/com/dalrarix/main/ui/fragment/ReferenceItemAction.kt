/*
 * Binds one reference item to the fragment so that a call with no arguments opens that item.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams

class ReferenceItemAction(
        private val fragment: SearchInfoFragment,
        private val item: SearchParams.ReferenceItem
) : () -> Unit {
    override fun invoke() {
        fragment.openReferenceItem(item)
    }
}
