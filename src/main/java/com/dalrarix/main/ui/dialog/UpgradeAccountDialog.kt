/*
 * Shows a dialog 80% of the screen wide that offers either an upgrade or, when showBuyPoints is
 * true, buying points, next to a cancel button. Each outcome is logged as an event under the
 * dialog's name, then the matching optional callback runs and the dialog dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.clickNoRepeat
import com.dalrarix.main.databinding.DialogUpdateAccountBinding
import com.dalrarix.network.event.MobEvent
import theme.ThemeManager

class UpgradeAccountDialog(
    activity: FragmentActivity,
    private var showBuyPoints:Boolean = false,
    private var onApply: (() -> Unit)? = null,
    private var onCancel: (() -> Unit)? = null,
) : BaseDialogBuilder.Builder<UpgradeAccountDialog>(activity) {
    private val binding = DialogUpdateAccountBinding.inflate(LayoutInflater.from(context))

    init {
        setupViews()
    }

    private fun setupViews() {
        // This runs from init, so "show" is logged as soon as the builder is constructed, even if
        // show is never called.
        MobEvent.myFindEvent("UpgradeAccountDialog", mapOf("item" to "show"))
        setContentView(binding.root)
        // For example, a 1080-pixel-wide screen gives a width of 864.
        setWidth((ThemeManager.screenWidth() * 0.8).toInt())
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(android.R.style.Animation_Toast)
        setCancelable(true)
        if (showBuyPoints) {
            // Only the label changes here. The button still logs "upgrade" and calls onApply.
            binding.tvApplyReturn.text = "购买积分"
        }

        binding.tvApplyReturn.clickNoRepeat {
            MobEvent.myFindEvent("UpgradeAccountDialog", mapOf("item" to "upgrade"))
            onApply?.invoke()
            dismiss()
        }
        binding.tvCancel.clickNoRepeat {
            MobEvent.myFindEvent("UpgradeAccountDialog", mapOf("item" to "cancel"))
            onCancel?.invoke()
            dismiss()
        }
    }
}
