/*
 * Click handler that closes a chat item's deep-think section by setting the deep-think card
 * preference to true, hiding that section and showing the card view in its place.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ItemSearchChatBinding

class DeepThinkCloseHandler(
    private val binding: ItemSearchChatBinding,
) : (View) -> Unit {
    override fun invoke(view: View) {
        AppPreferences.deepThinkCard = true
        gone(binding.clDeepThink)
        show(binding.clDeepThinkCard.root)
    }
}
