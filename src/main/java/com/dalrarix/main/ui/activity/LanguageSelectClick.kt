/*
 * Opens the caption dialog with these languages and the view model's current pageNum. The choice
 * comes back through the activity's SubtitleSelectCallback.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.ui.dialog.TopicVideoCaptionDialog

// 语言选择点击监听器，显示字幕选择对话框
internal class LanguageSelectClick(
    private val activity: TopicVideoActivity,
    private val languages: List<String>
) : (View) -> Unit {
    override fun invoke(view: View) {
        val pageNum = activity.viewModel.pageNum
        TopicVideoCaptionDialog(
            activity,
            languages,
            pageNum,
            activity.SubtitleSelectCallback()
        ).show()
    }
}
