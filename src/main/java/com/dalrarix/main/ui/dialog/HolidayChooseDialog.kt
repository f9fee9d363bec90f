/*
 * Shows a screen-width sheet at the bottom, titled with the year and listing one year's holidays.
 * Tapping a row forwards that holiday to onHolidayClick and dismisses; the back icon only
 * dismisses. year and holidays are read once in init, so reassigning them later changes neither
 * title nor list, while onHolidayClick is read at tap time.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.HolidayAdapter
import com.dalrarix.main.databinding.LayoutHolidayChooseBinding
import com.dalrarix.network.params.SearchParams
import theme.ThemeManager

/**
 * 选择假期
 */
class HolidayChooseDialog(
    activity: FragmentActivity,
    var year: Int,
    var holidays: List<SearchParams.HolidayInfo>?,
    var onHolidayClick: ((SearchParams.HolidayInfo) -> Unit)?
) : BaseDialogBuilder.Builder<HolidayChooseDialog>(activity) {

    private val binding = LayoutHolidayChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        setWidth(ThemeManager.getScreenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimations(BaseDialog.getAnimStyle())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        val holidayAdapter = HolidayAdapter()
        // The item is asserted non-null before forwarding, and dismiss runs only after the
        // callback returns.
        holidayAdapter.onItemClick = {
            onHolidayClick?.invoke(it!!)
            dismiss()
        }
        binding.tvTitle.text = year.toString() + "年假期"

        holidayAdapter.addAll(holidays)
        binding.recyclerView.apply {
            adapter = holidayAdapter
            // Uses the builder's activity as the layout manager's context.
            layoutManager = LinearLayoutManager(this@HolidayChooseDialog.activity)
        }

        binding.ivBack.setOnThrottledClick {
            dismiss()
        }
    }
}
