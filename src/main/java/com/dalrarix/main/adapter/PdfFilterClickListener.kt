/*
 * Handles the PDF filter popup's confirm button by submitting the item's PDF filter through the
 * adapter's prompt callback.
 */
package com.dalrarix.main.adapter

import android.view.View
import com.dalrarix.common.pop.EasyPopup
import com.dalrarix.network.bean.SearchMessage

/**
 * PDF筛选弹窗 -> 确认按钮
 */
private class PdfFilterClickListener(
    private val item: SearchMessage,
    private val popup: EasyPopup,
    private val adapter: SearchChatAdapter,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only when hasPdfFilterChange is true does it close the popup and submit; otherwise the
        // click does nothing.
        if (item.hasPdfFilterChange) {
            popup.dismiss()
            adapter.onPromptClick?.invoke(item.pdfFilter)
        }
    }
}
