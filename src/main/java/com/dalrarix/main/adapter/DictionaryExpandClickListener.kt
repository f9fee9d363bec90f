/*
 * Toggles the dictionary detail on tap, using the expand icon's rotation as the state: -180 means
 * open, so a tap rotates it to 0 and hides the detail, or the reverse.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class DictionaryExpandClickListener(
    private val binding: ItemSearchChatBinding
) : (View) -> Unit {
    override fun invoke(view: View) {
        val isExpanded = (binding.clDictionary.ivExpand.getRotation() == -180.0f)
        binding.clDictionary.ivExpand.animate()
            .rotation(if (isExpanded) 0.0f else -180.0f)
            .start()
        binding.clDictionary.tvDetail.setVisibleOrGone(!isExpanded)
    }
}
