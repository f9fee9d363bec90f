/*
 * Shows a full-screen dimmed dialog that starts or rejoins one export task held on the shared
 * AppViewModel and mirrors its progress until the file is downloaded. exportType picks the task
 * slot: 0, 1 and 2 each have their own slot, and any other value uses one of two generate slots
 * chosen by whether type is "pdf". Inside lifecycleScope, two coroutines collect the task.
 * progressFlow drives the bar and tears the task down on a negative value. downloadFlow, on
 * Success, sets downloadComplete and swaps the progress UI for share controls. The share helpers
 * fetch the same task again through its getOrStart call to reach the file, then open a system
 * chooser on a FileProvider URI.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.lib.picture_editor.EditorColors
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.latestResponse
import com.dalrarix.framework.ext.setOnDebouncedClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import res.ColorRes as AppColors
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.DialogPptExportProgressBinding
import com.dalrarix.network.download.DownloadState
import com.dalrarix.view.TagDrawable
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import transform.CenterCropTransform
import java.io.File
import kotlinx.coroutines.launch
import drawable.DrawableBuilder
import res.StringRes

/**
 * pptId and key must both be non-empty, or the dialog closes without starting anything. exportType
 * selects the task slot, and type only matters when it equals "pdf". onDone runs only from the
 * confirm button, and only when invokeOnDone is true and the download has finished.
 */
class PptExportProgressDialog(
    private val pptId: String = "",
    private val key: String = "",
    private val thumbUrl: String = "",
    private val chapterName: String = "",
    private val invokeOnDone: Boolean = false,
    private val exportType: Int = 0,
    private val type: String = "",
    private val onDone: (() -> Unit)? = null,
    ) : DialogFragment() {
    /**
     * Resolved on first use, so currentShareId is read when exportType 0 or 1 first touches
     * pageAnswerMap, not when the dialog is constructed.
     */
    private val pptViewModelLazy = lazy {
        ViewModelLocator.appScope.get(PptGlobalState.instance.currentShareId, PptViewModel::class.java)
    }
    private fun getPptViewModel() = pptViewModelLazy.value
    /**
     * Resolved eagerly at construction from the activity scope. It owns the task slots this dialog
     * reads and empties, so a running task outlives the dialog and can be picked up again by a
     * later instance.
     */
    private val appViewModel = ViewModelLocator.activityScope.get(AppViewModel::class.java)
    private lateinit var binding: DialogPptExportProgressBinding
    /**
     * Set only by a DownloadState.Success emission. tvConfirm reads it to decide whether to empty
     * the task slot and call onDone, or just dismiss.
     */
    private var downloadComplete: Boolean = false

    // 对话框窗口样式
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The transparent window background lets the layout's own rounded views show.
        // FLAG_DIM_BEHIND with dim amount 0.9 darkens almost all of the screen behind it.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // 设置透明背景
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND
                )
                setDimAmount(0.9f) // 背景变暗
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_NoActionBar) // 全屏样式
        // onViewCreated repeats this check and returns before wiring anything, so no task is
        // looked up or started for an empty id or key.
        if (pptId.isEmpty() || key.isEmpty()) {
            dismiss() // 参数无效直接关闭
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and is assigned only here. Every listener and collector set up in
        // onViewCreated reads it.
        binding = DialogPptExportProgressBinding.inflate(inflater, container, false)
        return binding.root

    }

    /**
     * Empties a slot only when its task has finished, so an unfinished task stays stored and
     * reopening the dialog reattaches to it. Only exportType 2 and exactly 3 are handled here. The
     * generate tasks' progressFlow carries the percentage directly in data, while the search task
     * wraps it in data.progress.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (exportType == 2) {
            appViewModel.searchPptExportTask?.progressFlow?.latestResponse()?.let {
                if (it.data?.progress == 100) {
                    appViewModel.searchPptExportTask = null
                }
            }
        }
        if (exportType == 3) {
            if (type == "pdf") {
                appViewModel.generatePptExportTaskAlt?.progressFlow?.latestResponse()?.let {
                    if (it.data == 100) {
                        appViewModel.generatePptExportTaskAlt = null
                        // Returning here skips the non-pdf check below, which could not match
                        // anyway because type is "pdf".
                        return
                    }
                }
            }
            if (type != "pdf") appViewModel.generatePptExportTask?.progressFlow?.latestResponse()?.let {
                if (it.data == 100) {
                    appViewModel.generatePptExportTask = null
                }
            }
        }
    }

    // 设置全屏尺寸
    override fun onStart() {
        super.onStart()
        // The layout is set in onStart because the window's size is applied after creation.
        // MATCH_PARENT on both axes together with the full-screen theme set in onCreate fills the
        // screen.
        dialog?.window?.apply {
            // 设置全屏尺寸
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 保持布局稳定
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same guard as onCreate: with a missing id or key the view stays unwired and no export
        // task is touched.
        if (pptId.isEmpty() || key.isEmpty()) return
        binding.vPptBg.background =
            DrawableBuilder.roundedDrawable(
                Color.TRANSPARENT, 5.dp, Color.WHITE, 5.dp
            )
        binding.clShare.background = DrawableBuilder.cornerDrawable(
            Color.parseColor("#25262B"),
            8.dp, 8.dp
        )
        binding.tvCancel.background =
            DrawableBuilder.roundedDrawable(
                Color.TRANSPARENT, 27.dp,
                Color.parseColor("#35363B"), 2.dp
            )
        binding.tvConfirm.background =
            DrawableBuilder.roundedDrawable(
                Color.parseColor("#35363B"), 27.dp
            )
        // 点击事件

        binding.ivClose.setOnDebouncedClick({
            // Close works in two steps while the share panel is open: the first tap hides clShare,
            // and the next tap dismisses the dialog.
            if (binding.clShare.isVisible) {
                binding.clShare.gone()
            } else {
                dismiss()
            }
        })

        // Cancel starts visible only for exportType 0. Every Success path hides it again.
        binding.tvCancel.setVisibleOrGone(exportType == 0)

        // 拦截分享面板上的点击
        binding.clShare.setOnDebouncedClick {

        }

        // Both share entries call launchWeChat the same way, which opens the app without passing
        // the exported file.
        binding.llShareWx.setOnDebouncedClick {
            launchWeChat(it.context)
        }

        binding.llSharePyq.setOnDebouncedClick {
            launchWeChat(it.context)
        }

        // Routes by exportType: 2 to the search task's file, 3 to the generated file, and any
        // other value to the pptExportTask file.
        binding.tvShare.setOnDebouncedClick {
            if (exportType == 2) {
                shareSearchFile()
            } else if (exportType == 3) {
                shareGeneratedFile()
            } else {
                shareExportFile()
            }
        }

        // Cancel asks for confirmation first. If the fragment is detached, activity is null and
        // the tap is ignored.
        binding.tvCancel.setOnDebouncedClick {
            val activity = activity ?: return@setOnDebouncedClick
            MessageDialog(activity).setTitleRes(StringRes.titleText)
                .setTitleColor(ResourceUtils2.getColor(ColorIds.textPrimary))
                .setMessageRes(StringRes.messageText)
                .setCancelTextRes(StringRes.cancelText)
                .setMessageColor(ResourceUtils2.getColor(ColorIds.textPrimary))
                .setConfirmTextColor(ResourceUtils2.getColor(EditorColors.confirmColor))
                .setCancelTextColor(ResourceUtils2.getColor(ColorIds.textPrimary))
                .setConfirmBackgroundTint(AppColors.transparent)
                .setCancelBackgroundTint(AppColors.transparent)
                .setLineColor(AppColors.lineColor)
                .setBackground(ResourceUtils2.getDrawable(DrawableIds.dialogBackground))
                .setOnConfirm {
                    // Closes the message dialog, empties the AppViewModel slot that matches
                    // exportType (type chooses the pdf slot in the last case), then dismisses this
                    // dialog too.
                    it?.dismiss()
                    if (exportType == 0) {
                        appViewModel.pptVideoExportTask = null
                    } else if (exportType == 1) {
                        appViewModel.pptExportTask = null
                    } else if (exportType == 2) {
                        appViewModel.searchPptExportTask = null
                    } else {
                        if (type == "pdf")
                            appViewModel.generatePptExportTaskAlt = null
                        else
                            appViewModel.generatePptExportTask = null
                    }
                    this.dismiss()
                }
                .setOnCancel {
                    it?.dismiss()
                }.show()
        }

        // Before Success this button only closes the dialog and leaves the task running in its
        // slot. After Success it empties the slot, then calls onDone when invokeOnDone is true.
        // Example: invokeOnDone true but the download unfinished means onDone is not called.
        binding.tvConfirm.setOnDebouncedClick {
            if (downloadComplete) {
                if (exportType == 0) {
                    appViewModel.pptVideoExportTask = null
                } else if (exportType == 1) {
                    appViewModel.pptExportTask = null
                } else if (exportType == 2) {
                    appViewModel.searchPptExportTask = null
                } else {
                    if (type == "pdf")
                        appViewModel.generatePptExportTaskAlt = null
                    else
                        appViewModel.generatePptExportTask = null
                }
                if (invokeOnDone) {
                    onDone?.invoke()
                }
            }
            this.dismiss()
        }

        // With a thumbnail, the framed image is loaded center-cropped. Without one, the frame is
        // kept invisible so it still takes up layout space, and the default image is shown
        // instead.
        if (thumbUrl.isNotEmpty()) {
            binding.vPptBg.show()
            binding.ivPptDefault.gone()
            Glide.with(binding.ivPpt)
                .load(thumbUrl)
                .transform(CenterCropTransform())
                .into(binding.ivPpt)
        } else {
            binding.vPptBg.invisible()
            binding.ivPptDefault.show()
        }

        // Marks pptId in pageAnswerMap before starting or rejoining the video export task.
        if (exportType == 0) {
            getPptViewModel().pageAnswerMap.put(pptId, true)
            val exportTask = appViewModel.getOrStartPptVideoExportTask(pptId, key, thumbUrl)
            lifecycleScope.launch {
                // Only successful responses with progress 0..100 move the bar; for example, 42
                // sets the bar to 42 with animation. A negative value counts as failure: the task
                // is cleared, its slot emptied, a toast shown and the dialog closed. Any other
                // emission, such as a failed response without progress, is ignored.
                exportTask.progressFlow.collect { p ->
                    val progress = p.data?.progress
                    if (p.isSuc() && progress != null && progress in 0..100) {
                        binding.pbExport.setProgress(progress, true)
                    } else if (progress != null && progress < 0) {
                        appViewModel.pptVideoExportTask?.clear()
                        appViewModel.pptVideoExportTask = null
                        ToastUtils.showToast("导出失败，请稍后再试")
                        this@PptExportProgressDialog.dismiss()
                    }
                }
            }
            lifecycleScope.launch {
                // Every download emission, including states other than Success and Error, switches
                // the label to downloading and fills the bar to 100, since server-side progress is
                // over once the download runs.
                exportTask.downloadFlow.collect {
                    binding.tvExport.text = "正在下载..."
                    binding.pbExport.setProgress(100, true)
                    when (it) {
                        is DownloadState.Success -> {
                            // After success, a tap on the backdrop hides the share panel and
                            // reveals tvConfirm. The empty listener on clShare consumes taps on
                            // the panel itself, so only taps outside it reach this root listener.
                            downloadComplete = true
                            binding.root.setOnDebouncedClick {
                                binding.clShare.gone()
                                binding.tvConfirm.show()
                            }
                            binding.pbExport.invisible()
                            binding.tvCancel.gone()
                            binding.tvExport.text = "导出成功!"
                            binding.tvHint.text = "已保存至相册"

                            // The video export ends on the share panel, with its two launch
                            // entries, instead of the tvShare button.
                            binding.clShare.show()
                        }
                        is DownloadState.Error -> {
                            // Handled like a negative progress: clear the task, empty the slot,
                            // toast and close.
                            appViewModel.pptVideoExportTask?.clear()
                            appViewModel.pptVideoExportTask = null
                            ToastUtils.showToast("导出失败，请稍后再试")
                            this@PptExportProgressDialog.dismiss()
                        }
                        else -> {}
                    }
                }
            }
        } else if (exportType == 1) {
            // Same setup as the video branch, but against pptExportTask. Its success state shows a
            // clickable saved path instead of the album hint.
            getPptViewModel().pageAnswerMap.put(pptId, true)
            val exportTask = appViewModel.getOrStartPptExportTask(pptId, key, thumbUrl, chapterName)
            lifecycleScope.launch {
                exportTask.progressFlow.collect { p ->
                    val progress = p.data?.progress
                    if (p.isSuc() && progress != null && progress in 0..100) {
                        binding.pbExport.setProgress(progress, true)
                    } else if (progress != null && progress < 0) {
                        appViewModel.pptExportTask?.clear()
                        appViewModel.pptExportTask = null
                        ToastUtils.showToast("导出失败，请稍后再试")
                        this@PptExportProgressDialog.dismiss()
                    }
                }
            }
            lifecycleScope.launch {
                exportTask.downloadFlow.collect {
                    binding.tvExport.text = "正在下载..."
                    binding.pbExport.setProgress(100, true)
                    when (it) {
                        is DownloadState.Success -> {
                            downloadComplete = true
                            binding.root.setOnDebouncedClick {
                                binding.clShare.gone()
                                binding.tvConfirm.show()
                            }
                            binding.pbExport.invisible()
                            binding.tvCancel.gone()
                            binding.tvExport.text = "导出成功!"
                            if (exportType == 0) {
                                binding.tvHint.text = "已保存至相册"
                            } else {
                                // Builds the hint as type text + the saved-to phrase + path, with
                                // only the path clickable. Example: typeText "PDF" (3 chars) plus
                                // the 4-char phrase puts start at 7, so the span covers 7 up to 7
                                // + path.length. If the task has no file, cs stays null and the
                                // hint shows empty.
                                var cs: CharSequence? = null
                                exportTask.file?.let { file ->
                                    val path = toSdcardPath(file.absolutePath)
                                    val typeText = if (type == "pdf") "PDF" else "幻灯片"
                                    cs = SpannableString("${typeText}已保存到$path").apply {
                                        val start = indexOf(path)
                                        setSpan(object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                shareExportFile()
                                            }

                                            // Colors and underlines only the span's range so the
                                            // path looks like a link.
                                            override fun updateDrawState(ds: TextPaint) {
                                                super.updateDrawState(ds)
                                                ds.color = ResourceUtils2.getColor(ColorIds.link)
                                                ds.isUnderlineText = true
                                            }
                                        }, start, start + path.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                                binding.tvHint.text = cs
                            }
                            // ClickableSpan.onClick only fires when the TextView has
                            // LinkMovementMethod. highlightColor sets the tint shown while the
                            // link is pressed.
                            binding.tvHint.movementMethod = LinkMovementMethod.getInstance()
                            binding.tvHint.highlightColor = ResourceUtils2.getColor(AppColors.highlight)
                            if (exportType == 0) {
                                binding.clShare.show()
                            } else {
                                // Non-video exports finish on the single tvShare button, which
                                // routes through the share helper for this exportType.
                                binding.tvShare.show()
                            }
                        }
                        is DownloadState.Error -> {
                            // Shows the throwable's own message and closes. The slot is not
                            // emptied here, unlike the negative-progress path.
                            ToastUtils.showToast(it.throwable.message)
                            this@PptExportProgressDialog.dismiss()
                        }
                        else -> {}
                    }
                }
            }
        } else if (exportType == 2) {
            // The search task works like the export branch but never marks pageAnswerMap. Both its
            // link and tvShare use shareSearchFile.
            val exportTask = appViewModel.getOrStartSearchPptTask(pptId, key, thumbUrl, chapterName)
            lifecycleScope.launch {
                exportTask.progressFlow.collect { p ->
                    val progress = p.data?.progress
                    if (p.isSuc() && progress != null && progress in 0..100) {
                        binding.pbExport.setProgress(progress, true)
                    } else if (progress != null && progress < 0) {
                        appViewModel.searchPptExportTask?.clear()
                        appViewModel.searchPptExportTask = null
                        ToastUtils.showToast("导出失败，请稍后再试")
                        this@PptExportProgressDialog.dismiss()
                    }
                }
            }
            lifecycleScope.launch {
                exportTask.downloadFlow.collect {
                    binding.tvExport.text = "正在下载..."
                    binding.pbExport.setProgress(100, true)
                    when (it) {
                        is DownloadState.Success -> {
                            downloadComplete = true
                            binding.root.setOnDebouncedClick {
                                binding.clShare.gone()
                                binding.tvConfirm.show()
                            }
                            binding.pbExport.invisible()
                            binding.tvCancel.gone()
                            binding.tvExport.text = "导出成功!"
                            if (exportType == 0) {
                                binding.tvHint.text = "已保存至相册"
                            } else {
                                var cs: CharSequence? = null
                                exportTask.file?.let { file ->
                                    val path = toSdcardPath(file.absolutePath)
                                    // The non-pdf label comes from a string resource here, while
                                    // the export branch uses a literal.
                                    val typeText = if (type == "pdf") "PDF" else ResourceUtils2.getString(StringRes.slideTypeText)
                                    cs = SpannableString("${typeText}已保存到$path").apply {
                                        val start = indexOf(path)
                                        setSpan(object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                shareSearchFile()
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                super.updateDrawState(ds)
                                                ds.color = ResourceUtils2.getColor(ColorIds.link)
                                                ds.isUnderlineText = true
                                            }
                                        }, start, start + path.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                                binding.tvHint.text = cs
                            }
                            binding.tvHint.movementMethod = LinkMovementMethod.getInstance()
                            binding.tvHint.highlightColor = ResourceUtils2.getColor(AppColors.highlight)
                            if (exportType == 0) {
                                binding.clShare.show()
                            } else {
                                binding.tvShare.show()
                            }
                        }
                        is DownloadState.Error -> {
                            ToastUtils.showToast(it.throwable.message)
                            this@PptExportProgressDialog.dismiss()
                        }
                        else -> {}
                    }
                }
            }
        } else {
            // Replaces the default image with a text tag naming the output kind. It is only
            // visible when thumbUrl is empty, because ivPptDefault is hidden otherwise.
            binding.ivPptDefault.setImageDrawable(
                TagDrawable(if (type == "pdf") "PDF" else ResourceUtils2.getString(StringRes.slideTypeText), ResourceUtils2.getColor(ColorIds.tagColor))
            )
            // "pdf" uses the separate Alt slot, so a pdf task and a non-pdf task for the same
            // dialog kind are stored independently.
            val exportTask = if (type == "pdf")
                appViewModel.getOrStartGeneratePptTaskAlt(pptId, key, thumbUrl, chapterName, type)
            else
                appViewModel.getOrStartGeneratePptTask(pptId, key, thumbUrl, chapterName, type)
            lifecycleScope.launch {
                exportTask.progressFlow.collect { p ->
                    val progress = p.data
                    if (p.isSuc() && progress != null && progress in 0..100) {
                        binding.pbExport.setProgress(progress, true)
                    } else if (progress != null && progress < 0) {
                        if (type == "pdf") {
                            appViewModel.generatePptExportTaskAlt?.clear()
                            appViewModel.generatePptExportTaskAlt = null
                        } else {
                            appViewModel.generatePptExportTask?.clear()
                            appViewModel.generatePptExportTask = null
                        }
                        ToastUtils.showToast("导出失败，请稍后再试")
                        this@PptExportProgressDialog.dismiss()
                    }
                }
            }
            // Success wires the link to shareGeneratedFile, which looks up the same pdf or non-pdf
            // task again.
            lifecycleScope.launch {
                exportTask.downloadFlow.collect {
                    binding.tvExport.text = "正在下载..."
                    binding.pbExport.setProgress(100, true)
                    when (it) {
                        is DownloadState.Success -> {
                            downloadComplete = true
                            binding.root.setOnDebouncedClick {
                                binding.clShare.gone()
                                binding.tvConfirm.show()
                            }
                            binding.pbExport.invisible()
                            binding.tvCancel.gone()
                            binding.tvExport.text = "导出成功!"
                            if (exportType == 0) {
                                binding.tvHint.text = "已保存至相册"
                            } else {
                                var cs: CharSequence? = null
                                exportTask.file?.let { file ->
                                    val path = toSdcardPath(file.absolutePath)
                                    val typeText = if (type == "pdf") "PDF" else ResourceUtils2.getString(StringRes.slideTypeText)
                                    cs = SpannableString("${typeText}已保存到$path").apply {
                                        val start = indexOf(path)
                                        setSpan(object : ClickableSpan() {
                                            override fun onClick(widget: View) {
                                                shareGeneratedFile()
                                            }

                                            override fun updateDrawState(ds: TextPaint) {
                                                super.updateDrawState(ds)
                                                ds.color = ResourceUtils2.getColor(ColorIds.link)
                                                ds.isUnderlineText = true
                                            }
                                        }, start, start + path.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                                binding.tvHint.text = cs
                            }
                            binding.tvHint.movementMethod = LinkMovementMethod.getInstance()
                            binding.tvHint.highlightColor = ResourceUtils2.getColor(AppColors.highlight)
                            if (exportType == 0) {
                                binding.clShare.show()
                            } else {
                                binding.tvShare.show()
                            }
                        }
                        is DownloadState.Error -> {
                            ToastUtils.showToast(it.throwable.message)
                            this@PptExportProgressDialog.dismiss()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or missing file, or when FileProvider rejects it. getUriForFile
     * throws if the authority string does not match a declared provider or the path is outside its
     * configured roots. Read access is then granted explicitly to the com.tencent.mm package for
     * that URI.
     */
    private fun toShareUri(context: Context, file: File?) : Uri? {
        if (file != null && file.exists()) {
            var uri: Uri?
            try {
                uri = FileProvider.getUriForFile(
                    context,
                    "com.dalrarix.fileProvider",
                    file
                )
            } catch (e: Exception) {
                return null
            }
            context.grantUriPermission(
                "com.tencent.mm", uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            return uri
        }
        return null
    }

    /**
     * Looks up the task through the same getOrStart call used in onViewCreated, so it reaches the
     * stored task's file. A null file means the download has not finished. A null URI means the
     * file is missing or could not be exposed. An exception from startActivity means the chooser
     * could not start.
     */
    fun shareGeneratedFile() {
        val exportTask = if (type == "pdf")
                appViewModel.getOrStartGeneratePptTaskAlt(pptId, key, thumbUrl, chapterName, type)
        else
            appViewModel.getOrStartGeneratePptTask(pptId, key, thumbUrl, chapterName, type)
        val exportPath = exportTask.file
        if (exportPath != null) {
            val uri = activity?.let { toShareUri(it, exportPath) }
            if (uri != null) {
                val sendIntent: Intent = ShareCompat.IntentBuilder(requireActivity())
                    .setStream(uri)
                    .setType("*/*")
                    .createChooserIntent()
                try {
                    startActivity(sendIntent)
                } catch (_: Exception) {
                    ToastUtils.showToast("没有软件可以打开您的文件")
                }
            } else {
                ToastUtils.showToast("文件打开失败")
            }
        } else {
            ToastUtils.showToast("还未下载完成，请稍等")
        }
    }

    /**
     * Same flow as shareGeneratedFile, but against the pptExportTask slot. It is also the tvShare
     * target for exportType 0 and any value other than 2 and 3.
     */
    private fun shareExportFile() {
        appViewModel.getOrStartPptExportTask(pptId, key, thumbUrl, chapterName).file.let { exportPath ->
            if (exportPath != null) {
                val uri = activity?.let { toShareUri(it, exportPath) }
                if (uri != null) {
                    val sendIntent: Intent = ShareCompat.IntentBuilder(requireActivity())
                        .setStream(uri)
                        .setType("*/*")
                        .createChooserIntent()
                    try {
                        startActivity(sendIntent)
                    } catch (_: Exception) {
                        ToastUtils.showToast("没有软件可以打开您的文件")
                    }
                } else {
                    ToastUtils.showToast("文件打开失败")
                }
            } else {
                ToastUtils.showToast("还未下载完成，请稍等")
            }
        }
    }

    /**
     * Same flow against the search task slot.
     */
    fun shareSearchFile() {
        appViewModel.getOrStartSearchPptTask(pptId, key, thumbUrl, chapterName).file.let {
            if (it != null) {
                val uri = activity?.let { activity -> toShareUri(activity, it) }
                if (uri != null) {
                    val sendIntent: Intent = ShareCompat.IntentBuilder(requireActivity())
                        .setStream(uri)
                        .setType("*/*")
                        .createChooserIntent()
                    try {
                        startActivity(sendIntent)
                    } catch (_: Exception) {
                        ToastUtils.showToast("没有软件可以打开您的文件")
                    }
                } else {
                    ToastUtils.showToast("文件打开失败")
                }
            } else {
                ToastUtils.showToast("还未下载完成，请稍等")
            }
        }
    }

    // 将内部存储路径显示为 /sdcard/ 形式
    fun toSdcardPath(originalPath: String) = originalPath.replace("/storage/emulated/0/", "/sdcard/")

    /**
     * The package manager's launch intent opens WeChat directly. When there is none, the SDK's
     * installed check picks the toast: installed but not launchable, or not installed at all.
     */
    fun launchWeChat(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (intent != null) {
            context.startActivity(intent)
        } else {
            if (WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").isWXAppInstalled) {
                ToastUtils.showToast("无法启动微信")
            } else {
                ToastUtils.showToast("微信未安装")
            }
        }
    }

}
