/*
 * Hides the close row of the image options window when invoked as a click handler; the clicked
 * view is not used.
 */
package com.dalrarix.main.ui.floating

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.LayoutImageOptionsWindowBinding

internal class ImageOptionsCloseClickListener(
    private val binding: LayoutImageOptionsWindowBinding
) : (View) -> Unit {

    override fun invoke(view: View) {
        onCloseClicked(view)
    }

    private fun onCloseClicked(v: View) {
        binding.llClose.gone()
    }
}
