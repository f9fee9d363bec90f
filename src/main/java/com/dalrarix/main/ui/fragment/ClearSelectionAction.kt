/*
 * Clears reference and explanation selection by calling two page scripts in the markdown web view;
 * does nothing without a binding.
 */
package com.dalrarix.main.ui.fragment

class ClearSelectionAction(private val fragment: SearchInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchInfoBinding?.markdownView?.evaluateJavascript(
            "clearReferenceSelect();clearSelectExplain();",
            null
        )
    }
}
