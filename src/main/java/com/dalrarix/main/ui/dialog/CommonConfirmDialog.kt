/*
 * Builds a centered confirm dialog with an optional title, subtitle, body and credit row, plus
 * cancel and confirm buttons. The setters only store values in fields. build() registers an
 * on-show hook that copies those fields into the inflated views, so the values are read when the
 * dialog is shown, not when each setter is called. The binding is inflated and the window
 * configured in init, before any setter can run. Both buttons run their callback first and then
 * dismiss, unless dismissOnAction was set to false.
 */
package com.dalrarix.main.ui.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogCommonConfirmBinding
import theme.ThemeManager

/**
 * 通用确认对话框
 * - 取消：默认文字为“取消”
 * - 确定：默认文字为“确定”
 */
class CommonConfirmDialog(
    activity: FragmentActivity,
) : BaseDialogBuilder.Builder<CommonConfirmDialog>(activity) {
    private val binding: DialogCommonConfirmBinding

    private var title: CharSequence? = null
    private var subTitle: CharSequence? = null
    private var content: CharSequence? = null
    private var creditCount: CharSequence? = null
    private var creditName: CharSequence? = null
    private var cancelText: CharSequence? = "取消"
    private var confirmText: CharSequence? = "确定"
    private var cancelColor: Int? = null
    private var confirmColor: Int? = null
    private var onCancel: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null
    /**
     * Both button handlers read this at click time, so changing it after build still affects later
     * clicks.
     */
    private var dismissOnAction = true

    init {
        // Inflated in init so that initViews can attach the click listeners before any setter or
        // build call.
        binding = DialogCommonConfirmBinding.inflate(LayoutInflater.from(context))
        initViews()
    }

    private fun initViews() {
        setContentView(binding.root)
        // The width is 85% of the screen width, truncated; on a 1080 px wide screen that is 918
        // px.
        setWidth((ThemeManager.screenWidth()*.85).toInt())
        setHeight(WRAP_CONTENT)
        setWindowAnimations(BaseDialog.AnimStyle.centerAnim())
        setGravity(Gravity.CENTER)
        // Not cancelable, so the two buttons are the intended way to close it.
        setCancelable(false)

        // Throttled so that rapid taps do not fire the callback repeatedly. The callback runs
        // before dismiss, while the dialog is still showing.
        binding.tvCancel.setOnThrottledClick {
            onCancel?.invoke()
            if (dismissOnAction) dismiss()
        }
        binding.tvConfirm.setOnThrottledClick {
            onConfirm?.invoke()
            if (dismissOnAction) dismiss()
        }
    }

    fun setTitle(title: CharSequence?): CommonConfirmDialog {
        this.title = title
        return this
    }

    fun setSubTitle(subTitle: CharSequence?): CommonConfirmDialog {
        this.subTitle = subTitle
        return this
    }

    fun setContent(content: CharSequence?): CommonConfirmDialog {
        this.content = content
        return this
    }

    fun setCreditCount(creditCount: CharSequence?): CommonConfirmDialog {
        this.creditCount = creditCount
        return this
    }

    fun setCreditName(creditName: CharSequence?): CommonConfirmDialog {
        this.creditName = creditName
        return this
    }

    fun setCancelText(cancelText: CharSequence?): CommonConfirmDialog {
        this.cancelText = cancelText
        return this
    }

    fun setConfirmText(confirmText: CharSequence?): CommonConfirmDialog {
        this.confirmText = confirmText
        return this
    }

    /** false keeps the dialog open after a button runs its callback (the caller dismisses it). */
    fun dismissOnAction(dismiss: Boolean): CommonConfirmDialog {
        this.dismissOnAction = dismiss
        return this
    }

    fun setOnConfirm(onConfirm: () -> Unit): CommonConfirmDialog {
        this.onConfirm = onConfirm
        return this
    }

    override fun build(): BaseDialogBuilder {
        val builder = super.build() as BaseDialogBuilder
        builder.setOnShow {
            binding.tvTitle.text = title
            // TextUtils.isEmpty treats null and zero-length text alike, so an unset title and an
            // empty title both hide the view.
            binding.tvTitle.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
            binding.tvSubTitle.text = subTitle
            binding.tvSubTitle.visibility = if (!TextUtils.isEmpty(subTitle)) View.VISIBLE else View.GONE
            binding.tvContent.text = content
            binding.tvContent.visibility = if (!TextUtils.isEmpty(content)) View.VISIBLE else View.GONE
            // The credit row depends on creditCount alone. A non-null count shows both the name
            // and the count, even when creditName is empty. In that case the name view keeps
            // whatever text it already had from the layout or an earlier show.
            if (creditCount != null) {
                binding.tvCreditName.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(creditName)) {
                    binding.tvCreditName.text = creditName
                }
                binding.tvCreditCount.visibility = View.VISIBLE
                // toString turns the CharSequence into a plain String, so any spans are dropped.
                binding.tvCreditCount.text = creditCount.toString()
            } else {
                binding.tvCreditName.visibility = View.GONE
                binding.tvCreditCount.visibility = View.GONE
            }

            // Passing null to setCancelText or setConfirmText clears the button label instead of
            // restoring the default text.
            binding.tvCancel.text = cancelText
            binding.tvConfirm.text = confirmText

            // 若指定了颜色则覆盖默认样式
            cancelColor?.let { binding.tvCancel.setTextColor(it) }
            confirmColor?.let { binding.tvConfirm.setTextColor(it) }
        }
        return builder
    }
}
