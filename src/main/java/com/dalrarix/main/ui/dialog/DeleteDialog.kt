/*
 * Builds a confirm/cancel dialog that is set up entirely from the constructor through initViews.
 * Any title or confirm-button text that is given replaces the layout's own text, and each button
 * runs its optional callback and then dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogDeleteBinding
import theme.ThemeManager

class DeleteDialog(
    activity: FragmentActivity,
    private var title:String? ="",
    private var applyReturnText:String?="",
    private var onApply:(()->Unit)?=null,
    private var onCancel:(()->Unit)?=null
    ) :
    BaseDialogBuilder.Builder<DeleteDialog>(activity) {
    /**
     * Declared before the init block so the binding is inflated by the time initViews reads it;
     * moving init above this line would run initViews before the binding exists.
     */
    private val binding = DialogDeleteBinding.inflate(LayoutInflater.from(context))

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(binding.root)
        // Width is 80% of the screen width, e.g. 1080 px gives 864.
        setWidth((ThemeManager.screenWidth * 0.8).toInt())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimations(android.R.style.Animation_Toast)
        setCancelable(true)
        // A null or blank title keeps whatever text the layout already has.
        if(!title.isNullOrBlank()){
            binding.tvTitle.text = title
        }
        if(!applyReturnText.isNullOrBlank()){
            binding.tvApplyReturnTitle.text = applyReturnText
        }
        binding.tvApplyReturn.setOnThrottledClick {
            // The callback runs before dismiss, so it still sees the dialog open.
            onApply?.invoke()
            dismiss()
        }
        binding.tvCancel.setOnThrottledClick {
           onCancel?.invoke()
            dismiss()
        }
    }
}
