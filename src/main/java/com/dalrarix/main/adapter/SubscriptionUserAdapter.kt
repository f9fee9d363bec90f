/*
 * Binds one subscriber row: a rounded avatar, the name, and a subscription start line formatted by
 * TimeUtils. It also shows a paid-amount label with a currency sign, for ordinary paying
 * subscribers only.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.glide.loadRoundedUrl
import com.dalrarix.main.databinding.ItemSubscriptionUserBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.SubscriptionUserData

/**
 * 订阅者列表Adapter
 */
class SubscriptionUserAdapter : HeaderFooterAdapter<SubscriptionUserData, ItemSubscriptionUserBinding>() {
    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemSubscriptionUserBinding {
        return ItemSubscriptionUserBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemSubscriptionUserBinding>,
        data: SubscriptionUserData?,
        position: Int,
    ) {
        data ?: return
        holder.binding.apply {
            ivUserAvatar.loadRoundedUrl(data.avatarUrl)
            tvUsername.text = data.userName
            tvTimestamp.text = "开始订阅 ${TimeUtils.format(data.startTime)}"
            // The label is visible only when status is neither MANAGER nor COOPERATION and
            // paidAmount is non-empty and not exactly the string 0.00. A string compare decides
            // this, so values such as 0 or 0.0 still show.
            tvFree.setVisibleOrGone(
                data.status != "MANAGER" && (!data.paidAmount.isNullOrEmpty() && data.paidAmount != "0.00") && data.status != "COOPERATION"
            )
            // The label text is set on every bind, whether the label is visible or not.
            tvFree.text = "\u00A5${data.paidAmount}"
        }
    }
}
