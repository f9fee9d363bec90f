/*
 * Bottom sheet that asks for a payment method and reports the choice as an integer code through
 * onClickType. The Alipay row sends 0, the WeChat row sends 1, and cancel only closes the sheet.
 * Each row dismisses the sheet before it calls back, and every click goes through the throttled
 * listener.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogChoosePayBinding

class ChoosePayDialog(
    activity: FragmentActivity,
    onClickType: (Int) -> Unit,
) : BaseDialogBuilder.Builder<TopicMoreDialog>(activity) {
    /**
     * Inflated once per instance from the builder's context; init then sets its root as the
     * content view.
     */
    private val binding = DialogChoosePayBinding.inflate(LayoutInflater.from(getContext()))

    init {
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.BOTTOM)


        binding.tvAliPay.setOnThrottledClick {
            dismiss()
            onClickType(0)
        }
        binding.tvWx.setOnThrottledClick {
            dismiss()
            onClickType(1)
        }
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }
    }

    fun showDialog() = show()
}
