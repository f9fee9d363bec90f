/*
 * Handles a title change on the topic screen by putting an icon at the end of the title view, then
 * telling the activity to update its model title.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ActivityTopicInfoBinding

/**
 * 设置 tvDpTitle 的末端图标并调用 updateModelTitle。
 */
internal class ApplyTitleCallback(
    private val binding: ActivityTopicInfoBinding,
    private val activity: TopicInfoActivity,
) : (String) -> Unit {
    override fun invoke(newTitle: String) {
        val dp = ResourceUtils2.getDrawable(DrawableIds.titleEndIcon)
        // Only the end slot gets the drawable, and the start, top and bottom slots are cleared to
        // null.
        binding.tvDpTitle.setDrawables(null, null, dp, null)
        activity.updateModelTitle()
    }
}
