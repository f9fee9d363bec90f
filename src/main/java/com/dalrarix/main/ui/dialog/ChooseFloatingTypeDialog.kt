/*
 * Bottom sheet with two rows. Tapping a row runs its optional callback and then dismisses the
 * sheet, and back or outside taps do not close it.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.ActivityDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogChooseFloatingTypeBinding
import theme.ThemeManager as ScreenUtil

/**
 * 选择悬浮方式弹窗（窗口 / 线条）
 */
class ChooseFloatingTypeDialog(
    activity: FragmentActivity,
    private var onWindowClick: (() -> Unit)?,
    private var onLineClick: (() -> Unit)?,
) : ActivityDialog.Builder<ChooseFloatingTypeDialog>(activity) {

    /**
     * Inflated before init runs, because property initialisers run in declaration order and
     * setupViews needs the binding.
     */
    private val binding = DialogChooseFloatingTypeBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)
        // Full screen width, taken from ThemeManager, which is imported here as ScreenUtil.
        setWidth(ScreenUtil.screenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setMargin(BaseDialog.Config.horizontalMargin())
        setGravity(Gravity.BOTTOM)
        //不可取消
        setCancelable(false)

        binding.llWindow.setOnThrottledClick {
            // Runs the callback first and then dismisses. A null callback only dismisses.
            onWindowClick?.invoke()
            dismiss()
        }
        binding.llLine.setOnThrottledClick {
            onLineClick?.invoke()
            dismiss()
        }
    }
}
