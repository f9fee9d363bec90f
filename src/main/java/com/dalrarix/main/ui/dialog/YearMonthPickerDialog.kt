/*
 * Builds a bottom-anchored dialog where the user picks a year and a month on two number pickers
 * and gets the choice back through a callback. The init block runs setupViews once, which sets the
 * dialog's look, the picker ranges and formatters, and the button handlers. The back button
 * restores the year and month given to the constructor. The confirm button refuses a month later
 * than the current one and otherwise reports the values and dismisses.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.LayoutCalendarChooseBinding
import com.dalrarix.main.utils.TimeUtils
import theme.ThemeManager
import java.lang.reflect.InvocationTargetException

class YearMonthPickerDialog(
    activity: FragmentActivity,
    private var year: Int,
    private var month: Int,
    private var onDateSelected: ((year: Int, month: Int) -> Unit)?
): BaseDialogBuilder.Builder<YearMonthPickerDialog>(activity) {

    /**
     * Property initializers run in declaration order, so this must stay above the init block,
     * since setupViews reads binding.
     */
    private val binding = LayoutCalendarChooseBinding.inflate(LayoutInflater.from(context))
    init {
        setupViews()
    }


    // 初始化 UI 组件与 ViewBinding
    private fun setupViews() {
        /// 加载 UI 根视图
        setContentView(binding.root)
        // Dialog 应用主题背景色
        val BACKGROUND_COLOR = ThemeManager.themeColor()
        setBackgroundColor(BACKGROUND_COLOR)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWidth(BaseDialog.Size.defaultWidth())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // 初始化年份数字选择
        binding.yearPicker.apply {
            // The year range ends at the current year, so only a later month within that year can
            // be future; the confirm check handles that case.
            setMinValue(1903)
            setMaxValue(TimeUtils.currentYear())
            setValue(year)
        }
        // 初始化月份数字选择
        binding.monthPicker.apply {
            setMinValue(1)
            setMaxValue(12)
            setValue(month)
        }

        // 为 NumberPickerView 设置自定义格式化器，将数字分别格式化为 "yyyy年" 与 "MM月"
        // 年份格式化：追加"年"
        binding.yearPicker.setFormatter { value ->
            "$value" + "年"
        }
        // 月份格式化：补零并追加"月"
        binding.monthPicker.setFormatter { value ->
            String.format("%02d", value) + "月"
        }

        // 反射调用 changeValueByOne 方法
        // 确定方法是否存在
        try {
            // getDeclaredMethod only finds a method declared on the picker's exact runtime class,
            // not on its superclasses. If the method is absent, the exception is printed and setup
            // goes on normally.
            val method = binding.yearPicker.javaClass
                .getDeclaredMethod(
                    "changeValueByOne", *arrayOf<Class<*>>(
                        Boolean::class.java
                    )
                )
            // 保证方法可以访问
            method.isAccessible = true
            // 调用方法
            method.invoke(binding.yearPicker, true)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }

        // 反射调用 changeValueByOne 方法
        // 确定方法是否存在
        try {
            // Same reflective call for the month picker, with the same handling when it fails.
            val method = binding.monthPicker.javaClass
                .getDeclaredMethod(
                    "changeValueByOne", *arrayOf<Class<*>>(
                        Boolean::class.java
                    )
                )
            // 保证方法可以访问
            method.isAccessible = true
            // 调用方法
            method.invoke(binding.monthPicker, true)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // Keeps the pickers' child views from taking focus.
        binding.yearPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        binding.monthPicker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        // Only resets the pickers to the constructor values. It neither dismisses nor calls the
        // callback, and year and month are never reassigned.
        binding.tvBack.setOnThrottledClick(){
            binding.yearPicker.value = year
            binding.monthPicker.value = month
        }
        // Example: if the current month is 5, picking month 6 of the current year shows the toast.
        // Month 5 of the current year, or month 12 of the year before, passes.
        binding.tvSure.setOnThrottledClick {
            // The toast shows when the chosen year and month lie after the current ones. The
            // callback and dismiss below then do not run.
            if (binding.yearPicker.value > TimeUtils.currentYear()
                || (binding.yearPicker.value == TimeUtils.currentYear()
                && binding.monthPicker.value > TimeUtils.currentMonth())){
                ToastUtils.showCenter("不支持查询未来的时间")
                return@setOnThrottledClick
            }
            // When the callback is null, the dialog still dismisses.
            onDateSelected?.invoke(binding.yearPicker.value, binding.monthPicker.value)
            dismiss()
        }

    }

}
