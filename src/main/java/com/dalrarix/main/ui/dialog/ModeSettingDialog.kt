package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ListDialog
import com.dalrarix.common.utils.AppSettings

/**
 * The answer-mode picker of a chat page (detailed answer or deep research); [from] is the page that
 * opened it (7: topic chat). Picking a mode stores it and runs [onSendClick].
 */
class ModeSettingDialog(
    private val activity: FragmentActivity,
    private val from: Int,
    private val onSendClick: () -> Unit
) {
    private val modes = listOf("detail", "think-research")

    fun show() = ListDialog(activity, listOf("详细回答", "深度研究"), modes.indexOf(AppSettings.getSearchMode()).coerceAtLeast(0)) {
        AppSettings.setSearchMode(modes[it])
        onSendClick()
    }.show()
}
