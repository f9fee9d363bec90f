/*
 * Takes the start and end date picked in the PDF filter popup's custom-time picker and stores the
 * range in the item's filter cache. It shows the range on the custom-time label, then refreshes
 * the time label selection and the confirm button's state.
 */
package com.dalrarix.main.adapter

import android.view.View
import android.widget.TextView
import com.dalrarix.main.databinding.LayoutPdfDomainFilterBinding
import com.dalrarix.network.bean.SearchMessage

/**
 * PDF筛选弹窗 -> 自定义时间时间选择器
 */
private class PdfFilterTimeRangeListener(
    private val item: SearchMessage,
    private val binding: LayoutPdfDomainFilterBinding,
    private val adapter: SearchChatAdapter,
    private val view: View,
    private val timeGroup: List<TextView>,
) : (Int, Int, Int, Int, Int, Int) -> Unit {
    override fun invoke(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
        // Slot 3 of the cache keeps the range zero-padded: year 7, month 3, day 5 becomes
        // 0007-03-05, with start and end joined by a colon.
        item.pdfFilterCache[3] = String.format("%04d-%02d-%02d:%04d-%02d-%02d", startYear, startMonth, startDay, endYear, endMonth, endDay)
        // The label shows the values unpadded, so month 3 appears as 3.
        binding.tvTimeCustom.text = String.format("%s-%s-%s至%s-%s-%s", startYear, startMonth, startDay, endYear, endMonth, endDay)

        // The cast requires the source view to be a TextView.
        adapter.updateTimeFilterLabel(view as TextView, timeGroup)
        // This runs after the cache write, so hasPdfFilterChange sees the new range.
        binding.tvConfirm.isEnabled = item.hasPdfFilterChange
    }
}
