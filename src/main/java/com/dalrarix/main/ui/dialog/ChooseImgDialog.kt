/*
 * Shows a full-width bottom dialog offering two image sources, with a header image chosen by
 * imageType. A value of 1 selects one background, and any other value, including null, selects the
 * default. Each option runs its optional callback and then dismisses, while the close button and
 * tapping outside only dismiss.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogChooseImgBinding
import theme.ThemeManager

/**
 * 描述:选择图片对话框
 */
class ChooseImgDialog(
    activity: FragmentActivity,
    private var imageType: Int? = 0,
    private var onWechatClick: (() -> Unit)? = null,
    private var onPhoneClick: (() -> Unit)? = null
) : BaseDialogBuilder.Builder<ChooseImgDialog>(activity) {

    private val binding: DialogChooseImgBinding = DialogChooseImgBinding.inflate(
        LayoutInflater.from(context)
    )

    init {
        initViews()
    }

    private fun initViews() {
        setContentView(binding.root)
        // Uses the theme's screen width as a pixel size instead of MATCH_PARENT.
        setWidth(ThemeManager.screenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackground(BaseDialog.Backgrounds.defaultBackground())
        setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        if (imageType == 1) {
            binding.ivImg.background = ResourceUtils2.getDrawable(DrawableIds.bgChooseImgTypeOne)
        } else {
            binding.ivImg.background = ResourceUtils2.getDrawable(DrawableIds.bgChooseImgDefault)
        }

        // 微信
        binding.tvWx.setOnThrottledClick {
            // The callback runs before dismiss, so it starts while the dialog is still showing.
            onWechatClick?.invoke()
            dismiss()
        }
        // 手机
        binding.tvPhone.setOnThrottledClick {
            onPhoneClick?.invoke()
            dismiss()
        }
        // 关闭
        binding.ivClose.setOnThrottledClick { dismiss() }
    }
}
