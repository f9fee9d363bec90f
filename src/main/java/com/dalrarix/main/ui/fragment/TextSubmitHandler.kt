/*
 * After text is submitted, updates the search UI and then the mode UI; the text itself is unused.
 */
package com.dalrarix.main.ui.fragment

class TextSubmitHandler(private val fragment: MainFragment) : kotlin.Function1<String, Unit> {

    fun onTextSubmitted(it: String) {
        fragment.updateSearchUi()
        fragment.refreshModeUi()
    }

    override fun invoke(it: String) = onTextSubmitted(it)
}
