/*
 * Re-runs the current query as an image-scope search when the switch is clicked, with image_only
 * taken from the switch's state before the click is handled.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.databinding.ViewSearchInfoBinding

private class ImageSwitchClickListener(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        // A checked switch searches with image_only = true and then unchecks itself. An unchecked
        // switch searches with image_only = false and then checks itself, so the two branches
        // mirror each other.
        if (binding.layoutAnswerStatus.imageSwtich.isChecked) {
            fragment.startSearch(
                query = fragment.getSearchViewModel().getQuery(),
                scope = "image",
                image_only = true
            )
            binding.layoutAnswerStatus.imageSwtich.setChecked(false)
        } else {
            fragment.startSearch(
                query = fragment.getSearchViewModel().getQuery(),
                scope = "image",
                image_only = false
            )
            binding.layoutAnswerStatus.imageSwtich.setChecked(true)
        }
    }
}
