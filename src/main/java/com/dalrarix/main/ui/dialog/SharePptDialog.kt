/*
 * A full-screen sheet that slides up from the bottom to share a PPT page image shown in ivImg.
 * Each of the four share buttons logs its action, renders ivImg at twice its size into a new
 * bitmap, hands a type code and that bitmap to onShareResult, and then dismisses the sheet. Close
 * only logs and dismisses. The view model for logging is looked up by the current share id in
 * PptGlobalState.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.createBitmap
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnDelayedClick
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.showBitmap
import com.dalrarix.main.databinding.LayoutSharePptDialogBinding

/**
 * 分享文件
 *
 */
class SharePptDialog(
    activity: FragmentActivity, private val bitmap: Bitmap?,
    private var onShareResult: ((type: Int, bitmap: Bitmap?) -> Unit)?,
) : BaseDialogBuilder.Builder<SharePptDialog>(activity) {
    private val binding = LayoutSharePptDialogBinding.inflate(LayoutInflater.from(getContext()))

    /**
     * Resolved on the first trackShare call, so currentShareId is read then and not at
     * construction.
     */
    val viewModel: PptViewModel by lazy {
        ViewModelLocator.instance.getViewModel(
            PptGlobalState.instance.currentShareId,
            PptViewModel::class.java
        )
    }

    init {
        setupViews()
    }

    /**
     * 配置界面
     */
    private fun setupViews() {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setAnimStyle(BaseDialog.AnimStyles.bottom())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // With a null bitmap, ivImg keeps whatever the layout gives it, and a capture draws that.
        if (bitmap != null) {
            binding.ivImg.showBitmap(bitmap)
        }

        // Type codes passed to onShareResult are 0 for "wechat", 1 for "timeline", 2 for
        // "saveImage" and 3 for "copyLink".
        binding.tvWx.setOnDelayedClick {
            trackShare("wechat")
            val capturedBitmap = captureBitmap(binding.ivImg)
            // A fresh capture of the view as drawn on screen is passed, not the bitmap given to
            // the constructor.
            onShareResult?.invoke(0, capturedBitmap)
            dismiss()
        }

        binding.tvPyq.setOnDelayedClick {
            trackShare("timeline")
            val capturedBitmap = captureBitmap(binding.ivImg)
            onShareResult?.invoke(1, capturedBitmap)
            dismiss()
        }

        binding.tvSave.setOnDelayedClick {
            trackShare("saveImage")
            val capturedBitmap = captureBitmap(binding.ivImg)
            onShareResult?.invoke(2, capturedBitmap)
            dismiss()
        }

        binding.tvCopy.setOnDelayedClick {
            trackShare("copyLink")
            val capturedBitmap = captureBitmap(binding.ivImg)
            onShareResult?.invoke(3, capturedBitmap)
            dismiss()
        }

        binding.ivClose.setOnDelayedClick {
            trackShare("close")
            dismiss()
        }
    }

    // capture bitmap from a view
    private fun captureBitmap(view: View): Bitmap {
        // A 300×400 px view gives a 600×800 bitmap; scaling the canvas by 2 makes the view's
        // drawing fill it.
        val bitmap = view.width.let { width -> createBitmap(width * 2, view.height * 2) }
        val canvas = Canvas(bitmap)
        canvas.scale(2F, 2F);
        view.draw(canvas)
        return bitmap
    }

    /**
     * 跟踪分享事件
     *
     */
    private fun trackShare(name: String) {
        // Every event goes under "PPT-sharePage", with the button name as the action.
        viewModel.logChapterAction("PPT-sharePage", name)
    }

}
