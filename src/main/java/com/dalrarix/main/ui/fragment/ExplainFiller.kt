/*
 * When enabled, serializes the view model's search data to JSON, runs the web view's fillExplain
 * script with it, and stores the view's markdown in the repository.
 */
package com.dalrarix.main.ui.fragment

class ExplainFiller(
    private val fillExplain: Boolean,
    private val fragment: SearchInfoFragment
) : Function0<Unit> {
    override fun invoke() = syncExplain()

    fun syncExplain() {
        // With fillExplain false, the call does nothing.
        if (fillExplain) {
            val json =
                com.google.gson.Gson().toJson(
                    fragment.searchViewModel.searchData
                )
            fragment.searchInfoBinding?.markdownView?.evaluateJavascript(
                """fillExplain($json)""".trimIndent(),
                null
            )
            // Stores an empty string when the binding or view is gone.
            fragment.searchRepository.markdownContent = fragment.searchInfoBinding?.markdownView?.markdown ?: ""
        }
    }
}
