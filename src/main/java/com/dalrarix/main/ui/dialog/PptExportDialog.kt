/*
 * Shows a bottom-anchored sheet listing export choices with their credit cost; tapping a shown
 * choice closes the sheet and reports 0 for video or 1 for the audio-plus-slides item through
 * onClickItem.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.DialogPptExportChooseBinding

/**************
 * 导出选择弹窗：显示所需 credit，可选视频（0）或 音频+PPT/讲解课件（1）导出项*/
class PptExportDialog(
    activity: FragmentActivity,
    private val credit: Int,
    private val title: String?,
    private val showVideo: Boolean,
    private val showPpt: Boolean,
    private val onClickItem: (itemId: Int) -> Unit
) : BaseDialogBuilder.Builder<PptExportDialog>(activity) {

    private val binding = DialogPptExportChooseBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setBackground(BaseDialog.Background.standard())
        // A non-null, non-empty title switches the label to the 讲解课件 wording and shows the second
        // title line; null or an empty title gives the PPT wording and hides that line.
        binding.tvPptTitle.text =
            if (title != null && title.isNotEmpty()) "音频+讲解课件" else "音频+PPT"
        binding.tvPptTitle2.setVisibleOrGone(title != null && title.isNotEmpty())
        // Both credit labels show the same number.
        binding.tvCredit.text = credit.toString()
        binding.tvCredit1.text = credit.toString()
        // A hidden item cannot be tapped, so its id is never sent to onClickItem.
        binding.tvVideo.setVisibleOrGone(showVideo)
        binding.tvVideo.setOnThrottledClick {
            // The sheet is dismissed before the caller's handler runs.
            dismiss()
            onClickItem(0)
        }
        binding.tvPpt.setVisibleOrGone(showPpt)
        binding.tvPpt.setOnThrottledClick {
            dismiss()
            onClickItem(1)
        }
        binding.tvCancel.setOnThrottledClick { dismiss() }

    }
}
