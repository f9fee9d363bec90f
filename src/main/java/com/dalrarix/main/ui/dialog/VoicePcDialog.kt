/*
 * Shows a full-width bottom sheet with a close icon, a copy-link area and a pair of cancel and
 * save buttons. Building it records a show event. The copy area puts a fixed link on the clipboard
 * and shows a toast, and the close, cancel and save buttons all dismiss it.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogVoicePcBinding
import com.dalrarix.network.event.trackEvent
import drawable.shapeDrawable
import res.ColorRes

class VoicePcDialog(
    activity: FragmentActivity,
) : BaseDialogBuilder.Builder<VoicePcDialog>(activity) {
    private val binding = DialogVoicePcBinding.inflate(LayoutInflater.from(context))

    init {
        setupContent()
    }

    private fun setupContent() {
        // Runs from init, so the event is recorded when the builder is created, even if the dialog
        // is never shown.
        trackEvent("UpgradeAccountDialog", mapOf("item" to "show"))
        setContentView(binding.root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimAction.defaultAnim)
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        binding.ivClose.setOnThrottledClick { dismiss() }
        binding.viewCopy.setOnThrottledClick {
            // Copies the fixed link text, then a toast confirms the copy.
            ResourceUtils2.copyToClipboard(getActivity(), "https://search.example/voice")
            ToastUtils.instance.show("已成功复制到剪贴板")
        }

        binding.tvCancel.apply {
            // Rounds only the left corners and draws an outline. This pairs with tvSave below,
            // whose right corners are rounded and whose background is filled with buttonFill.
            background = shapeDrawable(
                solidColor = 0,
                leftTopRadius = 10.dp,
                leftBottomRadius = 10.dp,
                strokeWidth = 1.dp,
                strokeColor = ResourceUtils2.getColor(ColorRes.buttonStroke),
            )

            setOnThrottledClick {
                dismiss()
            }
        }

        binding.tvSave.apply {
            // A filled background with only the right corners rounded, matching the left-rounded
            // cancel button.
            background = shapeDrawable(
                solidColor = ResourceUtils2.getColor(ColorRes.buttonFill),
                rightTopRadius = 10.dp,
                rightBottomRadius = 10.dp,
            )

            setOnThrottledClick {
                dismiss()
            }
        }
    }
}
