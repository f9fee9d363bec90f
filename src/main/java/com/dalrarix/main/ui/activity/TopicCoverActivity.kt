/*
 * Lets the user choose which vertical band of a topic cover shows in a fixed viewfinder, and
 * change, upload or delete that cover. initView reads the launch extras and calls loadCover, whose
 * bitmap goes through showCover to applyCoverLayout, which sizes the cover and scroll container
 * and then scrolls to the saved position. Confirm sends the viewfinder centre as a fraction of the
 * cover height. The two view-model flows collected in initData feed results back into coverId,
 * coverUrl and loadCover. The isWaitingForResult flag decides whether a successful response closes
 * the page.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import toast.ToastUtils
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.databinding.ActivityTopicCoverBinding
import com.dalrarix.main.ui.dialog.TopicCoverDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import files.FileUtils
import coroutine.launch
import res.StringRes

class TopicCoverActivity : BaseMvvmActivity<ActivityTopicCoverBinding, TopicViewModel>() {
    override val isFullScreen: Boolean = false
    /**
     * Upload success sets this to the new id and clears coverUrl, so the next loadCover works from
     * the id.
     */
    private var coverId: String? = null
    private var coverUrl: String? = null
    // false 表示尚未成功加载并应用封面，true 表示封面已就绪。
    private var isCoverReady: Boolean = false
    // 记录当前封面图片的高度。
    private var coverHeight: Int = 0

    // 为 true 时，操作返回后关闭加载框，成功则结束页面。
    private var isWaitingForResult: Boolean = false

    // 从 Intent 中获取的目标类型。
    private var target: String = "topic"

    // 从 Intent 中获取的 ID。
    private var id: String = ""

    // 从 Intent 中获取的封面垂直位置百分比。
    private var coverPosition: Float = 0.5f

    // 在对话框中选择的封面图片 URL，更换成功后生效。
    private var pendingCoverUrl: String = ""

    /** 启动此 Activity 并传递必要的参数。 */
    companion object {
        /**
         * The extra keys must match those read in initView; launching through the caller's
         * launcher lets the caller's callback run when this page finishes.
         */
        fun start(
            context: Context,
            result: ActivityResultLauncher<Intent>,
            target: String,
            id: String,
            coverId: String?,
            coverUrl: String?,
            coverPosition: Float
        ) {
            val intent = Intent(context, TopicCoverActivity::class.java)
            intent.putExtra("target", target)
            intent.putExtra("id", id)
            intent.putExtra("coverId", coverId)
            intent.putExtra("coverUrl", coverUrl)
            intent.putExtra("coverPosition", coverPosition)
            result.launch(intent)
        }
    }

    // 注册系统相册选择的回调。
    private val photoPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            onPhotoPicked(this)
        )

    /**
     * queryTopicCover fills the image data that the change-cover button reads from replayCache;
     * until that emits, the button does nothing.
     */
    override fun initData() {
        super.initData()
        // 监听封面操作的响应流。
        launch(lifecycleScope) {
            // A successful ChangeCover reloads the cover, and showCover then dismisses the loading
            // dialog; an empty error message falls back to an operation-specific text wrapped in
            // errorFormat.
            mViewModel.getChangeCoverFlow().collect { (operation, response) ->
                if (response.isCodeSuc()) {
                    // 操作成功
                    if (operation == FileOperation.ChangeCover) {
                        // 更新封面 URL
                        if (pendingCoverUrl.isNotEmpty()) {
                            coverUrl = pendingCoverUrl
                            // Cleared so that a later confirm-driven ChangeCover success, which
                            // never sets it, does not reapply an old preset URL.
                            pendingCoverUrl = ""
                        }
                        loadCover()
                    }
                } else {
                    // 处理失败情况
                    val errMsg = response.errMsg.ifEmpty {
                        when (operation) {
                            FileOperation.ChangeCover -> ResourceUtils.getString(StringRes.changeCoverFailed)
                            else -> ResourceUtils.getString(StringRes.operationFailed)
                        }.run { ResourceUtils.getFormattedString(StringRes.errorFormat, this) }
                    }
                    ToastUtils.show(errMsg)
                    // When the flag is set, the block below dismisses instead, so the dialog is
                    // dismissed once per response.
                    if (!isWaitingForResult) dismissLoading()
                }
                // Only confirm and delete set this flag, so only they close the page on success.
                // Preset and upload choices stay on the page, and showCover or a failed response
                // dismisses the loading dialog.
                if (isWaitingForResult) {
                    dismissLoading()
                    if (response.isCodeSuc()) {
                        finish()
                    }
                }
            }
        }
        // 监听封面上传的响应流。
        launch(lifecycleScope) {
            // response.data is taken as the new cover id; on failure no showCover will follow, so
            // loading is dismissed here.
            mViewModel.getStringResponseFlow().collect { response ->
                if (response.isSuc()) {
                    coverId = response.data
                    coverUrl = null
                    loadCover()
                } else {
                    val errMsg = response.errMsg.ifEmpty { ResourceUtils.getString(StringRes.defaultErrorMsg) }
                    dismissLoading()
                    showToast(errMsg)
                }
            }
        }
        // 查询封面列表。
        mViewModel.queryTopicCover()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras fall back to target "topic", an empty id and a centred position of 0.5.
        target = intent?.getStringExtra("target") ?: "topic"
        id = intent?.getStringExtra("id") ?: ""
        coverId = intent?.getStringExtra("coverId")
        coverUrl = intent?.getStringExtra("coverUrl")
        coverPosition = intent?.getFloatExtra("coverPosition", 0.5f) ?: 0.5f
        // 返回按钮
        mBinding.ivBack.setSafeClickListener { finish() }
        // 确认按钮
        mBinding.ivConfirm.setSafeClickListener {
            // coverHeight is only meaningful after applyCoverLayout, which is why confirm is
            // ignored until the flag is set.
            if (isCoverReady) {
                showLoading("")
                isWaitingForResult = true
                // The viewfinder centre in cover pixels divided by cover height, e.g. scrollY 200,
                // thumbnail width 300, coverHeight 1000 gives (200 + 150) / 1000 = 0.35;
                // restoreScrollPosition inverts this.
                mViewModel.sendCoverRequest(
                    FileOperation.ChangeCover, target, id, null,
                    (mBinding.nsvContainer.scrollY.toFloat() + TopicHelper.getThumbnailWidth() / 2) /
                        coverHeight.toFloat()
                )
            }
        }
        // “更换封面”按钮点击事件，弹出更换封面的对话框。
        mBinding.tvChangeCover.setSafeClickListener {
            // Returns without a dialog if the cover list has not emitted yet.
            val coverData = mViewModel.getImageData().replayCache.getOrNull(0) ?: return@setSafeClickListener
            TopicCoverDialog(
                this,
                coverData,
                {
                    // 选择了预设封面
                    showLoading("")
                    isWaitingForResult = false
                    // Held back and copied into coverUrl only when the change succeeds.
                    pendingCoverUrl = it.url
                    mViewModel.sendCoverRequest(FileOperation.ChangeCover, target, id, it.id) },
                ::choosePhoto, {
                // 选择了删除封面
                    showLoading("")
                    // Set so that a successful delete closes the page.
                    isWaitingForResult = true
                    mViewModel.deleteTopicCover(target, id); })
                .show()
        }
        // 设置封面最小高度及取景框高度
        mBinding.ivCover.minimumHeight = TopicHelper.getThumbnailWidth()
        // The viewfinder height uses the same thumbnail width that the confirm and restore
        // calculations treat as its size.
        mBinding.vBox.layoutParams = mBinding.vBox.layoutParams
            .apply { height = TopicHelper.getThumbnailWidth() }
        loadCover()
    }

    /**
     * 申请权限后打开系统相册以选择新图片。
     */
    fun choosePhoto() {
        // Android 13 and later use the image permission and system photo picker; older versions
        // use storage permission with GET_CONTENT.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionUtils.request(this, permissions) {
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent(MediaStore.ACTION_PICK_IMAGES)
            } else {
                Intent(Intent.ACTION_GET_CONTENT)
            }
            intent.type = "image/*"
            photoPickerLauncher.launch(intent)
        }
    }

    /**
     * 处理从相册返回的结果。
     */
    private fun onPhotoPicked(activity: TopicCoverActivity): (ActivityResult) -> Unit {
        // A cancelled pick or a result without a URI does nothing.
        return { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.data?.let { uri ->
                    val file = FileUtils.getFileFromUri(uri)
                    // A missing file only shows a toast; no loading dialog has been opened yet.
                    if (file != null && file.exists()) {
                        // 选择成功，开始上传
                        activity.showLoading(ResourceUtils.getString(StringRes.loadingText))
                        // Uploads keep the page open; the upload flow reloads the cover on
                        // success.
                        activity.isWaitingForResult = false
                        activity.mViewModel.uploadFile(activity.target, activity.id, file)
                    } else {
                        activity.showToast(ResourceUtils.getString(StringRes.fileNotFound))
                    }
                }
            }
        }
    }

    /**
     * 加载封面图片并展示。
     */
    fun loadCover() = mBinding.apply {
        // 开始加载新封面时，重置准备状态。
        isCoverReady = false
        // Receives the URL, the id and an id-based thumbnail address; the callback passes the
        // loaded bitmap, which may be null.
        TopicHelper.loadCover(
            ivCover,
            coverUrl,
            coverId,
            "https://files.app.example/api/${target}/${id}/cover-image?imgId=${coverId}&thumbnail=true"
        ) {
            // 加载完成后，调用 showCover 展示图片。
            showCover(it)
        }
    }

    /**
     * 应用加载到的封面图片。
     */
    fun showCover(bm: Bitmap?) = mBinding.apply {
        // Ends the loading dialog for preset changes, uploads and the initial load.
        dismissLoading()
        ivCover.setImageBitmap(bm)
        // 图片有效时，在布局完成后调整封面布局。
        if (bm != null) {
            // Posted so the view positions read in applyCoverLayout come from a finished layout; a
            // null bitmap leaves isCoverReady false, so confirm stays disabled.
            ivCover.post { applyCoverLayout(bm) }
        }
    }

    /**
     * 根据 Bitmap 的尺寸和布局位置，设置封面和容器的具体布局。
     */
    private fun applyCoverLayout(bm: Bitmap) = mBinding.apply {
        // “更换封面”按钮顶部与工具栏底部之间的距离
        val topBoundary = tvChangeCover.top - clToolbar.bottom
        // 计算封面在最大尺寸下应有的高度。
        coverHeight = (TopicHelper.maxCoverSize / bm.width.toFloat() * bm.height).toInt()
        // 如果图片高度不小于容器最小高度，则自适应边界；否则，使用中心裁剪。
        val adjustViewBounds = coverHeight >= TopicHelper.getThumbnailWidth()
        ivCover.adjustViewBounds = adjustViewBounds
        ivCover.scaleType = when (adjustViewBounds) {
            true -> ImageView.ScaleType.FIT_CENTER
            false -> ImageView.ScaleType.CENTER_CROP
        }
        // 设置封面高度。
        ivCover.layoutParams = ivCover.layoutParams.apply { height = coverHeight.coerceAtLeast(TopicHelper.getThumbnailWidth()) }
        // Container height is twice the cover height minus the viewfinder, clamped to at least the
        // viewfinder and at most the space above the button. Example: viewfinder 300, cover 1440,
        // space 1200 gives 2580 clamped to 1200 and padding (1200 − 300) / 2 = 450. A cover of 200
        // gives 100, raised to 300, with padding 0. Because the upper clamp comes last, the result
        // can fall below the viewfinder, and the zero floor on paddingY covers that case.
        val labelHeightWithPaddingX2 = TopicHelper.getThumbnailWidth()
        // 滚动容器可用的最大高度。
        val gapAfterTopRef = topBoundary
        // 计算滚动容器的可见高度（inner height）。
        val nsvContainerHeight = (coverHeight * 2 - labelHeightWithPaddingX2)
            .coerceAtLeast(labelHeightWithPaddingX2)
            .coerceAtMost(gapAfterTopRef)
        // 计算滚动时封面顶部和底部的内边距。
        val paddingY = (nsvContainerHeight - labelHeightWithPaddingX2).coerceAtLeast(0) / 2
        // 封面布局已就绪，允许确认。
        isCoverReady = true
        // 设置滚动容器的内边距、尺寸和滚动位置。
        nsvContainer.setPadding(0, paddingY, 0, paddingY)
        nsvContainer.layoutParams =
            nsvContainer.layoutParams.apply { height = nsvContainerHeight }
        // Posted so the scroll runs after the new height and padding have been laid out.
        nsvContainer.post {
            // 按保存的位置比例滚动。
            restoreScrollPosition()
        }
    }

    /**
     * 滚动容器，使 coverPosition 对应的封面位置位于可视区域中心。
     */
    private fun restoreScrollPosition() = mBinding.apply {
        // Puts the coverPosition point at the viewfinder centre, e.g. coverHeight 1000, position
        // 0.5, viewfinder 300 gives a scroll of 500 − 150 = 350.
        nsvContainer.scrollTo(
            0,
            (coverHeight * coverPosition - TopicHelper.getThumbnailWidth() / 2).toInt()
        )
    }
}
