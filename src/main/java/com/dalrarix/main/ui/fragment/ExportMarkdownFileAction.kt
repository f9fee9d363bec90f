/*
 * When invoked, stores the markdown in MmkvStore under "md", then opens ExportFileActivity with
 * that markdown, the title and the number 1.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.ExportFileActivity

private class ExportMarkdownFileAction(
    private val md: String,
    private val activity: FragmentActivity,
    private val title: String
) : () -> Unit {
    override fun invoke() {
        MmkvStore.put("md", md)
        ExportFileActivity.start(activity, md, title, 1)
    }
}
