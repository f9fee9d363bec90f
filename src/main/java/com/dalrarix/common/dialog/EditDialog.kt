/*
 * Builds a centered input dialog with a title, one text field, a clear icon and cancel and confirm
 * buttons. The init block sets the layout and adds a text watcher that keeps the confirm button
 * and the clear icon in step with the field. Fluent setters then fill in the hint, text, title and
 * click callbacks. build hides an empty title before handing off to the base builder.
 */
package com.dalrarix.common.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.databinding.DialogCommonEditBinding
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import theme.ThemeManager
import res.ColorRes

class EditDialog(activity: FragmentActivity, editType: DialogType) :
    BaseDialogBuilder.Builder<EditDialog>(activity) {

    /**
     * Inflated once per builder. Every setter writes straight into these views, so the dialog
     * shows whatever they hold when it is built.
     */
    private val binding: DialogCommonEditBinding =
        DialogCommonEditBinding.inflate(LayoutInflater.from(activity))

    /**
     * Read when a button is clicked, not when its callback is set, so changing it after
     * setOnCancel or setOnConfirm still takes effect.
     */
    var dismissOnAction: Boolean = true

    init {
        setContentView(binding.root)
        // The width is 80% of the screen width, truncated to an Int. For example, a 1080 px screen
        // gives 864.
        setWidth((ThemeManager.getScreenWidth() * 0.8).toInt())
        setAnimationStyle(android.R.style.Animation_Toast)
        setGravity(Gravity.CENTER)

        binding.etDialogMessageMessage.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
               // Whitespace is trimmed only for this check. "   " counts as empty, so it disables
               // confirm and hides the clear icon, while setOnConfirm still passes the untrimmed
               // text.
               val text = s?.trim()?.toString() ?: ""
                if(text.isNotEmpty()){
                    binding.tvDialogMessageConfirm.alpha = 1F
                    binding.tvDialogMessageConfirm.isEnabled = true
                    binding.tvDialogMessageConfirm.isClickable = true
                    binding.tvDialogMessageConfirm.setTextColor(ResourceUtils2.getColor(ColorRes.text_enabled))
                    binding.ivClear.show()
                }else{
                    binding.tvDialogMessageConfirm.alpha = 0.5F
                    binding.tvDialogMessageConfirm.isEnabled = false
                    binding.tvDialogMessageConfirm.isClickable = false
                    binding.tvDialogMessageConfirm.setTextColor(ResourceUtils2.getColor(ColorRes.text_disabled))
                    binding.ivClear.gone()
                }
            }
        })
        binding.etDialogMessageMessage.requestFocusDelayed(300L)
        binding.ivClear.setOnThrottledClick {
            // Clearing goes through setText, so the watcher above runs again: confirm is disabled
            // and this icon is hidden.
            binding.etDialogMessageMessage.setText("")
        }
    }

    /**
     * 输入框提示语
     */
    fun setHintRes(@StringRes hintRes: Int) = this.also {
        binding.etDialogMessageMessage.setHint(hintRes)
    }

    fun setHint(hint: CharSequence?) = this.also {
        binding.etDialogMessageMessage.hint = hint
    }

    /**
     * 输入的消息
     */
    fun setMessage(message: CharSequence?) = this.also {
        // setText also fires the watcher, so a non-blank preset message enables confirm and shows
        // the clear icon.
        binding.etDialogMessageMessage.setText(message)
    }

    fun setMessageText(message: String) = this.also {
        binding.etDialogMessageMessage.setText(message)
    }

    /**
     * 标题
     */
    fun setTitleRes(@StringRes titleId: Int) = setTitle(getString(titleId))

    fun setTitle(title: CharSequence?) = this.also {
        binding.tvDialogMessageTitle.text = title
    }



    /**
     * 取消按钮点击
     */
    fun setOnCancel(onCancel: (Dialog) -> Unit) = this.also {
        binding.tvDialogMessageCancel.setOnThrottledClick {
            // The callback receives the dialog before any dismissal, so it can still use it.
            onCancel(getDialog())
            if (dismissOnAction) getDialog().dismiss()
        }
    }

    /**
     * 确定按钮点击
     */
    fun setOnConfirm(onConfirm: (Dialog, String) -> Unit) = this.also {
        binding.tvDialogMessageConfirm.setOnThrottledClick {
            // Passes the field's raw text, including any leading or trailing spaces.
            onConfirm(getDialog(), binding.etDialogMessageMessage.text.toString())
            if (dismissOnAction) getDialog().dismiss()
        }
    }

    override fun build(): BaseDialog {
        // The title is only checked here. If it was empty at build time it stays hidden, even if
        // setTitle is called afterwards.
        if (binding.tvDialogMessageTitle.text.isNullOrEmpty()) {
            binding.tvDialogMessageTitle.visibility = View.GONE
        }
        return super.build()
    }
}
