/*
 * Handles a tap on the solve option by setting the title and the category name to one fixed label,
 * turning off advance mode on the search session, passing the category (which may be null) to
 * updateSolveMode, and then logging the click.
 */
package com.dalrarix.main.ui.floating

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.databinding.LayoutImageOptionsWindowBinding
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.ImageCategory
import kotlinx.coroutines.launch

class SolveOptionClickHandler(
    private val binding: LayoutImageOptionsWindowBinding,
    private val imageOptionsWindow: ImageOptionsWindow,
    private val imageCategory: ImageCategory?,
) : (View) -> Unit {
    fun onSolveClick(it: View) {
        binding.tvTitle.text = "解题"
        imageOptionsWindow.searchSession.setAdvanceMode(false)
        imageCategory?.name = "解题"
        imageCategory?.category = "题目"
        imageOptionsWindow.updateSolveMode("解题",imageCategory)
        // The event is launched in the window's lifecycle scope, so it is dropped if that
        // lifecycle is destroyed before the coroutine runs.
        imageOptionsWindow.lifecycleOwner.lifecycleScope.launch {
            trackEvent(
                "ImageOptionsWindow",
                mapOf("item" to "clickNormalAnswer", "isLogin" to true)
            )
        }
    }

    override fun invoke(view: View) = onSolveClick(view)
}
