/*
 * Shows one zoomable image from a URL, a content Uri or a Bitmap extra, with a shared-element
 * enter transition and a button that saves the image to a file. For a URL, Glide first fetches the
 * image as a File through CoverUrlModel, then decodes that file at its original size into
 * BitmapTarget, which puts the bitmap on the preview view. shouldDisableExitAnimation is read in
 * initView and decides, on every exit path, whether the closing animation is suppressed.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils
import res.Drawables
import com.dalrarix.main.databinding.ActivityImagePreviewBinding
import files.FileUtils
import covermodel.CoverUrlModel
import java.io.File
import permission.PermissionRequest as PermissionRequester
import res.StringRes as StringResources
import toast.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
class ImagePreviewActivity : BaseDataBindActivity<ActivityImagePreviewBinding>() {
    /**
     * When true, every exit uses overridePendingTransition(0, 0) instead of the shared-element
     * return.
     */
    var shouldDisableExitAnimation = false
    companion object {
        /**
         * Only non-null arguments become extras. options is passed to startActivity unchanged and
         * can carry a transition bundle.
         */
        fun launch(context: Context, url: String? = null, uri: Uri? = null,  options: Bundle? = null, shouldDisableExitAnimation: Boolean? = false) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            if (url != null) {
                intent.putExtra("url", url)
            }
            if (uri != null) {
                intent.putExtra("uri", uri)
            }
            if (shouldDisableExitAnimation != null) {
                intent.putExtra("shouldDisableExitAnimation", shouldDisableExitAnimation)
            }
            context.startActivity(intent, options)
        }
    }

    private fun requestStoragePermission() {
        PermissionRequester.with(this).permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(PermissionDialogCallback()).onResult { permissions, isSuccess ->
            if (isSuccess) {
                saveImage()
            }
        }
    }

    private fun saveImage() {
        // Captures the view as displayed, so the saved file holds the rendered view rather than
        // the downloaded original.
        val bitmap = BitmapUtils.captureView(mBinding.ivPreview)
        val dir = FileUtils.getCacheDir(this)
        // The millisecond timestamp name keeps repeated saves apart.
        val file = File(dir, System.currentTimeMillis().toString() + FileUtils.getFileSuffix())
        ToastUtils.show(
            ResourceUtils.getString(
                if (BitmapUtils.saveBitmap(
                        bitmap,
                        file,
                        Bitmap.CompressFormat.JPEG,
                        false
                    )
                ) StringResources.saveSuccess else StringResources.saveFailed
            )
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The image sources are tried in order (url, then uri, then data), and the first one
        // present wins.
        var url = intent?.getStringExtra("url")
        val uri: Uri? = intent?.getParcelableExtra("uri")
        // launch never sets "data", so this branch is reached only through intents built
        // elsewhere.
        val data: Bitmap? = intent?.getParcelableExtra("data")
        shouldDisableExitAnimation = getIntent().getBooleanExtra("shouldDisableExitAnimation", false)
        if (!url.isNullOrEmpty()) {
            mBinding.ivPreview.scaleType = ImageView.ScaleType.FIT_CENTER
            // A maximum zoom of 20 suits the full-resolution bitmap loaded below.
            mBinding.ivPreview.maximumScale = 20f
            Glide.with(mBinding.ivPreview).asFile().load(CoverUrlModel("preview", url))
                .into(object : CustomTarget<File>() {
                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        val imageFile = resource
                        // Decoding at SIZE_ORIGINAL in ARGB_8888 keeps full detail for deep zoom,
                        // and the DATA strategy caches the source bytes on disk rather than the
                        // decoded result.
                        Glide.with(mBinding.ivPreview).asBitmap().load(imageFile)
                            .format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)
                            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA

                            ).into(BitmapTarget(this@ImagePreviewActivity))
                    }

                    // There is nothing to release here, because the second Glide request owns the
                    // bitmap.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // Shows the error drawable when the file download fails, before any decode
                        // is attempted.
                        mBinding.ivPreview.setImageResource(Drawables.loadError)
                    }
                })

        } else if (uri != null) {
            mBinding.ivPreview.setImageURI(uri)
        } else if (data != null) {
            mBinding.ivPreview.setImageBitmap(data)
        }
        // Must match the key used in onMapSharedElements so the enter transition finds this view.
        mBinding.ivPreview.transitionName = "image_preview"

        mBinding.ivBack.setSafeClickListener {
            finish()
            // Called after finish so the zero-duration override applies to this closing.
            if (shouldDisableExitAnimation) {
                overridePendingTransition(0,0)
            }
        }
        mBinding.ivPreview.setSafeClickListener {
            finish()
            if (shouldDisableExitAnimation) {
                overridePendingTransition(0,0)
            }
        }
        mBinding.tvDownload.setSafeClickListener {
            requestStoragePermission()
        }
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?,
            ) {
                // Maps the transition name to the preview view so the enter animation lands on it.
                sharedElements?.put("image_preview", mBinding.ivPreview)
            }
        })
    }

    /**
     * Keeps the activity reference so it can reach mBinding once the decoded bitmap arrives.
     */
    private class BitmapTarget(private val activity: ImagePreviewActivity) : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            activity.mBinding.ivPreview.setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // 如果需要处理占位符，请在此处实现
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            activity.mBinding.ivPreview.setImageResource(Drawables.loadError)
        }
    }

    override fun onBackPressed() {
        // With the flag set, the screen closes without animation; otherwise
        // supportFinishAfterTransition plays the shared-element return.
        if (shouldDisableExitAnimation) {
            finish()
            overridePendingTransition(0,0)
        } else {
            supportFinishAfterTransition()
        }
        super.onBackPressed()
    }
}
