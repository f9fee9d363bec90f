/*
 * Click handler that records in AppPreferences that the deep-think card was opened, hides the
 * clDeepThink layout and shows the card's root view.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.LayoutTopicChatBinding

class DeepThinkClickListener(private val binding: LayoutTopicChatBinding) : (View) -> Unit {
    override fun invoke(it: View) {
        AppPreferences.deepThinkCard = true
        binding.clDeepThink.gone()
        binding.clDeepThinkCard.root.show()
    }
}
