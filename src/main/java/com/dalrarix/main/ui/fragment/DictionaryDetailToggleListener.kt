/*
 * Click handler that toggles the dictionary detail text in the search-info binding and flips the
 * expand icon to match, keeping no state of its own beyond the detail view's current visibility.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ViewSearchInfoBinding

/**
 * 词典详情展开收起监听器
 * 功能：切换词典详情区域的显示状态
 * 效果：
 * - 展开时显示词典详情区域并更新展开图标
 * - 收起时隐藏词典详情区域并更新展开图标
 */
class DictionaryDetailToggleListener(
    private val bindingPresenter: ViewSearchInfoBinding,
) : (View) -> Unit {
    /**
     * Any visibility other than VISIBLE, INVISIBLE included, counts as collapsed, so a click
     * expands it; an expanded view gets the collapsed icon and is hidden.
     */
    override fun invoke(it: View) {
        // 获取当前词典详情的显示状态
        val isExpand = bindingPresenter.clDictionary.tvDetail.visibility == View.VISIBLE
        // 根据当前状态更新展开/收起图标
        bindingPresenter.clDictionary.ivExpand.setImageResource(
            if (isExpand) DrawableIds.detailCollapsedIcon else DrawableIds.detailExpandedIcon,
        )
        // 切换词典详情区域的显示/隐藏状态
        bindingPresenter.clDictionary.tvDetail.setVisibleOrGone(!isExpand)
    }
}
