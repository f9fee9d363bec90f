/*
 * Handles a tap on the advance solve option by switching the window's search session out of
 * advance mode, setting the title and the category name to one fixed label, passing the category
 * to updateSolveMode, and then logging the click.
 */
package com.dalrarix.main.ui.floating

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.databinding.LayoutImageOptionsWindowBinding
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.ImageCategory
import kotlinx.coroutines.launch

class AdvanceSolveClickHandler(
    private val binding: LayoutImageOptionsWindowBinding,
    private val imageOptionsWindow: ImageOptionsWindow,
    private val imageCategory: ImageCategory?,
) : (View) -> Unit {
    fun onAdvanceSolveClick(it: View) {
        binding.tvTitle.text = "解题"
        imageOptionsWindow.searchSession.setAdvanceMode(false)
        // The category is changed in place; if it is null, both assignments are skipped but
        // updateSolveMode still runs with null.
        imageCategory?.name = "解题"
        imageCategory?.category = "题目"
        imageOptionsWindow.updateSolveMode("解题",imageCategory)
        // Logging runs in the window's lifecycle scope, so it does not run once that lifecycle is
        // destroyed.
        imageOptionsWindow.lifecycleOwner.lifecycleScope.launch {
            trackEvent(
                "ImageOptionsWindow",
                mapOf(
                    "item" to "clickNormalAnswer",
                    "isLogin" to true
                )
            )
        }
    }


    override fun invoke(view: View) = onAdvanceSolveClick(view)
}
