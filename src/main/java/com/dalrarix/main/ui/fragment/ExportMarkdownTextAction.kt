/*
 * Identical to the file-export action except that it passes 0 to ExportFileActivity.start; the
 * markdown is still saved under "md" first.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.ExportFileActivity

private class ExportMarkdownTextAction(
    private val md: String,
    private val activity: FragmentActivity,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        MmkvStore.put("md", md)
        ExportFileActivity.start(activity, md, title, 0)
    }
}
