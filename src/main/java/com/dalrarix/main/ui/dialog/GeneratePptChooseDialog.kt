/*
 * Shows a bottom sheet for starting PPT work: the text, file and search buttons each open a
 * GeneratePptInfoDialog, and the beauty button opens ChooseImgDialog. From ChooseImgDialog, one
 * path starts a FileUploadManager upload and the other opens the system picker for .ppt or .pptx
 * files. A finished upload or a picked file opens a BeautyPptDialog, tracked in currentDialog.
 * When a child dialog reports 0, the sheet cancels the upload and builds a new manager so the user
 * can try again; any other value closes the sheet. The picker launcher exists only after
 * createDialog's onCreate hook runs, and dismissing the sheet cancels any upload.
 */
package com.dalrarix.main.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogGeneratePptChooseBinding
import com.dalrarix.main.utils.FileUploadManager
import com.dalrarix.main.viewmodel.SearchViewModel
import files.FileUtils
import kotlinx.coroutines.launch
import logging.AppLogger
import theme.ThemeManager
import toast.ToastUtils
import java.io.File

/** 美化ppt选择上传方式 */
class GeneratePptChooseDialog(activity: FragmentActivity) :
    BaseDialogBuilder.Builder<GeneratePptChooseDialog>(activity) {

    // 使用 ViewBinding 获取控件
    private val binding: DialogGeneratePptChooseBinding =
        DialogGeneratePptChooseBinding.inflate(LayoutInflater.from(context))

    /**
     * Assigned only in createDialog's onCreate hook; until then the safe call in openFilePicker
     * launches nothing.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Resolved against the activity on first use, so this sheet shares the activity-scoped
     * SearchViewModel instance.
     */
    private val searchViewModelLazy: Lazy<SearchViewModel> =
        lazy { ViewModelProvider(activity).get(SearchViewModel::class.java) }

    private val searchViewModel: SearchViewModel
        get() = searchViewModelLazy.value

    /**
     * Set to true by startUploadForType through refreshOnResume and cleared on a retry; while it
     * is true, every resume of the sheet refreshes AppViewModel again.
     */
    private var shouldRefreshOnResume: Boolean = false

    /**
     * Holds the BeautyPptDialog opened from this sheet; every retry, dismiss and new-type path
     * resets it to null.
     */
    private var currentDialog : BaseDialog? =null
    // 统一的文件上传管理器
    private lateinit var fileUploadManager: FileUploadManager

    init {
        setupViews()
        initFileUploadManager()
    }

    /**
     * Each call builds a new manager and overwrites the field; the shown callers call cancelUpload
     * on the old manager first.
     */
    private fun initFileUploadManager() {
        // 初始化统一的文件上传管理器
        fileUploadManager = FileUploadManager(
            activity = activity,
            uploadMode = FileUploadManager.UploadMode.BEAUTY_PPT,
            onNoCreditLeft = {
                handleNoCredit()
            },
            onUploadComplete = { fileContent, _ ->
                ResourceUtils2.post {
                    // 上传完成后打开美化PPT弹窗
                    if (this@GeneratePptChooseDialog.baseDialog?.isShowing==true&& currentDialog==null){
                        // Passes null to each of the manager's callback setters before the child
                        // opens; the retry branch below then installs new callbacks through
                        // initFileUploadManager.
                        fileUploadManager.setOnProgressChanged(null)
                        fileUploadManager.setOnUploadComplete(null)
                        fileUploadManager.setOnUploadError(null)
                        fileUploadManager.setOnFileSelected(null)
                        currentDialog =
                            BeautyPptDialog(activity, fileContent,null)
                    { type ->
                        if (type==0){//返回上传
                            // A 0 from the child cancels the upload, clears currentDialog and
                            // builds a new manager, so another upload can start from this sheet.
                            fileUploadManager.cancelUpload()
                            currentDialog =null
                            initFileUploadManager()
                        }else{
                            dismiss()
                        }
                    }.build()
                    }

                }
            },
            onUploadStart = {

            },
            onUploadError = { msg,_ ->
                ResourceUtils2.post {
                    // Posted like the completion callback, so the toast is raised from the posted
                    // block rather than directly inside the manager callback.
                    ToastUtils.EventBusHelper.showToast(msg)
                }
            }
        )
    }

    private fun setupViews() {
        // 获取根视图并设置给 Dialog
        val root = binding.root
        // The inflated binding root becomes the sheet's content; the height below wraps it, and
        // the sheet is anchored to the bottom.
        contentView = root
        // 统一弹窗属性
        setWindowBackgroundColor(ThemeManager.getWindowBackgroundColor())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWindowAnimations(BaseDialog.AnimStyle.defaultAnimStyle())
        setGravity(Gravity.BOTTOM)
        setCancelable(true)
        // 文本上传按钮 - 弹出GeneratePptInfoDialog
        binding.clUploadText.setOnThrottledClick {
            startUploadForType(GeneratePptInfoDialog.ShareDialogType.TEXT)
        }

        // 文件上传按钮 - 弹出GeneratePptInfoDialog
        binding.clUploadFile.setOnThrottledClick {
            startUploadForType(GeneratePptInfoDialog.ShareDialogType.FILE)
        }

        // 搜索内容按钮 - 弹出GeneratePptInfoDialog
        binding.clUploadSearch.setOnThrottledClick {
            startUploadForType(GeneratePptInfoDialog.ShareDialogType.SEARCH)
        }

        // ppt美化按钮 - 弹出上传方式选择框
        binding.clBeautyPpt.setOnThrottledClick {
            showUploadOptionsDialog()
        }
    }

    private fun handleNoCredit() {
        // Launched in the activity's lifecycleScope and writes to the activity-scoped
        // SearchViewModel, not to this sheet.
        activity.lifecycleScope.launch {
            searchViewModel.thinkingFlag.value = true
        }
    }

    /** Refreshes the user's points (an upload spends them), and again on each return to the app. */
    private fun refreshOnResume() {
        shouldRefreshOnResume = true
        // The refresh goes to the AppViewModel obtained from ViewModelLocator, not to the
        // activity-scoped SearchViewModel.
        ViewModelLocator.getViewModel(AppViewModel::class.java).refresh()
    }

    /** The upload was dropped for a retry: the page forgets its file. */
    private fun notifyUploadCleared() {
        // Clears beautyPptFile in the shared SearchViewModel.
        searchViewModel.beautyPptFile.value = null
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        // Dismissing the sheet stops its own running upload. The child dialog closes itself: it
        // reports 1 when it shows, and that closes this sheet.
        fileUploadManager.cancelUpload()
        // Clearing the field lets a later onUploadComplete pass its currentDialog check again.
        currentDialog = null
    }

    /**
     * 根据上传类型启动上传流程
     */
    private fun startUploadForType(type: GeneratePptInfoDialog.ShareDialogType) {
        // Resets the manager, drops the child dialog reference and passes null to every callback
        // setter, then starts refreshing on resume. When the info dialog reports 0, the sheet
        // rebuilds the manager, stops the resume refresh and clears the shared file. Any other
        // value dismisses the sheet.
        fileUploadManager.reset()
        currentDialog = null
        fileUploadManager.setOnProgressChanged(null)
        fileUploadManager.setOnUploadComplete(null)
        fileUploadManager.setOnUploadError(null)
        fileUploadManager.setOnFileSelected(null)
        refreshOnResume()
        GeneratePptInfoDialog(
            activity,
            type
        ) { actionType ->
            if (actionType == 0) {
                //重试
                currentDialog = null
                fileUploadManager.cancelUpload()
                initFileUploadManager()
                shouldRefreshOnResume = false
                notifyUploadCleared()
            } else {
                //关闭弹窗
                dismiss()
            }
        }
            .build()
    }


    /**
     * 文件选择
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            putExtra(Intent.EXTRA_LOCAL_ONLY, false)
            putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf<String>(
                    "application/vnd.ms-powerpoint",  // .ppt 文件的 MIME 类型
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"  // .pptx 文件的 MIME 类型
                )
            )
        }
        // The result is handled by the callback registered in createDialog.
        activityResultLauncher?.launch(intent)
    }

    // 处理文件上传
    private fun showUploadOptionsDialog() {
            // onWechatClick starts an upload through the manager, and onPhoneClick opens the
            // system picker.
            ChooseImgDialog(
                activity,
                onWechatClick = {
                    startPptUpload()
                }, onPhoneClick = {
                    openFilePicker()
                }).build()
    }

    /**
     * 启动PPT上传
     */
    private fun startPptUpload() {
        // The sheet reacts to the outcome only through the callbacks given in
        // initFileUploadManager.
        fileUploadManager.startUpload("ppt")
    }

    /**
     * Unlike onUploadComplete, this path opens the child without checking isShowing or
     * currentDialog. It passes the file in place of file content.
     */
    private fun uploadPickedFile(file: File) {
        currentDialog =
            BeautyPptDialog(activity,null,file)
            { type ->
                if (type==0){//返回上传
                    currentDialog =null
                    fileUploadManager.cancelUpload()
                    initFileUploadManager()
                }else{
                    dismiss()
                }
            }.build()
    }

    override fun createDialog(): BaseDialogBuilder {
        val dialog = super.createDialog()

        // Repeats the AppViewModel refresh on every resume while shouldRefreshOnResume is set.
        dialog.onResume {
            if (shouldRefreshOnResume) {
                refreshOnResume()
            }
            AppLogger.debug(
                msg = "onResume: GeneratePptChooseDialog"
            )
        }

        // 初始化ActivityResultLauncher
        dialog.onCreate {
            // Registered inside the onCreate hook, so the launcher exists only once the dialog has
            // been created.
            activityResultLauncher = dialog.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    try {
                        // 处理选择的文件
                        if (data?.data != null) {
                            val uri: Uri = data.data!!
                            // Converts the picked URI with FileUtils.uriToFile; if the dialog has
                            // no activity or the conversion yields null, nothing opens.
                            val file = dialog.activity?.let { FileUtils.uriToFile(it, uri) }
                            if (file != null) {
                                uploadPickedFile(file)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from the conversion or from opening the child are logged, not
                        // rethrown.
                        AppLogger.error(e)
                    }
                }
            }
        }
        dialog.setOnDismissListener {
            // Dismissing the sheet cancels its upload and clears the child reference.
            onDialogDismissed(it)
        }
        return dialog
    }
}
