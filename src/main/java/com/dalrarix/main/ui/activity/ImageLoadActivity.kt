/*
 * Shows a swipeable gallery of images passed in as a JSON list, with a page counter, and lets the
 * user save, share or open the current image's host page, or return it to the caller as a search.
 * launch packs the arguments into Intent extras, and initView reads them back, parses the list
 * with Gson and attaches an ImagePagerAdapter whose bitmap callback fills bitmapCache. The page
 * listener added in initData keeps currentIndex and currentImage in step with the pager, and every
 * button handler reads those two fields. Saving first asks for write-storage permission, then
 * prefers a cached bitmap over a capture of the pager view.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.goneIf
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityImageLoadBinding
import com.dalrarix.network.params.SearchParams
import com.dalrarix.view.ImagePagerAdapter
import files.FileUtils
import java.io.File
import keyword.ResultCallback
import res.StringRes
import permission.PermissionRequest as PermissionRequester
import res.StringRes as StringResources
import toast.ToastUtils

class ImageLoadActivity :
    BaseDataBindActivity<ActivityImageLoadBinding>() {
    override val isLightStatusBar: Boolean = false
    /**
     * Assigned only when the list extra is non-empty; otherwise the activity finishes without
     * touching it.
     */
    private lateinit var photoViewPagerAdapter: ImagePagerAdapter
    /**
     * Zero-based page position; the title shows it plus one.
     */
    private var currentIndex = 0
    /**
     * Null when the requested index falls outside the list, in which case open, share, search and
     * save all work with null fields.
     */
    private var currentImage: SearchParams.ImageInfo? = null
    private var imageListJson = ""
    private var sessionId = ""
    private var imageList: MutableList<SearchParams.ImageInfo> = ArrayList()
    /**
     * Keyed by whatever key the adapter reports, while saveImage looks entries up by thumbnailUrl,
     * so a bitmap is found only when the two match.
     */
    private var bitmapCache: HashMap<String, Bitmap> = HashMap<String, Bitmap>()
    /**
     * When true, the open button is dimmed and disabled, and the sourceFrom visibility rules are
     * skipped.
     */
    private var createImage = false
    /**
     * Origin code from the caller: 0 shows the open and search buttons, and 2 or 3 hides share.
     */
    private var sourceFrom = 0

    companion object {
        /**
         * Extras use the same keys initView reads. With a callback the intent is handed back
         * unstarted, so the caller chooses how to launch it; otherwise it is started directly.
         */
        fun launch(
            context: Context,
            urlList: String,
            index: Int,
            sessionId: String,
            keyFrom: Int = 0,
            isCreateImage: Boolean? = false,
            callback: ResultCallback<Intent>? = null
        ) {
            val intent = Intent(context, ImageLoadActivity::class.java)
            intent.putExtra("list", urlList)
            intent.putExtra("index", index)
            intent.putExtra("id", sessionId)
            intent.putExtra("key_from", keyFrom)
            intent.putExtra("isCreateImage", isCreateImage)
            if (callback != null) {
                callback?.onResult(intent)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each read falls back to a default, so a missing extra yields index 0, an empty list
        // string and source 0.
        currentIndex = intent?.getIntExtra("index", 0) ?: 0
        imageListJson = intent?.getStringExtra("list") ?: ""
        sessionId = intent?.getStringExtra("id") ?: ""
        sourceFrom = intent?.getIntExtra("key_from", 0) ?: 0
        createImage = intent?.getBooleanExtra("isCreateImage", false) ?: false
        if (imageListJson.isNotEmpty()) {
            // The anonymous TypeToken keeps the generic element type, which Gson needs to build
            // ImageInfo items instead of generic maps.
            imageList = Gson().fromJson(
                imageListJson,
                object : com.google.gson.reflect.TypeToken<List<SearchParams.ImageInfo>>() {}.type
            )
            photoViewPagerAdapter = ImagePagerAdapter(this, imageList).apply {
                bitmapCallback = { bitmap, key ->
                    bitmapCache[key] = bitmap
                }
            }
            mBinding.ivPreview.adapter = photoViewPagerAdapter
            // Set after the adapter so the pager opens on the requested page; for example, index 2
            // of five images shows the title "3/5".
            mBinding.ivPreview.currentItem = currentIndex
            // getOrNull keeps an out-of-range index from throwing.
            currentImage = imageList.getOrNull(currentIndex)
            mBinding.tvTitle.text = if (imageList.isNotEmpty()) {
                "${currentIndex + 1}/${imageList.size}"
            } else {
                currentImage?.name
            }
            if (createImage) {
                mBinding.tvOpen.run {
                    isEnabled = false
                    alpha = 0.5f
                }
            } else {
                mBinding.tvOpen.setVisibleOrGone(sourceFrom == 0)
                mBinding.tvSearch.setVisibleOrGone(sourceFrom == 0)
            }
        } else {
            this.finish()
        }
        mBinding.ivBack.setSafeClickListener { finish() }
        mBinding.tvDownload.setSafeClickListener {
            requestStoragePermission()
        }
        mBinding.tvOpen.setSafeClickListener {
            val url = currentImage?.hostPageDisplayUrl ?: ""
            if (url.isNotEmpty()) {
                val href = if (!url.startsWith("http")) "http://${url}" else url
                //打开链接
                WebViewActivity.start(this@ImageLoadActivity, href, sessionId)
            }
        }
        mBinding.tvTitle.setSafeClickListener {
            // A tap on the title reuses the open button's handler.
            mBinding.tvOpen.performClick()
        }
        mBinding.ivShare.run {
            goneIf(sourceFrom == 2 || sourceFrom == 3)
            setSafeClickListener {
                ResourceUtils2.share(this@ImageLoadActivity, currentImage?.contentUrl)
                ToastUtils.show(ResourceUtils2.getString(StringRes.shareHint))
            }
        }
        mBinding.tvSearch.setSafeClickListener {
            val intent = Intent()
            intent.putExtra("question", currentImage?.name)
            intent.putExtra("imageInfo", currentImage?.imageInfo)
            // Returns result code 0 with the current image's name and info, then closes; only a
            // caller that started this activity for a result receives them.
            setResult(0, intent)
            finish()
        }
    }

    override fun initData() {
        mBinding.ivPreview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
                // The position indexes imageList directly, because the adapter was built from the
                // same list.
                currentImage = imageList[position]
                mBinding.tvTitle.text = if (imageList.isNotEmpty()) {
                    "${currentIndex + 1}/${imageList.size}"
                } else {
                    currentImage?.name
                }
                // Reapplies initView's button rules so they stay the same on every page.
                if (createImage) {
                    mBinding.tvOpen.run {
                        isEnabled = false
                        alpha = 0.5f
                    }
                } else {
                    mBinding.tvOpen.setVisibleOrGone(sourceFrom == 0)
                    mBinding.tvSearch.setVisibleOrGone(sourceFrom == 0)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun requestStoragePermission() {
        // saveImage runs only when the permission is granted; on denial this code does nothing
        // further.
        PermissionRequester.with(this).permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(PermissionDialogCallback()).onResult { permissions, isSuccess ->
                if (isSuccess) {
                    saveImage()
                }
            }
    }

    fun saveImage() {
       // Uses the bitmap the adapter reported for the current thumbnail URL if there is one;
       // otherwise it captures the pager view as currently drawn.
       val bitmap =  if (bitmapCache[currentImage?.thumbnailUrl] == null) {
            BitmapUtils.captureView(mBinding.ivPreview)
        } else {
            bitmapCache[currentImage?.thumbnailUrl] as Bitmap
        }
        val dir = FileUtils.getCacheDir(this)
        // A millisecond timestamp as the file name keeps repeated saves from overwriting each
        // other in the cache directory.
        val file = File(dir, System.currentTimeMillis().toString() + FileUtils.getFileSuffix())
        // The toast text follows saveBitmap's boolean result.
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
}
