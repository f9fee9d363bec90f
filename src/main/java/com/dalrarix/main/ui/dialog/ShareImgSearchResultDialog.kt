/*
 * Holds a full-screen dialog that first shows a loading view and later either an image preview or
 * a close. The caller calls showImagePreview with the bitmap once it is ready, or
 * onGenerateFailed. showImagePreview writes the bitmap to a file, shows it from that file's Uri
 * and wires the share and save buttons. Each button reports a code through onShareSelected: 0 for
 * the first share button, 1 for the second, and 2 for saving when the file is missing.
 */
package com.dalrarix.main.ui.dialog

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MediaExporter
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogShareImgSearchResultBinding
import com.dalrarix.network.event.trackEvent
import files.FileUtils
import toast.ToastUtils
import appstate.ActivityTracker as ShareChecker
import com.bumptech.glide.load.engine.DiskCacheStrategy
/**
 * 分享图片检索结果对话框
 * 提供图片预览功能，支持分享到微信、朋友圈、下载本地等操作
 * 支持全屏显示和图片缩放
 */
class ShareImgSearchResultDialog(
    activity: FragmentActivity,
    private var onCloseCallback: (() -> Unit)?,
    private var onShareSelected: ((Int, Bitmap) -> Unit)?
) : BaseDialogBuilder.Builder<ShareImgSearchResultDialog>(activity) {

    /**
     * Declared above init, so it is inflated before setupViews uses it.
     */
    private val binding = DialogShareImgSearchResultBinding.inflate(LayoutInflater.from(getContext()))

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(binding.root)

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

        setAnimStyle(BaseDialog.AnimStyle.fullScreenAnim())

        setCancelable(true)

        // Only this close icon invokes onCloseCallback; cancel, share and save just dismiss.
        binding.ivClose.setOnThrottledClick {
            onCloseCallback?.invoke()
            dismiss()
        }

        binding.tvCancel.setOnThrottledClick {
            trackEvent("pageOut_image", mapOf("action" to "pageIn"))
            dismiss()
        }
    }

    /**
     * 关闭对话框
     */
    fun close() {
        dismiss()
    }

    /** The image could not be made: the loading sheet closes (the caller shows why). */
    fun onGenerateFailed() {
        binding.clLoading.gone()
        dismiss()
    }

    /**
     * 显示图片预览
     */
    fun showImagePreview(bitmap: Bitmap): DialogShareImgSearchResultBinding {
        binding.clLoading.gone()
        binding.groupImage.show()

        // 设置预览图的缩放比例
        binding.ivPreview.apply {
            // Lets the preview zoom between 0.5x and 20x, with 1.0 as the middle step.
            scaleType = ImageView.ScaleType.FIT_CENTER
            maximumScale = 20f
            minimumScale = 0.5f
            mediumScale = 1.0f
        }

        // The preview and the save button both use this written file rather than the bitmap in
        // memory.
        val filePutExternal = FileUtils.saveBitmap(ViewModelLocator.sContext, bitmap)
        val urisToShare: Uri = FileUtils.toUri(ViewModelLocator.sContext, filePutExternal)

        // The share and save buttons get handlers only here, so with a destroyed context they stay
        // unwired.
        if (!ShareChecker.isDestroyed(getContext())) {
            // RGB_565 uses half the memory of ARGB_8888 but drops alpha. Int.MIN_VALUE is Glide's
            // original-size value. Only source data is cached on disk, and nothing is kept in
            // memory.
            Glide.with(getContext())
                .load(urisToShare)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(Int.MIN_VALUE)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(binding.ivPreview)

            binding.tvWx.setOnThrottledClick {
                trackEvent("click_image_wechat", mapOf("action" to "pageIn"))
                onShareSelected?.invoke(0, bitmap)
                dismiss()
            }

            binding.tvPyq.setOnThrottledClick {
                trackEvent("click_image_moment", mapOf("action" to "pageIn"))
                onShareSelected?.invoke(1, bitmap)
                dismiss()
            }

            binding.tvSaveImg.setOnThrottledClick {
                // A null result from saveToDownloads and any thrown exception both show the
                // failure toast. A null or missing file hands saving to the caller with code 2.
                // Every path then dismisses.
                if (filePutExternal != null && filePutExternal.exists()) {
                    try {
                        if (MediaExporter.saveToDownloads(getContext(), filePutExternal) != null) {
                            ToastUtils.showToast("保存成功")
                        } else {
                            ToastUtils.showToast("保存失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showToast("保存失败")
                    }
                } else {
                    onShareSelected?.invoke(2, bitmap)
                }
                dismiss()
            }
        }

        // Returned so the caller can adjust the shown views further.
        return binding
    }
}
