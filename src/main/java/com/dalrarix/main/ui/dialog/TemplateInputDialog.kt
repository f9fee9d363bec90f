/*
 * Shows a bottom dialog for filling in and sending one CustomDataItem template. show() passes the
 * item as a Serializable argument. onViewCreated copies it into dataItem, loads a local HTML
 * editor in a WebView and, for image items, adds a horizontal photo list. The page talks back
 * through NativeHandler.postMessage, which keeps inputText and the send icon current. The send
 * button uploads any picked photos two at a time, opens the search screen with the text and image
 * ids, reports 0 through resultCallback and dismisses. The activity-result launchers are field
 * initializers because they must be registered before the fragment is created.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalrarix.common.dialog.ImagePickerDialog
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.Search
import com.dalrarix.common.model.UploadItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.handleNestedScroll
import com.dalrarix.framework.ext.pxToDp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadMultiFile as downloadImages
import com.dalrarix.main.R
import com.dalrarix.main.adapter.UploadPhotoAdapter
import com.dalrarix.main.adapter.VariableEditAdapter
import com.dalrarix.main.databinding.DialogTemplateInputBinding
import com.dalrarix.network.model.CustomDataItem
import decoration.ListSpacingDecoration
import coroutine.launchJob
import coroutine.launchSafely
import files.FileUtils
import api.ApiClient
import logging.AppLogger
import theme.ThemeManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled")
class TemplateInputDialog : DialogFragment() {
    /**
     * Passed to MainServiceProvider.toSearchInfo as its launcher; the returned result is not read
     * here.
     */
    val placeholderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }
    private lateinit var binding: DialogTemplateInputBinding
    /**
     * Set from the item in onViewCreated; when true, sending needs at least one PhotoItem and
     * uploads photos first.
     */
    var imageMode = false
    /**
     * Set by the image picker's camera callback before the camera starts, and read back by
     * cameraLauncher on RESULT_OK.
     */
    private var pendingPhotoUri: Uri? = null
    /**
     * Switches between the variable list and the WebView editor; see updateCustomEditVisibility.
     */
    var customEditMode = false
    /**
     * Copy of the argument item that the variable editor writes back into, while the page-load and
     * send paths keep reading the original argument.
     */
    var dataItem: CustomDataItem? = null
    /**
     * Built on first use; if context is null at that moment the lazy value stays null and the
     * loading calls become no-ops.
     */
    private val loadingUtilsLazy by lazy {
        context?.let { LoadingUtils(it) }
    }
    /**
     * Receives 1 when the back icon closes the dialog, and 0 on cancel or after a completed send.
     */
    private var resultCallback: ((Int) -> Unit)? = null

    /**
     * Anchors the window to the bottom with a transparent background and a 50% dim behind it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(BaseDialog.Animation.getStyle())
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f)
            }
        }
    }

    /**
     * A cancel (back key or outside touch) reports the same code, 0, as a completed send.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        resultCallback?.invoke(0)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogTemplateInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The WebView is destroyed before the view hierarchy goes away; a fresh binding and WebView
     * are inflated in onCreateView.
     */
    override fun onDestroyView() {
        binding.wvInput.destroy()
        super.onDestroyView()
    }

    /**
     * Full width and 40% of screen height, applied each start, so a 2000 px screen gives an 800 px
     * dialog.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ThemeManager.getScreenHeight() * 0.4f).toInt()
            )
        }
    }

    companion object {
        /**
         * The callback lives only in the new instance's field, while the item goes into arguments
         * under "data", which onViewCreated reads.
         */
        fun show(
            fm: FragmentManager,
            item: CustomDataItem,
            flag: Boolean = false,
            resultCallback: ((Int) -> Unit)? = null
        ) {
            val dialog = TemplateInputDialog()
            dialog.resultCallback = resultCallback
            val bundle = Bundle().apply {
                putSerializable("data", item)
            }
            dialog.arguments = bundle
            // 显示对话框
            dialog.show(fm, "TemplateInputDialog")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "data" argument the method returns early, so no listeners, list or page are
        // set up.
        val data = arguments?.getSerializable("data") as? CustomDataItem ?: return
        dataItem = data.deepCopy()
        imageMode = data.isImage()

        // 关闭按钮
        binding.ivBack.setOnThrottledClick {
            // dismiss() does not trigger onCancel, so only this 1 is reported for the back icon.
            resultCallback?.invoke(1)
            // 关闭对话框
            dismiss()
        }

        // 标题
        binding.tvTitle.text = data.name

        if (imageMode) {
            binding.rvImage.apply {
                show()
                // 设置Adapter
                adapter = imageAdapterLazy
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(ListSpacingDecoration(4.dpToPx(), 0))
                handleNestedScroll()
            }
            // Seeds the adapter with the list that starts with just the upload tile.
            imageAdapterLazy.setData(selectedImages)
            // Example images are downloaded in a job and each one goes through addImageFile,
            // exactly like a picked photo.
            data.imageProps?.exampleImages?.takeIf { it.isNotEmpty() }?.let {
                lifecycleScope.launchJob {
                    downloadImages(binding.root.context, it).forEach {
                        addImageFile(it)
                    }
                }
            }

        }
        // Nested scrolling is off so this list scrolls with its parent; it edits the copy's
        // variables.
        binding.rvCustomEdit.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = variableAdapter.also {
                it.setData(dataItem?.variables?.toMutableList())
            }
        }

        binding.tvCustomEdit.setVisibleOrGone(!data.variables.isNullOrEmpty())

        binding.tvCustomEdit.setOnThrottledClick {
            customEditMode = true
            updateCustomEditVisibility()
        }
        // Leaves edit mode, stores the edited variables and template on dataItem and pushes the
        // resulting text into the page.
        binding.tvCustomConfirm.setOnThrottledClick {
            customEditMode = false
            updateCustomEditVisibility()
            val variables = variableAdapter.getVariableList()
            val template = dataItem?.replaceBracketsWithInputs(dataItem?.template ?: "")
            dataItem?.variables = variables
            dataItem?.template = template
            // Removes every empty 【】 pair; Gson encodes the string as a quoted JSON literal, so
            // quotes or newlines in it cannot break the setEditContent call.
            val str = Gson().toJson(dataItem?.filledTemplate?.replace("【】", "") ?: "")
            binding.wvInput.evaluateJavascript("setEditContent($str)", null)
        }

        binding.wvInput.apply {
            setBackgroundColor(Color.TRANSPARENT)
            settings.javaScriptEnabled = true
            // Exposes NativeHandler to the page as window.nativeHandler; its messages drive
            // keyboard, send icon and paste menu.
            addJavascriptInterface(NativeHandler(), "nativeHandler")
            webViewClient = object : WebViewClient() {
                // The page functions only exist after load, so content, height and placeholder are
                // all pushed here.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    AppLogger.e("setEditContent :setEditContent('${data.filledTemplate}')")
                    val str = Gson().toJson(data.filledTemplate)
                    binding.wvInput.evaluateJavascript("setEditContent($str)", null)
                    // The container height is sent in dp, taken from the WebView's current pixel
                    // height.
                    binding.wvInput.evaluateJavascript("updateContainerHeight(${binding.wvInput.height.pxToDp()})", null)
                    // Only these two template names get a custom placeholder; others keep the page
                    // default.
                    if (data.name == "画图") {
                        binding.wvInput.evaluateJavascript(
                            "updatePlaceholder('请描述您的画图要求')",
                            null
                        )
                    } else if (data.name == "P图") {
                        binding.wvInput.evaluateJavascript(
                            "updatePlaceholder('上传后，输入您的P图要求')",
                            null
                        )
                    }
                }
            }
            loadUrl("file:///android_asset/index.html")
        }

        // The click runs the suspend send inside launchSafely on the fragment's lifecycleScope.
        binding.ivSend.setOnThrottledClick {
            lifecycleScope.launchSafely {
                sendCustomDataAsync(data)
            }
        }
    }

    /**
     * Stores the page text in inputText, which the send path reads, and picks the icon. Example:
     * image mode, text "hi" and only the upload tile gives the disabled icon.
     */
    private fun updateSendButton(text: String): DialogTemplateInputBinding {
        return binding.apply {
            inputText = text
            ivSend.setImageResource(
                if (text.isEmpty() || (imageMode && !selectedImages.any {
                        it is PhotoItem
                    })) {
                    R.drawable.ic_send_disabled
                } else {
                    R.drawable.ic_send_enabled
                }
            )
        }
    }

    /**
     * Exactly one of the variable list and the WebView is visible, with the matching edit or
     * confirm label.
     */
    private fun updateCustomEditVisibility() {
        binding.apply {
            if (customEditMode) {
                tvCustomConfirm.show()
                tvCustomEdit.gone()
                rvCustomEdit.show()
                wvInput.gone()
            } else {
                tvCustomConfirm.gone()
                tvCustomEdit.show()
                rvCustomEdit.gone()
                wvInput.show()
            }
        }
    }

    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            addImageFromUri(pendingPhotoUri)
        }
    }

    /**
     * A multi-select result arrives in clipData, one Uri per item, while a single pick arrives in
     * data.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { intent ->
                if (intent.clipData != null) {
                    for (i in 0 until intent.clipData!!.itemCount) {
                        addImageFromUri(intent.clipData!!.getItemAt(i).uri)
                    }
                } else if (intent.data != null) {
                    addImageFromUri(intent.data)
                }
            }
        }
    }

    /**
     * Mixes one UploadItem tile with PhotoItem entries and feeds the adapter.
     */
    private val selectedImages = mutableListOf<UploadPhotoItem>().apply {
        add(UploadItem())
    }
    private val imageAdapterLazy: UploadPhotoAdapter by lazy {
        UploadPhotoAdapter().apply {
            setUploadClickListener(::selectImage)
            setItemClickListener(::previewImage)
            setDeleteListener(::deleteImage)
        }
    }

    /**
     * If the tile itself was removed, a new one is appended so a picker entry exists again.
     */
    fun deleteImage(position: Int) {
        selectedImages.removeAt(position)
        if (!selectedImages.any { it is UploadItem }) {
            selectedImages.add(UploadItem())
        }
        refreshImageList()
    }

    private fun addImageFromUri(uri: Uri?) {
        uri ?: return
        val file = FileUtils.getFileFromUri(uri) ?: return
        addImageFile(file)
    }

    /**
     * Below ten entries the photo goes before the last tile, so [P1, U] becomes [P1, P2, U]; with
     * no tile, index is -1 and the photo is not added.
     */
    private fun addImageFile(file: File) {
        val photoItem = PhotoItem(name = file.name, path = file.absolutePath)
        if (selectedImages.size < 10) {
            val index = selectedImages.indexOfLast { it is UploadItem }
            if (index != -1) {
                selectedImages.add(index, photoItem)
            }
        } else {
            // At ten or more entries the last one is replaced: [P1..P9, U] becomes [P1..P9, Pnew].
            if (selectedImages.lastOrNull() != null) {
                selectedImages.removeAt(selectedImages.lastIndex)
                selectedImages.add(photoItem)
            }
        }
        refreshImageList()
    }

    /**
     * Only PhotoItem entries open the preview, from a file Uri, with a shared-element transition
     * named image_preview; tapping the tile does nothing here.
     */
    private fun previewImage(position: Int, item: UploadPhotoItem, view: View) {
        val activity = activity ?: return
        if (item is PhotoItem) {
            val fullUrl = Uri.fromFile(File(item.path))
            MainServiceProvider.toImagePreview(
                activity, uri = fullUrl, options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, view, "image_preview"
                ).toBundle()
            )
        }
    }

    /**
     * Resets the adapter and re-evaluates the send icon, since photo count affects it in image
     * mode.
     */
    private fun refreshImageList() {
        imageAdapterLazy.setData(selectedImages)
        updateSendButton(inputText)
    }

    /**
     * Opens the picker in multi-select mode; results come back through cameraLauncher or
     * galleryLauncher.
     */
    private fun selectImage() {
        activity?.let { activity ->
            val options = ImagePickerDialog(activity)
            options.setMultiSelect(true)
                .setCameraLauncher(cameraLauncher) { uri -> pendingPhotoUri = uri }
                .setAlbumLauncher(galleryLauncher)
                .show()
        }
    }

    private val variableAdapter = VariableEditAdapter()

    /**
     * Updated only through updateSendButton from "contentChanged" messages; sending is blocked
     * while it is empty.
     */
    var inputText = ""
    /**
     * Bridge for page messages. A message is JSON with a type and value, and one that fails to
     * parse or is null is dropped.
     */
    inner class NativeHandler {
        @JavascriptInterface
        fun postMessage(msg: String) {
            val result = GsonExt.getGson(true).runCatching { fromJson(msg, BaseH5Param::class.java) }.getOrNull() ?: return
            when (result.type) {
                "showKeyboard" -> {
                    showKeyboard()
                }

                "contentChanged" -> {
                    // JavascriptInterface calls run off the main thread, so view updates are
                    // posted to the root view.
                    binding.root.post {
                        updateSendButton(result.value)
                    }
                }

                "showSelectMenu" -> {
                    // Floating menu with a single paste item that inserts clipboard text at the
                    // page's cursor.
                    val callback = object : ActionMode.Callback {
                        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                            mode.menuInflater.inflate(R.menu.menu_paste, menu)
                            return true
                        }

                        // Returning false tells the framework the menu was not changed.
                        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                            return false
                        }

                        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                            if (item.itemId == R.id.action_paste) {
                                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val text: String = if (clipboard.hasPrimaryClip()) {
                                    // Only the first clip item is read, and any missing piece
                                    // yields an empty string.
                                    clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString() ?: ""
                                } else {
                                    ""
                                }
                                // Pasting happens only for non-empty text; JSONObject.quote turns
                                // it into a quoted, escaped JS literal for insertText.
                                if (text.length?.takeIf { it > 0 } != null) {
                                    binding.wvInput.evaluateJavascript(
                                        "document.execCommand('insertText', false, ${JSONObject.quote(text)});",
                                        null
                                    )
                                }
                                // The menu closes after the paste item is handled, whether or not
                                // text was inserted.
                                mode.finish()
                                return true
                            } else {
                                return false
                            }
                        }

                        override fun onDestroyActionMode(mode: ActionMode?) {
                        }

                    }
                    // The action mode is started from a job on the activity's lifecycleScope
                    // instead of directly inside the bridge call.
                    activity?.apply {
                        lifecycleScope.launchJob {
                            binding.wvInput.startActionMode(callback, ActionMode.TYPE_FLOATING)
                        }
                    }
                }
            }
        }

    }

    /**
     * Clearing focus first forces a fresh focus request even if the WebView already had focus,
     * then the soft keyboard is asked for.
     */
    private fun focusWebView() {
        binding.wvInput.clearFocus()
        binding.wvInput.requestFocus()
        ResourceUtils2.showSoftInput(binding.wvInput)
    }

    private fun showKeyboard() {
        binding.root.post {
            // 清除焦点并请求获取焦点
            focusWebView()
        }
    }


    /**
     * 并发上传所有已选图片，成功后写回各图片的 imageId
     */
    private suspend fun uploadImages() = coroutineScope {
        // With five photos, all five coroutines start but at most two are past acquire at once.
        val semaphore = Semaphore(2) // 最多允许2个并发执行

        selectedImages.filterIsInstance<PhotoItem>().map { photoItem ->
            async { // 每个上传任务作为一个协程
                semaphore.acquire() // 获取信号量（阻塞直到有可用许可）
                try {
                    val resizedFile: File = BitmapUtils.compressImage(File(photoItem.path), 1400)
                    val mediaType = "image/*".toMediaType()
                    val requestFile = resizedFile.asRequestBody(mediaType)
                    val filePart = MultipartBody.Part.createFormData(
                        "file", resizedFile.name, requestFile
                    )
                    val result = ApiClient.getService().uploadImage(filePart)
                    if (result.isSuc()) {
                        // Only a successful reply sets imageId, an absent id becomes an empty
                        // string, and a failed reply leaves the previous value.
                        photoItem.imageId = result.data ?: ""
                    }
                } finally {
                    // Release in finally keeps a throwing compress or upload from holding a
                    // permit; awaitAll then rethrows that failure.
                    semaphore.release() // 释放信号量（无论成功或失败都必须执行）
                }
            }
        }.awaitAll() // 等待所有上传任务完成
    }

    /**
     * Repeats the send icon's checks, so a click with empty text or, in image mode, no photo
     * returns silently.
     */
    private suspend fun CoroutineScope.sendCustomDataAsync(data: CustomDataItem) {
        val activity = activity ?: return
        if (inputText.isEmpty()) {
            return
        }
        if (imageMode) {
            if (!selectedImages.any { it is PhotoItem }) {
                return
            }
            // The loading view is hidden in finally even if an upload throws, and the exception
            // still propagates to the caller.
            loadingUtilsLazy?.show("")
            try {
                uploadImages()
            } finally {
                loadingUtilsLazy?.dismiss()
            }
            // Stops before navigating if the calling scope was cancelled during the upload.
            if (!isActive) {
                return
            }
        }
        // Opens detail search with the page text. Output is beautified for "html" items or else
        // per the saved preference, and image mode adds every photo's imageId in list order.
        MainServiceProvider.toSearchInfo(
            activity,
            placeholderLauncher,
            base = Search.Base(
                title = inputText,
                mode = "detail",
                beautifyOutput = if (data.type == "html") true else AppPreferences.beautifyOutput
            ),
            search = if (imageMode) Search.ImageSearch(selectedImages.filterIsInstance<PhotoItem>().map { it.imageId }, null) else null
        )
        // Reports 0 before dismissing; dismiss() does not go through onCancel, so 0 is sent once.
        resultCallback?.invoke(0)
        // 关闭对话框
        dismiss()
    }

}
