/*
 * Handles a custom time-range pick. It stores the bounds on the fragment, sets the shared type
 * holder to "5", selects the tapped option, shows the range, writes the filter string and
 * refreshes the confirm button. The Ref holders are shared with the caller, so the caller sees
 * their new values.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

/** 时间范围选择回调 */
class TimeRangeSelectListener(
    private val fragment: SearchInfoFragment,
    private val timeType: Ref.ObjectRef<String>,
    private val view: View,
    private val tvList: List<TextView>,
    private val tvCustom: TextView,
    private val timeRangeFilters: Ref.ObjectRef<String>,
    private val tvConfirm: TextView,
    private val searchKey: Ref.ObjectRef<String>
) : (Int, Int, Int, Int, Int, Int) -> Unit {

    override fun invoke(
        startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int
    ) {
        fragment.startYear = startYear
        fragment.startMonth = startMonth
        fragment.startDay = startDay
        fragment.maxDay = endDay
        fragment.maxMonth = endMonth
        fragment.startDay2 = endYear
        timeType.element = "5"
        // 选中对应的选项
        fragment.updateTypeSelection(view as TextView, tvList)
        tvCustom.text = "$startYear-$startMonth-$startDay" + "至" + "$endYear-$endMonth-$endDay"
        // Each part is zero-padded, so month 3 and day 9 become "03" and "09", while the label
        // above keeps "3" and "9". Start and end are joined by ':'.
        timeRangeFilters.element = String.format(
            "%04d-%02d-%02d:%04d-%02d-%02d",
            startYear, startMonth, startDay,
            endYear, endMonth, endDay
        )
        tvConfirm.isEnabled =
            SearchInfoFragment.canConfirmScholar(searchKey, fragment, timeType, timeRangeFilters)
    }
}
