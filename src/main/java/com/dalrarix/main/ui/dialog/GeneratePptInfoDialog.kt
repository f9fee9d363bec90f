package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogGeneratePptBinding
import com.dalrarix.main.ui.activity.PptOutlineActivity
import com.dalrarix.main.utils.FileUploadManager
import com.dalrarix.network.params.GenerateInput
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * AI 生成 PPT from what the user gives: text typed or pasted (TEXT, SEARCH, SEARCH_RESULT, the
 * latter prefilled with an answer's [content]) or an uploaded file (FILE, [fileId], while it is
 * being processed). "生成大纲" goes on to the outline page; [callback] hears 1 when it went on, 0
 * when the user gave up (a file still processing asks first).
 */
class GeneratePptInfoDialog(
    activity: FragmentActivity,
    val dialogType: ShareDialogType,
    content: String = "",
    var fileId: String? = null,
    private val extra: String = "",
    val callback: ((Int) -> Unit)? = null,
) : BaseDialogBuilder.Builder<GeneratePptInfoDialog>(activity) {

    enum class ShareDialogType { FILE, TEXT, SEARCH, SEARCH_RESULT }

    private val binding = DialogGeneratePptBinding.inflate(LayoutInflater.from(activity))
    private val start: TextView
    private val pick: TextView
    private val closeJob: Job

    /** FILE: the picked file is uploaded and parsed as PPT美化's is; its id lets "生成大纲" go on. */
    private val uploader = FileUploadManager(activity, FileUploadManager.UploadMode.BEAUTY_PPT,
        onProgress = { file, progress -> pick.text = "${file.fileName} $progress%" },
        onParseSuccess = { fileId = it.id; refreshUi() },
        onParseFailed = { message, _ -> ToastUtils.show(message) })

    @get:JvmName("appViewModelValue")
    val appViewModel: AppViewModel get() = ViewModelLocator.get(AppViewModel::class.java)

    init {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        binding.etText.setText(content)
        start = TextView(activity).apply {
            text = "生成大纲"
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, pad)
            setOnThrottledClick { view ->
                if (dialogType != ShareDialogType.FILE) OutlineStartClickListener(binding, this@GeneratePptInfoDialog)(view)
                else { callback?.invoke(1); PptOutlineActivity.start(activity, GenerateInput(type = 3, fileId = fileId.orEmpty())) }
            }
        }
        pick = TextView(activity).apply {
            text = "选择文件"
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, pad)
            setOnThrottledClick { uploader.startUpload("file") }
        }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(pad, pad, pad, pad)
            addView(binding.root)
            if (dialogType == ShareDialogType.FILE) addView(pick)
            addView(start)
            addView(TextView(activity).apply {
                text = "关闭"
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, pad)
                setOnThrottledClick(block = GenerateClickListener(binding, this@GeneratePptInfoDialog))
            })
        }
        setContentView(root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        refreshUi()
        binding.etText.doAfterTextChanged { StringUpdateCallback(this)(it.toString()) }
        // the style page's deck on its way closes this box too
        closeJob = activity.lifecycleScope.launch { appViewModel.closePptDialog.collect(BooleanFlowCollector(this@GeneratePptInfoDialog)) }
        addOnDismissListener(object : BaseDialog.OnDismissListener { override fun onDismiss(dialog: BaseDialog) = closeJob.cancel() })
    }

    /** The file row shows while a file is being processed; the text box otherwise. */
    fun refreshUi() {
        val isFile = dialogType == ShareDialogType.FILE
        binding.clFileInfo.setVisibleOrGone(isFile && fileId.isNullOrEmpty())
        binding.etText.setVisibleOrGone(!isFile)
        start.isEnabled = !isFile || !fileId.isNullOrEmpty()
    }

    fun resolveString(@StringRes id: Int): String = getString(id)

    fun dismissDialog() {
        uploader.release()
        dismiss()
    }
}
