package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ListDialog

/** The more menu of a live recording: 0 the record setting, 1 extracting questions now, 2 the
 * question-answer setting. */
@Suppress("FunctionName")
fun MoreActionDialog(activity: FragmentActivity, onAction: (Int) -> Unit): ListDialog =
    ListDialog(activity, listOf("录音设置", "提取问题", "问答设置"), -1, onItemClick = onAction)
