/*
 * Builds a dialog anchored at the bottom of the screen that collects mock-interview settings and
 * saves them to the server. The settings are a job name, an interviewer style, a language, and a
 * resume and job description that are either uploaded as files or pasted as text. Construction
 * sets up the window and views, then loads the server draft into `cache` and binds it to the
 * views. Each later edit goes into `cache` and is also sent as a partial draft through
 * `updateCache`. Upload progress from `FileUploadManager` flows into `showUploadProgress`, which
 * picks the resume or JD row by comparing file names with `cache.resumeFileName`. Save sends the
 * whole `cache` and passes the returned id to `onResult`.
 */
package com.dalrarix.main.ui.dialog

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.dialog.BaseDialogBuilderText
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.NetworkUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.SharedStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.adapter.JobListAdapter
import com.dalrarix.main.adapter.ModelAdapter
import com.dalrarix.main.databinding.DialogMockInterviewBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.FileUploadManager
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.InterviewCache
import com.dalrarix.network.params.TypeReq
import decoration.GridSpacingDecoration
import decoration.ListSpacingDecoration
import drawable.DrawableBuilder as ShapeUtils
import coroutine.launchSafely
import files.FileUtils
import java.io.File
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.AppLogger as LogUtils
import theme.ThemeManager
import toast.ToastUtils as ToastUtil
import config.AppUrls
import strings.R as StringsR
import ui.R as UiR

/**
 * `onResult` receives the saved interview id after a successful save, and an empty id on the back,
 * dismiss and close-request paths.
 */
class MockInterviewDialog(activity: FragmentActivity, private val onResult: ((String) -> Unit)?) : BaseDialogBuilder.Builder<MockInterviewDialog>(activity) {

    private lateinit var fileUploadManager: FileUploadManager // 文件上传管理器
    /**
     * Set true by every `showUploadProgress` call and cleared only when a file reaches 100% and is
     * no longer uploading, or when a row is deleted; while true, Save stays disabled.
     */
    private var uploading = false // 文件上传中
    /**
     * Must be set through `setFileType` before a source is picked, because the upload callbacks
     * and the file chooser result read it to decide whether a file belongs to the resume or to the
     * JD.
     */
    private var fileType = 0 // 当前上传的文件类型: 0-简历, 1-jd
    /**
     * Non-null as soon as the first progress event for a resume arrives; while set, further taps
     * on the resume upload entry are ignored until the delete button clears it.
     */
    private var resumeFile: FileContent? = null // 简历文件
    private var jdFile: FileContent? = null // jd文件
    /**
     * Stays null until the dialog is first shown, because `configure` registers it in the on-show
     * hook; `launchFilePicker` does nothing while it is null.
     */
    private var filePickerLauncher: ActivityResultLauncher<Intent>? = null // 文件选择器

    /**
     * Tapping a job label writes it into the job field with the cursor at the end; the text
     * watcher then stores it as `jobName` and re-checks Save. The lambda reads `binding`, which is
     * declared below, and this works because it only runs on a click, after construction.
     */
    private val jobAdapter: JobListAdapter = JobListAdapter().apply {
        clickListener = { item ->
            // 设置到 EditText
            binding.etText.setText(item)
            binding.etText.setSelection(item.length)
        }
    }
    private val appViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }
    /**
     * Scoped to the host activity, so other screens of that activity see the same `beautyPptFile`,
     * `beautyPptNoCredit` and `noCreditTip` values that this dialog reads and writes.
     */
    private val searchViewModel by lazy { ViewModelProvider(activity).get(SearchViewModel::class.java) }

    /**
     * Inflated as a property initializer, so it exists before the `init` block calls
     * `setupDialogWindow`.
     */
    private val binding: DialogMockInterviewBinding = DialogMockInterviewBinding.inflate(LayoutInflater.from(context))
    /**
     * In-memory draft that Save sends whole; `queryCache` replaces it with the server draft once
     * that arrives.
     */
    private var cache = InterviewCache(lang = "".uppercase())
    private val styleAdapter: ModelAdapter = ModelAdapter().apply {
        // A style tap is sent to the server draft as a partial update carrying only the chosen
        // style's value.
        setOnModelClick { style ->
            updateCache { interviewerStyle = style.value }
        }
    }

    init {
        // The views are built before the upload manager, which is safe because the handlers that
        // use `fileUploadManager` only run on later clicks.
        setupDialogWindow()
        setupUploadManager()
    }

    private fun setupDialogWindow() {
        setContentView(binding.root)
        setWidth(ThemeManager.getScreenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimAction.ANIM_BOTTOM)
        setGravity(Gravity.BOTTOM)
        setCancelable(false)
        // Views are wired first so that `updateSaveButton` starts from the empty draft, leaving
        // Save disabled; `queryCache` then fills the real values asynchronously.
        setupViews()
        updateSaveButton()
        queryCache()
    }

    /**
     * 初始化文件上传器
     */
    private fun setupUploadManager() {
        // Upload events come from the manager off the main thread, so UI work is posted through
        // `ResourceUtils2.post`.
        fileUploadManager = FileUploadManager(
            activity(),
            FileUploadManager.UploadMode.BOOKSHELF,
            onProgress = { fileContent, uploadProgress ->
                // 记录简历或职位JD的文件名
                if (getFileType() == 0 && cache.resumeFileName == null) cache.resumeFileName = fileContent.fileName
                if (getFileType() == 1 && cache.jdFileName == null) cache.jdFileName = fileContent.fileName
                ResourceUtils2.post {
                    fileContent.progress = uploadProgress
                    showUploadProgress(fileContent, uploadProgress)
                }
            },
            onUploadError = { error, _ ->
                ResourceUtils2.post {
                    ToastUtil.show(error)
                    // The failed upload's own row is cleared: the resume's or the JD's.
                    if (getFileType() == 0) binding.ivDelete.performClick() else binding.ivDelete2.performClick()
                }
            },
            onNoCredit = {
                noCreditHandle()
            }
        )
    }

    private fun setupViews() {
        binding.tvSave.alpha = 0.5f
        binding.tvSave.isClickable = false
        // Clears the file shared through the activity-scoped view model so that a value left by
        // another screen does not carry into this dialog.
        searchViewModel.beautyPptFile.value = null
        // 职位
        binding.rvJob.adapter = jobAdapter
        binding.rvJob.layoutManager = LinearLayoutManager(binding.rvJob.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvJob.addItemDecoration(ListSpacingDecoration(8.dp, 0))
        // 面试官风格
        binding.rvInterviewerStyle.adapter = styleAdapter
        binding.rvInterviewerStyle.layoutManager = GridLayoutManager(binding.rvInterviewerStyle.context, 2)
        binding.rvInterviewerStyle.addItemDecoration(GridSpacingDecoration(2, 6.dp, 8.dp))

        // The job and style lists are read once from the current config value, and a null list
        // leaves its adapter empty.
        appViewModel.interviewConfigFlow.value.interviewJob?.let {
            jobAdapter.setData(it.map { it.label })
        }
        appViewModel.interviewConfigFlow.value.interviewStyle?.let {
            styleAdapter.setData(it.map { it.asModel() })
        }
        binding.ivBack.show()

        /** *****************************************************************************************************************************
         * events
         ******************************************************************************************************************************/
        // 返回
        binding.ivBack.setOnClick {
            onResult?.invoke("")
            dismiss()
        }
        // 中/英文选择
        binding.tvZh.setOnClick {
            cache.lang = "".uppercase()
            // Passing true also sends the language to the server draft before the buttons are
            // repainted.
            updateLangButtons(true)
        }
        binding.tvEn.setOnClick {
            cache.lang = "".uppercase()
            updateLangButtons(true)
        }
        // 上传简历
        binding.tvResume.setOnClick {
            if (resumeFile != null) return@setOnClick  // 避免重复上传
            // Users who are not VIP are sent to the membership page instead of picking a file; the
            // paste and JD entries below follow the same rule.
            if (UserServiceProvider.isVip()) {
                setFileType(0)
                showUploadSourceDialog()
            } else {
                CommonWebViewActivity.startActivity2(
                    activity(),
                    AppUrls.vipCenterUrl() + "&tab=membership&disableTab=points&scene=Voice2Text",
                    ""
                )
            }
        }
        binding.tvResumePaste.setOnClick {
            if (UserServiceProvider.isVip()) showTextInputDialog(0) else {
                CommonWebViewActivity.startActivity2(
                    activity(),
                    AppUrls.vipCenterUrl() + "&tab=membership&disableTab=points&scene=Voice2Text",
                    ""
                )
            }
        }
        binding.tvJdPaste.setOnClick {
            if (UserServiceProvider.isVip()) showTextInputDialog(1) else {
                CommonWebViewActivity.startActivity2(
                    activity(),
                    AppUrls.vipCenterUrl() + "&tab=membership&disableTab=points&scene=Voice2Text",
                    ""
                )
            }
        }
        // 上传JD
        binding.tvJd.setOnClick {
            if (jdFile != null) return@setOnClick
            if (UserServiceProvider.isVip()) {
                setFileType(1)
                showUploadSourceDialog()
            } else {
                CommonWebViewActivity.startActivity2(
                    activity(),
                    AppUrls.vipCenterUrl() + "&tab=membership&disableTab=points&scene=Voice2Text",
                    ""
                )
            }
        }
        // 职位缓存
        binding.etText.addTextChangedListener(object : TextWatcher {
            // Every edit is trimmed, stored in memory and sent as a draft update, so each
            // keystroke produces one request. Input made only of spaces trims to an empty string
            // and keeps Save disabled.
            override fun afterTextChanged(s: Editable?) {
                // 更新缓存
                val text = binding.etText.text?.toString()?.trim()
                cache.jobName = text
                updateCache { jobName = text }
                updateSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // 取消
        binding.tvCancel.background = ShapeUtils.createShape(
            solidColor = 0,
            topLeftRadius = 10.dp,
            bottomLeftRadius = 10.dp,
            strokeWidth = 1.dp,
            strokeColor = ResourceUtils2.getColor(UiR.color.divider)
        )
        // Only dismisses here; the empty result comes from the dismiss hook set up in `configure`.
        binding.tvCancel.setOnClick { dismiss() }
        // 保存
        binding.tvSave.background = ShapeUtils.createShape(
            solidColor = ResourceUtils2.getColor(UiR.color.primary),
            topRightRadius = 10.dp,
            bottomRightRadius = 10.dp
        )
        binding.tvSave.setOnClick {
            activity().lifecycleScope.launchSafely {
                // The network is checked first, so an offline tap only shows a toast and sends
                // nothing.
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.show(ResourceUtils2.getString(StringsR.string.network_unavailable))
                    return@launchSafely
                }
                cache.beforeRequest()
                val response = ApiClient.get().saveInterview(cache)
                if (response.isSuc) {
                    val id = response.data?.id
                    // The dialog closes only when the request succeeds with a non-empty id; a
                    // success without an id leaves the dialog open and shows nothing.
                    if (!id.isNullOrEmpty()) {
                        dismiss()
                        onResult?.invoke(id)
                    }
                } else {
                    ToastUtil.show(response.errMsg)
                }
            }
        }
        // 删除简历
        binding.ivDelete.setOnClick {
            // Deleting clears the file id, name and pasted text together, so a later save carries
            // no resume of any kind.
            cache.resumeFileId = null
            cache.resumeFileName = null
            cache.resumeTextContent = null
            clearCache("resume")
            resumeFile = null
            binding.tvResumePaste.show()
            // Restores the upload prompt that the progress display replaced.
            binding.tvResume.text = "点击上传简历  或"
            fileUploadManager.cancelUpload()
            // No upload runs after the cancel, so saving is offered again.
            uploading = false
            updateSaveButton()
            searchViewModel.beautyPptFile.value = null
            binding.clFileInfo.gone()
        }
        // 删除JD
        binding.ivDelete2.setOnClick {
            cache.jdFileId = null
            cache.jdFileName = null
            cache.jdTextContent = null
            clearCache("")
            jdFile = null
            binding.tvJd.text = ""
            binding.tvJdPaste.show()
            fileUploadManager.cancelUpload()
            uploading = false
            updateSaveButton()
            searchViewModel.beautyPptFile.value = null
            binding.clFileInfo2.gone()
        }
        // Both collectors run in the activity's scope, so they would outlive the dialog if the
        // dismiss listener did not cancel them.
        val styleJob = activity().lifecycleScope.launchSafely { style() }
        val membershipJob = activity().lifecycleScope.launchSafely { collectMembershipState() }
        val noCreditObserver = Observer<Boolean> { isVis ->
            if (isVis) {
                // On a no-credit signal the dialog closes first. After 100 ms the tip flag is
                // raised, and the trigger is reset to false so that the observer does not act on
                // it again.
                activity().lifecycleScope.launchSafely {
                    onResult?.invoke("")
                    dismiss()
                    delay(100)
                    searchViewModel.noCreditTip.value = true
                    searchViewModel.beautyPptNoCredit.value = false
                }
            }
        }
        // Observed with the activity as owner, so the observer stays registered until the dismiss
        // listener removes it.
        searchViewModel.beautyPptNoCredit.observe(activity(), noCreditObserver)
        addOnDismissListener(object : BaseDialog.OnDismissListener { override fun onDismiss(dialog: BaseDialog) {
            styleJob.cancel()
            membershipJob.cancel()
            searchViewModel.beautyPptNoCredit.removeObserver(noCreditObserver)
        } })
    }

    /**
     * Setting the job text fires the text watcher, which re-sends `jobName` and re-checks Save. A
     * style that does not appear in the config list (index -1) leaves the style selection
     * unchanged.
     */
    fun bindCacheToViews(): DialogMockInterviewBinding {
        // 职位描述
        binding.etText.setText(cache.jobName)
        // 面试官风格
        appViewModel.interviewConfigFlow.value.interviewStyle?.let { styles ->
            val selPos = styles.indexOfFirst {
                it.value == cache.interviewerStyle
            }
            if (selPos != -1) styleAdapter.setSelectedPosition(selPos)
        }
        // 语言
        updateLangButtons(false)
        // 简历和JD
        cache.resumeFile?.let { showUploadProgress(it, 100, false) }
        // Restored files are drawn at 100% with `updateCache` false, so ids already on the server
        // are not sent again. Pasted text is drawn afterwards and overwrites a file row.
        cache.jdFile?.let { showUploadProgress(it, 100, false) }
        if (cache.resumeTextContent != null) updateFileInfo(0)
        if (cache.jdTextContent != null) updateFileInfo(1)
        return binding
    }

    /**
     * `isActive` drops the response if the activity scope was cancelled while the request was in
     * flight. Only a successful, non-null draft replaces `cache`.
     */
    fun queryCache() = activity().lifecycleScope.launchSafely {
        val res = ApiClient.get().getVttDraftConfig()
        if (isActive.not()) return@launchSafely
        val c = res.data
        if (res.isSuc && c != null) {
            cache = c
            // File names are re-derived from the restored file objects because both row routing
            // and `updateFileId` match on `resumeFileName`.
            cache.resumeFileName = cache.resumeFile?.fileName
            cache.jdFileName = cache.jdFile?.fileName
            bindCacheToViews()
        }
    }

    fun updateLangButtons(updateCache: Boolean): DialogMockInterviewBinding {
        // With `updateCache` true the current language is sent as a partial draft; the repaint
        // always runs and gives exactly one of the two buttons the selected background.
        if (updateCache) this.updateCache {
            lang = cache.lang
        }
        val selectedBackground = ResourceUtils2.getDrawable(R.drawable.bg_lang_selected)
        val unselectedBackground = ResourceUtils2.getDrawable(R.drawable.bg_lang_unselected)
        if (cache.lang == "".uppercase()) {
            binding.tvZh.background = selectedBackground
            binding.tvEn.background = unselectedBackground
        } else {
            binding.tvEn.background = selectedBackground
            binding.tvZh.background = unselectedBackground
        }
        return binding
    }

    // 更新上传成功后的文件ID
    fun updateFileId(fileContent: FileContent, updateCache: Boolean): DialogMockInterviewBinding {
        // A file whose name differs from `resumeFileName` is treated as the JD. A null `fileId`
        // keeps the id already stored and only switches the row from progress to its finished
        // state.
        val isResume = fileContent.fileName == cache.resumeFileName
        var type = ""
        if (isResume) {
            val fileId = fileContent.fileId
            if (fileId != null) {
                cache.resumeFileId = fileId
                if (updateCache) this.updateCache { resumeFileId = fileId }
            }
            binding.tvProgress.gone()
            binding.progressBar.gone()
            binding.ivDelete.show()
            binding.ivType.background = TopicHelper.getFileIcon(fileContent.contentType ?: "", false)
            binding.tvFileName.text = fileContent.fileName
            // The row's info text is the content type upper-cased with the default locale; when
            // the type is empty, the info text is set to the initial value of `type`.
            if (fileContent.contentType != "") type = fileContent.contentType.uppercase(Locale.getDefault())
            binding.tvFileInfo.text = type
        } else {
            val fileId = fileContent.fileId
            if (fileId != null) {
                cache.jdFileId = fileId
                if (updateCache) this.updateCache { jdFileId = fileId }
            }
            binding.tvProgress2.gone()
            binding.progressBar2.gone()
            binding.ivDelete2.show()
            binding.ivType2.background = TopicHelper.getFileIcon(fileContent.contentType ?: "", false)
            binding.tvFileName2.text = fileContent.fileName
            if (fileContent.contentType != "") type = fileContent.contentType.uppercase(Locale.getDefault())
            binding.tvFileInfo2.text = type
        }
        return binding
    }

    fun updateFileInfo(type: Int): DialogMockInterviewBinding {
        // A pasted text is drawn like a file: a TXT icon and label, with the text itself in the
        // file-name slot.
        val icon = TopicHelper.getFileIcon("TXT", false)
        if (type == 0) {
            binding.clFileInfo.show()
            binding.tvResume.text = ""
            binding.tvResumePaste.gone()
            binding.ivType.background = icon
            binding.tvFileName.text = cache.resumeTextContent
            binding.tvFileInfo.text = "TXT"
            binding.ivDelete.show()
        } else {
            binding.clFileInfo2.show()
            binding.tvJd.text = ""
            binding.tvJdPaste.gone()
            binding.ivType2.background = icon
            binding.tvFileName2.text = cache.jdTextContent
            binding.tvFileInfo2.text = "TXT"
            binding.ivDelete2.show()
        }
        return binding
    }

    fun updateSaveButton(): DialogMockInterviewBinding {
        // Save is enabled only when both conditions hold. For example, job `QA` with no upload
        // gives alpha 1 and a clickable button, and job `QA` during an upload gives alpha 0.5 and
        // no clicks.
        val enable = !cache.jobName.isNullOrEmpty() && !uploading
        binding.tvSave.alpha = if (enable) 1f else 0.5f
        binding.tvSave.isClickable = enable
        return binding
    }

    /**
     * Builds a fresh `InterviewCache`, which shadows the property, so only the fields set in
     * `block` differ from the constructor defaults. For example, `updateCache { jobName = "QA" }`
     * sends a draft in which only `jobName` is set. The request is not awaited by the caller.
     */
    fun updateCache(block: InterviewCache.() -> Unit) = activity().lifecycleScope.launchSafely {
        val cache = InterviewCache()
        block(cache)
        ApiClient.get().saveVttDraftConfig(cache)
    }

    /**
     * Asks the server to clear the draft part named by `type`, without waiting for the result.
     */
    fun clearCache(type: String) = activity().lifecycleScope.launchSafely {
        val req = TypeReq(type)
        ApiClient.get().clearVttDraftConfig(req)
    }

    private suspend fun style() {
        // The collection suspends until `styleJob` is cancelled on dismiss; each true value closes
        // the dialog with an empty result.
        appViewModel.closePptDialog.collect {
            if (it) {
                onResult?.invoke("")
                dismiss()
            }
        }
    }

    private suspend fun collectMembershipState() {
        appViewModel.pptFloatingFlow.collect {
            if (it) {
                val userInfo = UserServiceProvider.getUserInfo()
                // Without user info, an empty expiry date is passed to `ExpiryChecker`. Members
                // are offered the points page and everyone else the membership page.
                val expiryDate = userInfo?.expiryDate ?: ""
                val isMember = ExpiryChecker.isNotExpired(expiryDate)
                UpgradeAccountDialog(activity(), showBuyPoints = isMember, onApply = {
                    if (isMember) CommonWebViewActivity.startActivity2(
                        activity(),
                        AppUrls.vipCenterUrl() + "&tab=points&disableTab=membership&scene=Voice2Text",
                        ""
                    ) else {
                        CommonWebViewActivity.startActivity2(
                            activity(),
                            AppUrls.vipCenterUrl() + "&tab=membership&disableTab=points&scene=Voice2Text",
                            ""
                        )
                    }
                }).show()
            }
        }
    }

    /**
     * 显示上传来源选择 dialog
     */
    fun showDialog() = show()

    /**
     * One option hands the flow to the upload manager's own source, and the other opens the system
     * file picker.
     */
    private fun showUploadSourceDialog() {
        UploadSourceDialog(activity(), onWechatClick = {
            fileUploadManager.startUpload("")
        }, onLocalClick = {
            launchFilePicker()
        }).show()
    }

    // 文本内容输入
    fun showTextInputDialog(type: Int) {
        // Confirming stores the text in memory and in the draft, then redraws the row as text.
        // `fileType` is not changed here.
        BaseDialogBuilderText(activity(), DialogType.UploadUrl)
            .setTitle(if (type == 0) "" else "")
            .setMessage(if (type == 0) "" else "")
            .setOnConfirm { dialog, text ->
                if (type == 0) {
                    cache.resumeTextContent = text
                    updateCache { resumeTextContent = text }
                } else {
                    cache.jdTextContent = text
                    updateCache { jdTextContent = text }
                }
                updateFileInfo(type)
                dialog?.dismiss()
            }
            .setOnCancel { it?.dismiss() }
            .show()
    }

    fun showUploadProgress(
        fileContent: FileContent,
        uploadProgress: Int,
        updateCache: Boolean = true
    ) {
        // Routing depends only on name equality, so a file whose name was never recorded as the
        // resume goes to the JD row.
        var isResume = fileContent.fileName == cache.resumeFileName
        if (isResume) {
            binding.tvResume.text = ""
            binding.tvResumePaste.gone()
            binding.clFileInfo.show()
        } else {
            binding.tvJd.text = ""
            binding.tvJdPaste.gone()
            binding.clFileInfo2.show()
        }
        if (fileContent.fileName == cache.resumeFileName) {
            this.cache.resumeFile = fileContent
            resumeFile = fileContent
            // Mirrors the progress value onto the file object that is also stored in `cache`, so
            // `cache.resumeFile` carries it as well.
            fileContent.progress = uploadProgress
            binding.tvProgress.show()
            binding.ivDelete.gone()
            binding.progressBar.show()
            binding.tvFileInfo.text = if (fileContent.isUploading) "" else ""
            val icon = TopicHelper.getFileIcon(fileContent.contentType, false)
            // The finished drawable is used only at exactly 100; any other value shows the
            // uploading drawable.
            binding.progressBar.progressDrawable =
                if (uploadProgress == 100) ResourceUtils2.getDrawable(R.drawable.progress_upload_done) else {
                    ResourceUtils2.getDrawable(R.drawable.progress_uploading)
                }
            binding.tvProgress.text = "${uploadProgress}%"
            binding.progressBar.progress = uploadProgress
            binding.ivType.background = icon
            binding.tvFileName.text = if (fileContent.fileName.isEmpty()) "" else fileContent.fileName

        } else {
            this.cache.jdFile = fileContent
            jdFile = fileContent
            fileContent.progress = uploadProgress
            binding.tvProgress2.show()
            binding.ivDelete2.gone()
            binding.progressBar2.show()
            binding.tvFileInfo2.text = if (fileContent.isUploading) "" else ""
            val icon = TopicHelper.getFileIcon(fileContent.contentType, false)
            binding.progressBar2.progressDrawable =
                if (uploadProgress == 100) ResourceUtils2.getDrawable(R.drawable.progress_upload_done) else {
                    ResourceUtils2.getDrawable(R.drawable.progress_uploading)
                }
            binding.tvProgress2.text = "${uploadProgress}%"
            binding.progressBar2.progress = uploadProgress
            binding.ivType2.background = icon
            binding.tvFileName2.text = if (fileContent.fileName.isEmpty()) "" else fileContent.fileName
        }
        // For example, a call at 40% disables Save. A call at 100% with `isUploading` false clears
        // the flag and finalizes the row through `updateFileId` before Save is re-checked.
        uploading = true
        if (uploadProgress == 100 && !fileContent.isUploading) {
            uploading = false
            updateFileId(fileContent, updateCache)
        }
        updateSaveButton()
    }

    private fun noCreditHandle() {
        activity().lifecycleScope.launchSafely {
            val config = appViewModel.getUpgradeConfig()
            // A missing config or extra parameter shows an upload cost of 0, and an absent `usage`
            // entry reads as 0.
            val uploadAmount = config?.extraParam?.uploadAmount ?: 0
            val usage = SharedStore["usage", 0] as Int
            CommonDialogUtils.instance.showCreditDialog(
                activity = activity(),
                content = "今日积分已不足以上传，明日再来吧~",
                endText = "$uploadAmount",
                topText = "",
                addText = "$usage)",
                onConfirm = {
                    CommonWebViewActivity.startActivity2(
                        activity(),
                        AppUrls.vipCenterUrl() + "&tab=points&disableTab=membership",
                        ""
                    )
                }
            )
        }
    }

    // 文件选择器
    private fun launchFilePicker() {
        // Asks for a single openable document from any provider, including non-local ones. The
        // MIME list is given in addition to the broad base type.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            putExtra(Intent.EXTRA_LOCAL_ONLY, false)
            putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf(
                    "application/pdf",
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-excel",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "text/plain",
                    "text/csv",
                    "text/html",
                    "text/markdown",
                    "application/epub+zip",
                    "application/x-mobipocket-ebook",
                    "application/vnd.amazon.ebook",
                    "application/vnd.oasis.opendocument.text",
                    "application/vnd.oasis.opendocument.spreadsheet",
                    "application/vnd.oasis.opendocument.presentation"
                )
            )
        }
        // Does nothing until `configure`'s on-show hook has registered the launcher.
        filePickerLauncher?.launch(intent)
    }

    override fun configure(): BaseDialogBuilder {
        val builder = super.configure()
        // The launcher is registered each time the dialog shows, and every result goes to
        // `onFileChooserResult` with this builder.
        builder.setOnShow {
            filePickerLauncher =
                builder.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    onFileChooserResult(builder, result)
                }
        }
        builder.setOnDismiss {
            // Every dismissal reports an empty result, including the one that follows a successful
            // save.
            onResult?.invoke("")
        }
        return builder
    }

    private fun onFileChooserResult(builder: BaseDialogBuilder, result: ActivityResult) {
        // A cancelled pick is ignored. The URI is turned into a `File`, and its name is recorded
        // under the current type before the upload starts, so the first progress event routes to
        // the right row.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            try {
                data?.data?.let { uri ->
                    val file = builder.activity?.let { fragmentActivity -> FileUtils.getFile(fragmentActivity, uri) }
                    file?.let {
                        if (getFileType() == 0) cache.resumeFileName = it.name
                        else cache.jdFileName = it.name
                        uploadFile(it)
                    }
                }
            } catch (e: Exception) {
                // Any failure while resolving the file is only logged, and no upload starts.
                LogUtils.e(e)
            }
        }
    }

    private fun uploadFile(file: File) {
        // Progress, errors and lack of credit all come back through the callbacks set in
        // `setupUploadManager`.
        fileUploadManager.uploadFile(file)
    }

    /**
     * 设置文件类型
     */
    fun setFileType(type: Int) {
        // Callers set this before opening the source dialog: 0 selects the resume and any other
        // value selects the JD.
        fileType = type
    }

    fun getFileType() = fileType

}
