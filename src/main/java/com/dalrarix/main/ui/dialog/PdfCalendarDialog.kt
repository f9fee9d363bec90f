/*
 * Shows a bottom dialog with a calendar where the user marks a start and end day, pre-filled from
 * the six constructor date parts unless they are 1993-1-1. The calendar's range listener stores
 * each tapped day in startCalendar or endCalendar, rewrites the two time labels and enables the
 * confirm button once an end day exists. Month changes from arrows, swipes or the year-month
 * picker all pass through handleMonthChange, which updates the title and hides an arrow at either
 * edge of the allowed range. Confirm merges the tapped days over the initial values and sends all
 * six numbers to onConfirm.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.haibin.calendarview.CalendarView
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginColorRes
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutPdfCalendarBinding
import res.ColorRes
import logging.AppLogger
import theme.ThemeManager

/***********
 * 时间范围选择对话框：在日历上选择起始与终止日期，确定后回调所选范围*/
class PdfCalendarDialog(
    activity: FragmentActivity,
    private var startYear: Int,
    private var startMonth: Int,
    private var startDay: Int,
    private var endYear: Int,
    private var endMonth: Int,
    private var endDay: Int,
    private var onConfirm: ((Int, Int, Int, Int, Int, Int) -> Unit)?
) : BaseDialogBuilder.Builder<PdfCalendarDialog>(activity) {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so binding and the
     * fields below exist before setupDialog runs in the init block.
     */
    private val binding = LayoutPdfCalendarBinding.inflate(LayoutInflater.from(context))

    /**
     * Stays null until a day is tapped; while null, confirm keeps the constructor's start parts.
     */
    private var startCalendar: com.haibin.calendarview.Calendar? = null
    private var endCalendar: com.haibin.calendarview.Calendar? = null
    /**
     * Both stay 0 until the first month-change callback, and the year-month picker treats 0 as
     * "use endYear/endMonth".
     */
    private var displayYear = 0
    private var displayMonth = 0
    private var pickTarget = 0 // 0=起始 1=最终
    private fun hideTabViews() {
        binding.viewTabStart.gone()
        binding.viewTabEnd.gone()
    }

    init {
        setupDialog()
    }

    private fun setupDialog() {
        val b = binding
        setContentView(b.root)
        setWidth(ThemeManager.dialogWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackground(BaseDialog.Background.standard())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        // 1993-1-1 表示尚未选择过时间范围
        if (startYear != 1993 || startMonth != 1 || startDay != 1) {
            // The range is applied before scrolling, so an existing selection is highlighted when
            // the dialog opens.
            b.calendarView.setSelectCalendarRange(startYear, startMonth, startDay, endYear, endMonth, endDay)
            b.tvStartTime.text = "$startYear-$startMonth-$startDay"
            b.tvEndTime.text = "$endYear-$endMonth-$endDay"
        }
        // The calendar opens on the end date's month whether or not a range was passed in.
        b.calendarView.scrollToCalendar(endYear, endMonth, endDay)
        // Selectable days run from 1903-1-1 to today, so isMaxMonth is true for the current month
        // and the next arrow hides there.
        b.calendarView.setRange(1903, 1, 1, b.calendarView.getCurYear(), b.calendarView.getCurMonth(), b.calendarView.getCurDay())
        b.tvDate.text = "${endYear}年${endMonth}月"
        b.calendarView.setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener {
            override fun onSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?, b: Boolean) {}
            override fun onCalendarSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?) {}
            @SuppressLint("SetTextI18n")
            override fun onCalendarRangeSelect(calendar: com.haibin.calendarview.Calendar?, b: Boolean) {
                calendar?.let {
                    AppLogger.log("calendar:$it isEnd:$b")
                    // The listener reports false for a tap that starts a range and true for one
                    // that closes it.
                    if (!b) {
                        // Tapping the current start day again closes a one-day range with the end
                        // equal to the start.
                        if (startCalendar != null && startCalendar == calendar) {
                            endCalendar = it
                            binding.tvSure.isClickable = (true)
                            binding.tvSure.setBackground(ResourceUtils2.getDrawable(DrawableIds.bgSureEnabled))
                            binding.tvEndTime.text = "${it.year}-${it.month}-${it.day}"
                            binding.tvEndTime.setTextColor(ResourceUtils2.getColor(ColorRes.textSelected))
                        } else {
                            // Any other start tap begins a fresh range: confirm is disabled and
                            // the end label returns to its placeholder until an end day is tapped.
                            startCalendar = it
                            binding.tvSure.isClickable = (false)
                            binding.tvSure.setBackground(ResourceUtils2.getDrawable(DrawableIds.bgSureDisabled))
                            binding.tvStartTime.text = "${it.year}-${it.month}-${it.day}"
                            binding.tvStartTime.setTextColor(ResourceUtils2.getColor(ColorRes.textSelected))
                            binding.tvEndTime.text = "终止时间"
                            binding.tvEndTime.setTextColor(ResourceUtils2.getColor(LoginColorRes.textHint))
                        }
                    } else {
                        // Closing tap: confirm becomes usable and both labels show the selected
                        // color.
                        endCalendar = it
                        binding.tvSure.isClickable = (true)
                        binding.tvSure.setBackground(ResourceUtils2.getDrawable(DrawableIds.bgSureEnabled))
                        binding.tvEndTime.text = "${it.year}-${it.month}-${it.day}"
                        binding.tvEndTime.setTextColor(ResourceUtils2.getColor(ColorRes.textSelected))
                        binding.tvStartTime.setTextColor(ResourceUtils2.getColor(ColorRes.textSelected))
                    }
                }
            }
        })
        // 起始/最终时间：记录选择目标并隐藏 Tab 指示
        b.tvStartTime.setOnThrottledClick {
            pickTarget = 0
            hideTabViews()
        }
        b.tvEndTime.setOnThrottledClick {
            pickTarget = 1
            hideTabViews()
        }
        // 年月标题：点击弹出年月选择器
        b.tvDate.setOnThrottledClick {
            // The picker opens on the month last shown, or on the end month if the calendar has
            // not yet reported a change.
            YearMonthPickerDialog(
                activity,
                if (displayYear != 0) displayYear else endYear,
                if (displayMonth != 0) displayMonth else endMonth
            ) { year, month ->
                b.calendarView.scrollToCalendar(year, month, startDay)
            }.show()
        }
        // Arrows, swipes and picker jumps all arrive here, which keeps the title and arrow
        // visibility in step.
        b.calendarView.setOnMonthChangeListener { year, month ->
            handleMonthChange(b, year, month)
        }
        b.ivPreMouth.setOnThrottledClick { b.calendarView.scrollToPre() }
        b.ivNextMouth.setOnThrottledClick { b.calendarView.scrollToNext() }
        b.tvCancel.setOnThrottledClick { dismiss() }
        b.ivClose.setOnThrottledClick { dismiss() }
        b.tvSure.setOnThrottledClick {
            // Each part falls back to the constructor value, so opening with an existing range and
            // confirming without tapping returns the original six numbers.
            startYear = startCalendar?.year ?: startYear
            startMonth = startCalendar?.month ?: startMonth
            startDay = startCalendar?.day ?: startDay
            endYear = endCalendar?.year ?: endYear
            endMonth = endCalendar?.month ?: endMonth
            endDay = endCalendar?.day ?: endDay
            onConfirm?.invoke(startYear, startMonth, startDay, endYear, endMonth, endDay)
            dismiss()
        }
        // With the 1993-1-1 value, confirm starts disabled and is enabled only by the listener
        // once an end day is chosen.
        if (startYear == 1993 && startMonth == 1 && startDay == 1) {
            binding.tvSure.isClickable = (false)
            binding.tvSure.setBackground(ResourceUtils2.getDrawable(DrawableIds.bgSureDisabled))
        }
    }

    /**
     * Records the shown month so the year-month picker can open on it.
     */
    private fun handleMonthChange(b: LayoutPdfCalendarBinding, year: Int, month: Int) {
        displayYear = year
        displayMonth = month
        b.tvDate.text = "${year}年${month}月"
        if (isMinMonth(year, month)) b.ivPreMouth.gone() else b.ivPreMouth.show()
        if (isMaxMonth(year, month)) b.ivNextMouth.gone() else b.ivNextMouth.show()
    }

    /**
     * Compares only year and month, so any day of the range's last month counts as the maximum.
     */
    private fun isMaxMonth(year: Int, month: Int): Boolean {
        val m = binding.calendarView.getMaxRangeCalendar()
        return year == m.year && month == m.month
    }

    /**
     * Same year-and-month check against the range's first month, 1903-1 as set in setupDialog.
     */
    private fun isMinMonth(year: Int, month: Int): Boolean {
        val m = binding.calendarView.getMinRangeCalendar()
        return year == m.year && month == m.month
    }

}
