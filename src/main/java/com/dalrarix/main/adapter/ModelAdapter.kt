/*
 * Lists Model rows with a pro badge, name and optional description, highlighting one selected row
 * through text color and background. bindItem compares each position with selectedPosition. A row
 * tap first reports the model through onModelClick, then moves the selection via
 * setSelectedPosition, which rebinds only the old and new rows.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemNewModelBinding
import com.dalrarix.network.model.Model
import res.ColorRes

class ModelAdapter : HeaderFooterAdapter<Model, ItemNewModelBinding>() {

    /** 点击回调  */
    var onModelClick: ((Model) -> Unit)? = null

    /**
     * Without JvmName this function and the property's setter would share the JVM signature
     * setOnModelClick(Function1) and clash; Java callers see setOnModelClickListener.
     */
    @JvmName("setOnModelClickListener")
    fun setOnModelClick(listener: (Model) -> Unit) {
        onModelClick = listener
    }

    /**
     * -1 means no row is selected; notifyPositionChanged skips it.
     */
    private var selectedPosition = -1

    override fun createBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ItemNewModelBinding {
        return ItemNewModelBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemNewModelBinding>, model: Model?, position: Int
    ) {
        model ?: return
        val isSelect = position == selectedPosition
        holder.binding.run {
            tvPro.setVisibleOrGone(model.isPro == true)
            tvTitle.text = model.name
            tvTitle.setTextColor(ResourceUtils2.getColor(if (isSelect) ColorRes.selectedText else ColorIds.colorIdUpW))
            tvContent.text = model.des
            tvContent.setVisibleOrGone(model.des.isNotEmpty())
            root.setBackgroundResource(if (isSelect) DrawableIds.drawableIdUpH else DrawableIds.drawableIdUpI)

            root.setThrottledClick {
                // 点击回调
                onModelClick?.invoke(model)

                // A pro model tapped by a non-VIP user passes the current selection back in, which
                // returns early, so the highlight stays where it was.
                if (model.isPro == true && !UserServiceProvider.isVip()) {
                    setSelectedPosition(selectedPosition)
                } else {
                    // 刷新选中状态
                    setSelectedPosition(position)
                }
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        // Example: moving from 2 to 5 refreshes rows 2 and 5; moving from -1 to 5 refreshes only
        // row 5.
        if (selectedPosition == position) return
        val oldPo = selectedPosition
        selectedPosition = position
        notifyPositionChanged(oldPo)
        notifyPositionChanged(selectedPosition)
    }

    private fun notifyPositionChanged(position: Int) {
        if (position != -1) notifyItemChanged(position)
    }
}
