/*
 * Shows a full-screen preview of an image passed as a Base64 string in the "url" intent extra.
 * launch builds and starts the intent. initView decodes the string into a bitmap, hides the
 * download view and tags the image for a shared-element transition. Tapping the image or the back
 * icon finishes the activity.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.SharedElementCallback
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.ActivityImagePreviewBinding

class ImageViewBase64Activity : BaseDataBindActivity<ActivityImagePreviewBinding>() {

    private var shouldDisableEnterAnimation: Boolean = false
    /**
     * When true, each finish path passes 0 and 0 to overridePendingTransition, so the activity
     * closes with no animation.
     */
    var shouldDisableExitAnimation: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val imageUrl = intent?.getStringExtra("url")
        if (!imageUrl.isNullOrEmpty()) {
            // Requires at least one comma, and only the text after the first comma is decoded. For
            // "header,payload,rest", only "payload" reaches Base64.decode.
            val imageBase64 = imageUrl.split(",")[1]
            val imageBytes: ByteArray = android.util.Base64.decode(imageBase64, android.util.Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not a decodable image, which leaves
            // the preview blank.
            val decodedImage = android.graphics.BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            mBinding.ivPreview.setImageBitmap(decodedImage)
        }
        mBinding.tvDownload.gone()
        // 设置 TransitionName
        mBinding.ivPreview.transitionName = "image_preview"
        mBinding.ivBack.setSafeClickListener {
            finish()
            if (shouldDisableExitAnimation) {
                overridePendingTransition(0, 0)
            }
        }
        mBinding.ivPreview.setSafeClickListener {
            finish()
            if (shouldDisableExitAnimation) {
                overridePendingTransition(0, 0)
            }
        }
        setEnterSharedElementCallback(object : SharedElementCallback() {
            // Maps "image_preview" to ivPreview whatever the incoming mapping holds, so the enter
            // transition lands on this view.
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?
            ) {
                // 强制将共享元素映射到 ivPreview
                sharedElements?.put("image_preview", mBinding.ivPreview)
            }
        })
    }

    override fun isEnterAnimationDisabled(): Boolean {
        return shouldDisableEnterAnimation
    }

    override fun onBackPressed() {
        if (shouldDisableExitAnimation) {
            finish()
            overridePendingTransition(0, 0)
        } else {
            // 使用共享元素动画返回
            supportFinishAfterTransition()
        }
        super.onBackPressed()
    }

    companion object {
        fun launch(context: Context, url: String?) {
            val intent = Intent(context, ImageViewBase64Activity::class.java)
            // A null url adds no extra, so initView skips decoding.
            url?.let { intent.putExtra("url", it) }
            context.startActivity(intent)
        }
    }


}
