/*
 * Runs a bottom-sheet dialog that uploads a PPT file through FileUploadManager, shows its
 * progress, lets the user pick a page count and then opens PptOutlineActivity with a GenerateInput
 * request. The file comes from an already parsed FileContent, a File, or a URI returned through
 * pickFileLauncher. The activity-scoped SearchViewModel.beautyPptFile is the hand-off point:
 * upload callbacks post the finished FileContent to it, and an observer fills in the file row and
 * enables confirm. Flows from AppViewModel can close the dialog or show points-shortage prompts.
 * Every observer and collector is tied to the activity, so the dismiss listener cancels or removes
 * each one.
 */
package com.dalrarix.main.ui.dialog

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.FileSizeFormatter
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceTools
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.databinding.DialogBeautyPptBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.PptOutlineActivity
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.FileUploadManager
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateInput
import coroutine.safeLaunch
import files.FileUtils
import java.io.File
import kotlinx.coroutines.delay
import logging.AppLogger
import res.R as ResR
import theme.ThemeManager as ScreenTools
import toast.ToastUtils
import config.AppUrls

/**
 * 美化PPT弹窗
 */
class BeautyPptDialog(
    activity: FragmentActivity,
    private val initialFileContent: FileContent?,
    private val initialFile: File?,
    private val onResultCallback: ((code: Int) -> Unit)?
) : BaseDialogBuilder.Builder<BeautyPptDialog>(activity) {

    // 上传控制器
    private lateinit var fileUploadManager: FileUploadManager

    // 状态管理
    private var currentFileContent: FileContent? = null
    /**
     * Stays empty until parsing succeeds or beautyPptFile delivers a file, and is cleared again on
     * delete; it is sent as GenerateInput.fileId.
     */
    private var fileId: String = ""
    private var extraInfo: String = ""
    /**
     * A value of 0 means the page count is not yet known, which is how onProgress applies the
     * count only once; otherwise it is the page count capped at 8.
     */
    private var pageLimit = 0
    /**
     * Holds the file's full page count, which is sent only when the VIP tab is selected.
     */
    private var requestedPages: Int = 0 // 最终请求接口的页码
    /**
     * Chooses between requestedPages and pageLimit when confirm builds the request.
     */
    private var vipPageSelected = false // true=VIP页签选中

    // ViewModel
    private val appViewModel by lazy { ViewModelLocator.getViewModel(AppViewModel::class.java) }
    /**
     * Scoped to the host activity, so other screens on that activity share this instance and its
     * LiveData values outlive the dialog.
     */
    private val searchViewModel by lazy { ViewModelProvider(activity)[SearchViewModel::class.java] }

    private val binding = DialogBeautyPptBinding.inflate(LayoutInflater.from(getContext()))

    /**
     * Stays null until the dialog fragment's result callback registers it; a picked URI is
     * converted to a File and uploaded.
     */
    private var pickFileLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * setupWindow runs first because it clears beautyPptFile and registers observers. Only then
     * can setupFileUpload attach or upload the initial file and emit values.
     */
    init {
        setupWindow()
        setupFileUpload()
    }

    /**
     * Builds the upload manager in BEAUTY_PPT mode and starts work on whichever initial file or
     * content was passed in. Progress and failure callbacks are posted to the UI thread through
     * ResourceTools.post before they touch views.
     */
    private fun setupFileUpload() {
        fileUploadManager = FileUploadManager(
            activity = getFragmentActivity(),
            uploadMode = FileUploadManager.UploadMode.BEAUTY_PPT,
            onProgress = { fileContent, progress ->
                ResourceTools.post {
                    // Example: the first progress update that reports 12 pages calls
                    // applyPageCount(12), which sets pageLimit to 8, so later updates skip this
                    // branch. A report of 0 pages leaves pageLimit at 0, and the check runs again
                    // on the next update.
                    with(binding) {
                        // 第一次收到PPT文件的总页数，需要更新弹窗内页数tab，判断是否可以选择页数
                        if (fileContent.progressTask?.pages != null && fileContent.progressTask!!.pages > 0 && pageLimit == 0) {
                            // 更新PPT页数相关显示
                            applyPageCount(fileContent.progressTask?.pages ?: 0)
                        }
                        clFileInfo.show()
                        fileLine.show()
                        // Hides delete while work is running, so the file row cannot be cleared
                        // mid-progress from the UI.
                        ivDelete.gone()
                        fileContent.progress = progress
                        updateFileProgress(fileContent, progress)
                    }
                }
            },
            onParseSuccess = {
                fileId = it.id
                searchViewModel.beautyPptFile.value = it
            },
            onParseFailed = { message, _ ->
                ResourceTools.post {
                    // Clicking delete in code reuses its reset path to stop the manager, clear
                    // fileId and hide the file row.
                    ToastUtils.show(message)
                    // 重置状态，清空文件显示，出错后都要删除文件
                    binding.ivDelete.performClick()
                }
            },
            onNoCredit = {
                handleNoCredit()
            }
        )
        // If both arguments are given, the existing content is attached and the File is uploaded
        // as well.
        initialFileContent?.let { fileUploadManager.attachFileContent(it.id, it, fileUploadManager.getUploadParams()) }
        initialFile?.let { uploadFile(it) }
    }

    /**
     * Callers must pass a non-null fileContent, because the body dereferences it with !!. At 100
     * percent, once uploading has finished, it posts the content to beautyPptFile, and
     * fileObserver then switches the row from progress to file details.
     */
    private fun updateFileProgress(fileContent: FileContent?, progress: Int) {
        currentFileContent = fileContent
        fileContent?.progress = progress
        with(binding) {
            tvProgress.show()
            ivDelete.gone()
            progressBar.show()
            // Shows the uploading label while isUploading is true and the processing label after
            // that.
            tvFileInfo.text = "正在上传中...".let {
                if (fileContent!!.isUploading) it else "正在处理中..."
            }
            val type = TopicHelper.getFileIcon(fileContent!!.contentType, false)
            if (progress == 100 && !fileContent.isUploading) {
                searchViewModel.beautyPptFile.postValue(fileContent)
            }
            // Uses one progress drawable at exactly 100 and another for every lower value.
            if (progress == 100) {
                progressBar.progressDrawable =
                    ResourceTools.getDrawable(R.drawable.dalrarix_bg_progressbar_4acb80)
            } else {
                progressBar.progressDrawable =
                    ResourceTools.getDrawable(R.drawable.dalrarix_bg_progressbar_007aff)
            }
            tvProgress.text = "$progress%"
            progressBar.progress = progress
            ivType.background = type
            // An empty file name shows a placeholder title.
            if (fileContent.fileName.isEmpty()) tvFileName.text =
                "无标题" else tvFileName.text = fileContent.fileName
        }
    }

    /**
     * Sets full screen width, content height, bottom gravity and a bottom animation. Because the
     * dialog is not cancelable, it closes only through back-confirm, closePptDialog or the
     * no-credit paths.
     */
    private fun setupWindow() {
        setContentView(binding.root)
        setWidth(ScreenTools.getScreenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimStyle.bottom())
        setGravity(Gravity.BOTTOM)
        setCancelable(false)
        setupViews()
    }

    private fun setupViews() {
        // Clears any file left in the shared view model by an earlier dialog; otherwise
        // fileObserver would show it as soon as it is registered.
        searchViewModel.beautyPptFile.value = null
        if (LoginServiceProvider.isLogin()) {
            ViewModelLocator.getViewModel(AppViewModel::class.java).refresh()
        }
        with(binding) {
            // Warns that leaving interrupts processing. On confirm it reports code 0 and then
            // dismisses.
            ivBack.setOnThrottledClick {
                MessageDialog(getFragmentActivity())
                    .setTitleRes(ResR.string.app_name)
                    .setMessage("退出后文件处理将中断，点数无法恢复")
                    .setConfirmTextColor(ResourceTools.getColor(ResR.color.cff4e4e))
                    .setOnConfirm { dialog ->
                        dialog?.dismiss()
                        onResultCallback?.invoke(0)
                        dismiss()
                    }
                    .setOnCancel { dialog ->
                        dialog?.dismiss()
                    }.build()
            }
            tvConfirm.setOnThrottledClick {
                // Example: a 12-page file sends 12 pages with the VIP tab selected and 8 without
                // it. For 8 pages or fewer both values are equal.
                val data = GenerateInput(
                    type = 5,
                    fileId = fileId,
                    pages = if (vipPageSelected) requestedPages else pageLimit
                )
                PptOutlineActivity.start(getFragmentActivity(), data)
            }
            tvNormalPage.setOnThrottledClick {
                vipPageSelected = false
                updatePageTabStyle()
            }
            // A non-VIP tap keeps the normal tab selected and opens the membership page instead.
            clVipPage.setOnThrottledClick {
                if (UserServiceProvider.isVip()) {
                    vipPageSelected = true
                    updatePageTabStyle()
                } else {
                    vipPageSelected = false
                    updatePageTabStyle()
                    CommonWebViewActivity.start(
                        getFragmentActivity(),
                        AppUrls.vipUrl() + "&tab=membership&disableTab=points",
                        ""
                    )
                }
            }
            // These collectors and observers use the activity's lifecycleScope and lifecycle, so each is
            // stopped or removed when the dialog is dismissed.
            val closeJob = getFragmentActivity().lifecycleScope.safeLaunch {
                // Each true emission reports code 1 and dismisses the dialog.
                appViewModel.closePptDialog.collect {
                    if (it) {
                        onResultCallback?.invoke(1)
                        dismiss()
                    }
                }
            }
            // On a shortage, the share prompt appears only when the points activity is enabled and
            // shareActivityStatus is true; its points number defaults to 500. Otherwise an
            // unexpired membership gets the per-MB cost tip, and everyone else is sent to the
            // membership page.
            val shortageJob = getFragmentActivity().lifecycleScope.safeLaunch {
                appViewModel.uploadPointsShortage.collect {
                    if (it) {
                        val enabled = appViewModel.upgradeConfig?.extraParam?.pointsActivity?.enabled ?: false
                        val shared = appViewModel.shareActivityStatus.value == true
                        if (enabled && shared) {
                            // 积分活动开启时，引导参加分享活动
                            MessageDialog(getFragmentActivity())
                                .setPointsNumber(appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number ?: 500)
                                .setMessage(getString(ResR.string.ppt_share_message))
                                .setConfirmTextColor(ResourceTools.getColor(ResR.color.ppt_share_confirm))
                                .setConfirmText(ResourceTools.getString(ResR.string.ppt_share_confirm))
                                .setCancelText(ResourceTools.getString(ResR.string.ppt_share_cancel))
                                .setOnConfirm { dialog ->
                                    val title = String.format(
                                        ResourceTools.getString(ResR.string.ppt_share_title),
                                        appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number ?: 500
                                    )
                                    CommonWebViewActivity.start(
                                        getFragmentActivity(),
                                        "https://share.example/ppt-share-activity-webview",
                                        title
                                    )
                                    dialog?.dismiss()
                                }
                                .setOnCancel { dialog ->
                                    dialog?.dismiss()
                                }.build()
                        } else {
                            val userInfo = UserServiceProvider.getUserInfo()
                            // A missing user or expiry date is passed as an empty string.
                            if (ExpiryChecker.isNotExpired(userInfo?.expiryDate ?: "")) {
                                val uploadAmount = appViewModel.upgradeConfig?.extraParam?.uploadAmount ?: 0
                                // The stored usage is read with a default of 0 and cast to Int,
                                // and is shown as the remaining points.
                                val usage = MmkvStore.get("usage", 0) as Int
                                CommonDialogUtils.showTipDialog(
                                    getFragmentActivity(),
                                    title = "今日积分已不足以上传，明日再来吧~",
                                    content = "上传1MB=" + uploadAmount + "积分",
                                    tipPrefix = "(剩余积分",
                                    tipValue = "$usage)",
                                    onConfirm = {
                                        CommonWebViewActivity.start(
                                            getFragmentActivity(),
                                            AppUrls.vipUrl() + "&tab=points&disableTab=membership",
                                            ""
                                        )
                                    }
                                )
                            } else {
                                CommonWebViewActivity.start(
                                    getFragmentActivity(),
                                    AppUrls.vipUrl() + "&tab=membership",
                                    ""
                                )
                            }
                        }
                    }
                }
            }
            // 点数不足时，关闭弹窗
            val noCreditObserver = Observer<Boolean> {
                // Reports code 1 and dismisses, then waits 100 ms before raising noCreditTip. It
                // resets beautyPptNoCredit to false, so a later observer does not receive the
                // stale true that LiveData would replay.
                if (it) {
                    getFragmentActivity().lifecycleScope.safeLaunch {
                        onResultCallback?.invoke(1)
                        dismiss()
                        delay(100)
                        searchViewModel.noCreditTip.value = true
                        searchViewModel.beautyPptNoCredit.value = false
                    }
                }
            }
            searchViewModel.beautyPptNoCredit.observe(getFragmentActivity(), noCreditObserver)
            // Fills the file row from the finished content. The type label is the upper-cased
            // content type, with "pro" shown as HTML, followed by the formatted size.
            val fileObserver = Observer<FileContent?> {
                if (it != null) {
                    fileId = it.id
                    tvProgress.gone()
                    progressBar.gone()
                    updateConfirmButton(true)
                    val type = TopicHelper.getFileIcon(it.contentType ?: "", false)
                    ivType.background = type
                    tvFileName.text = it.fileName
                    tvFileInfo.text = "${
                        if (it.contentType == "pro") "HTML" else it.contentType.uppercase()
                    }·${FileSizeFormatter.formatSize(it.size)}"
                }
            }
            searchViewModel.beautyPptFile.observe(getFragmentActivity(), fileObserver)
            // These registrations hold the activity's scope and lifecycle, which outlive the
            // dialog, so they are cancelled or removed here to stop callbacks on a closed dialog.
            addOnDismissListener(object : BaseDialog.OnDismissListener { override fun onDismiss(dialog: BaseDialog) {
                closeJob.cancel()
                shortageJob.cancel()
                searchViewModel.beautyPptNoCredit.removeObserver(noCreditObserver)
                searchViewModel.beautyPptFile.removeObserver(fileObserver)
            } })
            // 删除文件：停止上传和解析，清空文件显示
            ivDelete.setOnThrottledClick {
                // Stops upload and parsing first, then clears the local file state and hides the
                // whole file row.
                fileUploadManager.reset()
                currentFileContent = null
                fileId = ""
                clFileInfo.gone()
                fileLine.gone()
                tvProgress.gone()
                progressBar.gone()
            }
        }

    }

    /**
     * Dims the confirm button to half alpha and blocks clicks when disabled; it restores full
     * alpha and clicks when enabled.
     */
    private fun updateConfirmButton(isEnable: Boolean) = with(binding) {
        if (!isEnable) {
            tvConfirm.alpha = 0.5f
            tvConfirm.isEnabled = false
            tvConfirm.isClickable = false
        } else {
            tvConfirm.alpha = 1f
            tvConfirm.isEnabled = true
            tvConfirm.isClickable = true
        }
    }

    /**
     * Adds four fragment hooks: the picker result launcher, a user-info refresh on resume, a
     * code-1 report on show, and releasing the upload manager on dismiss.
     */
    override fun initDialogFragment() = super.initDialogFragment().apply {
        // 注册结果处理器
        setActivityResultCallback {
            pickFileLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                    if (result.resultCode == RESULT_OK) {
                        val data = result.data
                        try {
                            if (data?.data != null) {
                                val uri = data.data!!
                                // The fragment's activity can be null, and then nothing is
                                // uploaded. Conversion errors are logged and swallowed, so a bad
                                // pick leaves the dialog unchanged.
                                val file = activity?.let { act -> FileUtils.uriToFile(act, uri) }
                                file?.let {
                                    uploadFile(it)
                                }
                            }
                        } catch (e: Exception) {
                            AppLogger.error(e)
                        }
                    }
                }
        }

        // 稍后刷新用户信息
        onResume {
            // After a 300 ms delay it fetches the user's info and saves it when data is present.
            // isVip checks made after returning from a membership page then see the refreshed
            // user.
            lifecycleScope.safeLaunch {
                delay(300)
                val info = ApiClient.getApiService().getMyInfo()
                if (info.data != null) {
                    UserServiceProvider.saveUserInfo(info.data?.user)
                }
            }
        }

        setOnShow {
            // Reports code 1 each time the dialog is shown.
            onResultCallback?.invoke(1)
        }

        setOnDismiss {
            // Releases the upload manager when the fragment is dismissed; this is separate from
            // the observer cleanup in the dismiss listener.
            fileUploadManager.release()
        }
    }

    private fun uploadFile(file: File) {
        fileUploadManager.upload(file)
    }

    /**
     * Shows the VIP style only when VIP is selected and its tab is visible. A VIP user with 8 or
     * fewer pages therefore still sees the normal style.
     */
    private fun updatePageTabStyle() {
        // 切换 普通/VIP 页签颜色、样式
        if (vipPageSelected && binding.clVipPage.isVisible) {
            // 切换普通样式
            binding.tvNormalPage.background =
                ResourceTools.getDrawable(R.drawable.dalrarix_dialog_slider_normal)
            // 切换VIP样式
            binding.clVipPage.background =
                ResourceTools.getDrawable(R.drawable.dalrarix_dialog_slider_vip)
            binding.tvNormalPage.setTextColor(ResourceTools.getColor(ResR.color.c1d1d1f))
            binding.tvVipPage.setTextColor(ResourceTools.getColor(ResR.color.c838f9f))
        } else {
            // 切换普通样式
            binding.tvNormalPage.background =
                ResourceTools.getDrawable(R.drawable.dalrarix_dialog_slider_vip)
            binding.tvNormalPage.setTextColor(ResourceTools.getColor(ResR.color.c838f9f))
            // 切换VIP样式
            binding.clVipPage.background =
                ResourceTools.getDrawable(R.drawable.dalrarix_dialog_slider_normal)
            binding.tvVipPage.setTextColor(ResourceTools.getColor(ResR.color.c1d1d1f))
        }
    }

    /**
     * Example: 12 pages sets pageLimit to 8 and requestedPages to 12 and shows "8页" and "12页". A
     * VIP user has the normal tab hidden and VIP selected; a non-VIP user gets a toast. With 5
     * pages both values become 5 and the VIP tab is hidden.
     */
    private fun applyPageCount(pages: Int) {
        with(binding) {
            // Removes the mask as soon as a page count is known.
            ivMask.gone()
            if (pages > 8) {
                pageLimit = 8
                requestedPages = pages
                if (UserServiceProvider.isVip()) {
                    tvNormalPage.gone()
                    tvPro.gone()
                    vipPageSelected = true
                } else {
                    tvNormalPage.show()
                    vipPageSelected = false
                    ToastUtils.show("只能生成8页PPT，升级后不限")
                }
                tvNormalPage.text = "8页"
                tvVipPage.text = "$pages" + "页"
                clVipPage.show()
            } else {
                vipPageSelected = false
                pageLimit = pages
                requestedPages = pages
                tvNormalPage.show()
                tvNormalPage.text = "$pages" + "页"
                clVipPage.gone()
            }
        }
        // Sets vipPageSelected from the user's VIP status, overwriting the choice made above, and
        // refreshes the tab style.
        updateVipState()
    }

    private fun updateVipState() {
        if (!UserServiceProvider.isVip()) {
            vipPageSelected = false
            updatePageTabStyle()
        } else {
            vipPageSelected = true
            updatePageTabStyle()
        }
    }

    /**
     * Takes the same path as the no-credit observer, but raises noCreditTip right after
     * dismissing, with no delay and no flag reset.
     */
    private fun handleNoCredit() {
        getFragmentActivity().lifecycleScope.safeLaunch {
            onResultCallback?.invoke(1)
            dismiss()
            searchViewModel.noCreditTip.value = true
        }
    }
}
