/*
 * Builds a centered message dialog with a title, a message and a cancel/confirm button pair. Each
 * fluent setter writes straight into the inflated views and returns the same builder for chaining.
 * setCancelText also reshapes the button row, and the click setters pair the caller's callback
 * with an optional dismiss. build hides an empty title before the base builder creates the dialog.
 */
package com.dalrarix.common.dialog

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.DialogMessageBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import theme.ThemeManager
import res.IconRes

class MessageDialog(activity: FragmentActivity) :
    BaseDialogBuilder.Builder<MessageDialog>(activity) {

    private val binding: DialogMessageBinding =
        DialogMessageBinding.inflate(LayoutInflater.from(activity))

    /**
     * Read at click time by both button handlers, so it can be changed even after setOnCancel or
     * setOnConfirm.
     */
    var dismissOnAction: Boolean = true

    /**
     * Chainable form of the field above.
     */
    fun dismissOnAction(dismiss: Boolean) = this.also { dismissOnAction = dismiss }

    init {
        setContentView(binding.root)
        // The width is 80% of the screen width, truncated; 1080 px gives 864.
        setWidth((ThemeManager.getScreenWidth() * 0.8).toInt())
        setAnimationStyle(android.R.style.Animation_Toast)
        setGravity(Gravity.CENTER)
    }

    /**
     * 取消按钮提示语
     */
    fun setCancelTextRes(@StringRes cancelTextId: Int): MessageDialog {
        return setCancelText(getString(cancelTextId))
    }

    fun setCancelText(cancelText: CharSequence?): MessageDialog {
        binding.tvDialogMessageCancel.text = cancelText
        // null and "" both hide the cancel button. A blank string such as " " does not, because
        // isNullOrEmpty does not trim.
        val needHide = cancelText.isNullOrEmpty()
        binding.tvDialogMessageCancel.visibility = if (needHide) View.GONE else View.VISIBLE
        binding.vDialogMessageLine.visibility = if (needHide) View.GONE else View.VISIBLE
        // With cancel hidden, confirm gets the alone background; otherwise it gets the paired one.
        // The last call decides, so calling this again with text switches the row back.
        binding.tvDialogMessageConfirm.setBackgroundResource(
            if (needHide) IconRes.bg_confirm_alone else IconRes.bg_confirm_paired
        )
        return this
    }

    fun setCancelBackgroundTint(@ColorRes backgroundTint: Int): MessageDialog {
        val colorStateList =
            ContextCompat.getColorStateList(ViewModelLocator.appContext, backgroundTint)
        binding.tvDialogMessageCancel.backgroundTintList = colorStateList
        return this
    }

    fun setCancelTextColor(@ColorInt cancelTextColor: Int): MessageDialog {
        binding.tvDialogMessageCancel.setTextColor(cancelTextColor)
        return this
    }

    /**
     * 确定按钮提示语
     */
    fun setConfirmText(confirmText: CharSequence?): MessageDialog {
        binding.tvDialogMessageConfirm.text = confirmText
        return this
    }

    fun setConfirmBackgroundTint(@ColorRes backgroundTint: Int): MessageDialog {
        val colorStateList =
            ContextCompat.getColorStateList(ViewModelLocator.appContext, backgroundTint)
        binding.tvDialogMessageConfirm.backgroundTintList = colorStateList
        return this
    }

    fun setConfirmTextColor(@ColorInt confirmTextColor: Int): MessageDialog {
        binding.tvDialogMessageConfirm.setTextColor(confirmTextColor)
        return this
    }

    /**
     * 背景
     */
    fun setBackground(drawable: Drawable): MessageDialog {
        binding.root.background = drawable
        return this
    }

    /**
     * 自定义分割线颜色
     */
    fun setLineColor(@ColorRes colorRes: Int): MessageDialog {
        val colorStateList =
            ContextCompat.getColorStateList(ViewModelLocator.appContext, colorRes)
        // Tints both the top line and the divider between the two buttons.
        binding.vDialogMessageLineTop.backgroundTintList = colorStateList
        binding.vDialogMessageLine.backgroundTintList = colorStateList
        return this
    }

    /**
     * 消息
     */
    fun setMessageRes(@StringRes messageId: Int): MessageDialog =
        setMessage(getString(messageId))

    fun setMessage(message: CharSequence?) = this.also {
        // Null or empty text hides the message view, and non-empty text shows it again. The title
        // behaves differently: it is only hidden in build.
        binding.tvDialogMessageMessage.setVisibleOrGone(!message.isNullOrEmpty())
        binding.tvDialogMessageMessage.text = message
    }

    fun setMessageColor(@ColorInt messageColor: Int): MessageDialog {
        binding.tvDialogMessageMessage.setTextColor(messageColor)
        return this
    }

    /**
     * 标题栏
     */
    fun setPointsTitle(points: Int): MessageDialog {
        // For example, points 120 gives "免费得120积分". The number starts at index 3 and ends at 6,
        // and that range gets the highlight color.
        var rlName = "免费得${points}积分"
        val hBuilder = SpannableString(rlName)
        // indexOf returns the first match of the number's text. The prefix contains no digits, so
        // the match lands on the number itself; for -5 the span covers "-5".
        val fstartred: Int = rlName.indexOf(points.toString(), 0, false)
        val fendred = fstartred + points.toString().length
        hBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    getContext(),
                    res.ColorRes.highlight_text_common
                )
            ), fstartred, fendred, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvDialogMessageTitle.text = hBuilder
        // Also centers the message text, so this setter changes more than the title.
        binding.tvDialogMessageMessage.gravity = Gravity.CENTER
        return this
    }

    /**
     * Resolves the string with the builder's getString and then goes through setTitle.
     */
    fun setTitleRes(@StringRes titleId: Int): MessageDialog = setTitle(getString(titleId))

    fun setTitle(title: CharSequence?) = this.also {
        binding.tvDialogMessageTitle.text = title
    }

    /** Titles the dialog with the points a share earns. */
    fun setPointsNumber(points: Int) = setTitle("分享得${points}积分")

    fun setTitleHtml(titleHtml: String) = this.also {
        // HTML tags in titleHtml become styled spans in the title text.
        binding.tvDialogMessageTitle.text = Html.fromHtml(titleHtml, Html.FROM_HTML_MODE_LEGACY)
    }

    fun setTitleColor(@ColorInt titleColor: Int): MessageDialog {
        binding.tvDialogMessageTitle.setTextColor(titleColor)
        return this
    }

    /**
     * 取消按钮点击
     */
    fun setOnCancel(onCancel: (Dialog) -> Unit) = this.also {
        binding.tvDialogMessageCancel.setOnThrottledClick {
            // The callback receives the dialog before any dismissal.
            onCancel.invoke(getDialog())
            if (dismissOnAction) getDialog().dismiss()
        }
    }

    /**
     * 确定按钮点击
     */
    fun setOnConfirm(onConfirm: (Dialog) -> Unit) = this.also {
        binding.tvDialogMessageConfirm.setOnThrottledClick {
            onConfirm.invoke(getDialog())
            if (dismissOnAction) getDialog().dismiss()
        }
    }

    override fun build(): BaseDialog {
        // The title is only checked here. If it was empty at build time it stays hidden, even if a
        // title is set later.
        if (binding.tvDialogMessageTitle.text.isNullOrEmpty()) {
            binding.tvDialogMessageTitle.visibility = View.GONE
        }
        return super.build()
    }
}
