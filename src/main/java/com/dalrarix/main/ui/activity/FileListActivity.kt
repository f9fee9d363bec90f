/*
 * Shows one folder of a topic's file tree as a selectable list and handles the actions on it:
 * opening items, uploading, creating folders, renaming, copying, moving, deleting and downloading.
 * Intent extras read in initView and initData set the folder, the permission level and which list
 * path is used: the newer loadList path through the topic view model, or the older loadFileList
 * path. The view model's three flows feed collector classes that repaint the screen. Picked files
 * go through uploadFile, which sends files over CHUNK_SIZE through the chunk API and smaller ones
 * as one multipart request, keeps each Job in uploadJobs by file name, and adds server ids to
 * uploadFileIdList. queryFileProgress polls that list every three seconds, while
 * observeUploadProgress ticks every second to drive the floating tip and the upload indicator.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import session.RequestInfo as UserInfo
import com.dalrarix.main.ResourceIdsMain
import theme.ThemeManager
import com.google.gson.Gson
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.BeautyStyleHelper
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.adapter.FileListAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ActivityFileListBinding
import com.dalrarix.main.editor.EditorActivity
import com.dalrarix.main.ui.dialog.SortDialog
import com.dalrarix.main.ui.dialog.SortDialog.SortType
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.ui.dialog.UploadFileDialog
import com.dalrarix.main.ui.dialog.UploadSourceDialog
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.snapshot
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.event.BaseEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.CheckDownloadSizeReq
import com.dalrarix.network.params.CreateChunkReq
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.RenameFileReq
import com.dalrarix.network.params.TopicResp
import com.dalrarix.view.ExpandAnimationV2View
import com.dalrarix.view.ExpandAnimationView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import coroutine.launchSafely
import permission.PermissionRequest as PermissionRequester
import files.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.Serializable
import java.net.URLConnection
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import logging.AppLogger as DebugLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import res.ColorRes
import res.StringRes
import toast.ToastUtils
import config.AppUrls as WebUrls

/**
 * Each instance shows one folder. Opening a subfolder starts another instance through
 * moveResultLauncher, and a RESULT_OK from the child is passed up and closes this one as well, so
 * a result unwinds the whole chain of folder screens.
 */
class FileListActivity : BaseDataBindActivity<ActivityFileListBinding>() {

    /**
     * Created on first access and scoped to this activity, so the setters called in initData and
     * the flows collected afterwards share one instance.
     */
    val viewModel: TopicViewModel by lazy { ViewModelProvider(this).get(TopicViewModel::class.java) }
    private var topicId = ""
    private var topicName = ""
    /**
     * Id of the folder shown here. Direct uploads, chunk tasks, folder creation, the mini-program
     * path and the old-version list load all target it, and initData closes the screen when it is
     * empty.
     */
    private var dirRootId = ""
    /**
     * Replaced as a whole by the adapter's selection callback and after a rename. Rename,
     * download, chat and copy/move read it, and rename takes element 0, so it must hold at least
     * one item at that point.
     */
    var selectedItems: List<FileContent> = ArrayList()
    private var title = ""
    /**
     * Trimmed text of the search box. loadList runs a search only when this is non-empty;
     * otherwise it lists files by the stored sort type.
     */
    private var searchText = ""
    /**
     * Passed on to the view model and to child folder screens; updateBottomMenu asks
     * viewModel.canDownload(), not this field.
     */
    private var canDownload = false
    /**
     * The older expand menu compares this with 2 directly. Other checks call viewModel.canEdit(),
     * which receives this value in initData.
     */
    private var permissionType = 1   //1:可以阅读；2：可编辑
    /**
     * Compared with the signed-in uid in showLoginTips to pick the banner text and hide the top-up
     * button for non-owners.
     */
    private var ownerId = ""
    /**
     * Breadcrumb from the root to this folder. initData takes the parent's list from the "data"
     * extra and appends this folder; openFolder passes the list to the child, and the copy/move
     * dialog receives it too.
     */
    private var dirRoute: MutableList<TopicFolder> = ArrayList()
    /**
     * Auto-hide timer for the banner, kept so a manual close can cancel it.
     */
    private var loginTipsJob: Job? = null
    /**
     * showLoginTips returns early while this is true, and hideLoginBanner resets it only when its
     * fade-out ends.
     */
    private var loginBannerShown = false // 记录登录横幅是否已显示
    /**
     * Files strictly larger than this use chunk upload. 5 * 1024 * 1024 is 5,242,880 bytes, so a
     * 12,582,912-byte file is sent as parts of 5,242,880, 5,242,880 and 2,097,152 bytes.
     * deleteItem also compares against it to choose how to cancel.
     */
    val CHUNK_SIZE = 5 * 1024 * 1024L  // 5MB分片
    /**
     * Running upload coroutines keyed by file name, in insertion order. Two uploads with the same
     * name share one entry; the later assignment replaces the earlier job.
     */
    internal val uploadJobs = LinkedHashMap<String, Job>()
    /**
     * Handle to the one-second loop started by observeUploadProgress; each restart cancels the
     * previous loop first.
     */
    private var progressQueryJob: Job? = null
    /**
     * Server ids whose processing progress is still polled. queryFileProgress schedules another
     * round while this list is non-empty. An id leaves it at progress 100, at a negative progress,
     * or when deleteItem removes the row.
     */
    var uploadFileIdList: ArrayList<String> = arrayListOf()
    /**
     * Last upload dialog shown. showUploadDialog dismisses it before creating the next, so only
     * one is open from this screen at a time.
     */
    private var dialog: BaseDialog? = null

    /**
     * Handed to the search result screen as its launcher; the result it returns is ignored.
     */
    private val uploadResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }

    /**
     * Receives the documents chosen in openFilePicker, turns each into a File with
     * FileUtils.uriToFile, and passes it to uploadFile. Any other result code is ignored. An
     * exception stops the rest of the items and is only logged.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            //选中文档时触发
            if (result.resultCode == RESULT_OK) {
                result.data?.let { data ->
                    try {
                        // 处理多选的情况
                        if (data.clipData != null) {       //多选项
                            // With multiple selection the picker fills clipData instead of data,
                            // so this branch walks every clip item in order.
                            for (i in 0 until data.clipData!!.itemCount) {
                                val uri = data.clipData!!.getItemAt(i).uri
                                // If getHostActivity or uriToFile yields null, that item is
                                // skipped without any message.
                                getHostActivity()?.let { FileUtils.uriToFile(it, uri) }?.let { file ->
                                    uploadFile(file)
                                }
                            }
                        } else if (data.data != null) {    //单选项
                            // Single selection arrives in data; a result with neither clipData nor
                            // data does nothing.
                            val uri = data.data!!
                            getHostActivity()?.let { FileUtils.uriToFile(it, uri) }?.let { file ->
                                uploadFile(file)
                            }
                        }
                    } catch (e: Exception) {
                        AppLogger.logError(e)
                    }
                }
            }
        }

    /**
     * Result from a child folder screen opened by launchFileList; onMoveResult decides whether to
     * close this screen too.
     */
    private val moveResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onMoveResult(result = result)
        }

    /**
     * Connects the adapter's callbacks to this screen. Selection changes drive the bottom menu,
     * row taps go to handleItemClick, and the stop control on an uploading row goes to deleteItem.
     */
    internal val fileAdapter = FileListAdapter().apply {
        setOnSelectionChanged {
            selectedItems = it
            updateBottomMenu(selectedItems)
        }
        setOnItemClick {
            handleItemClick(it)
        }
        setOnStopClick {
            deleteItem(it)
        }
    }
    /**
     * Set from the "isNewVersion" extra in initView. It selects the list loader, which expand menu
     * is shown, which editor opens articles, and whether the chat action is visible.
     */
    private var isNewVersion = false

    /**
     * 根据文件扩展名推断 MIME 类型，返回 MIME 类型与扩展名。
     */
    private fun resolveMimeType(file: File): Pair<String, String> {
        val extension = file.extension
        val mimeType =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        return Pair(mimeType, extension)
    }

    /**
     * Routes a tap by item kind in a fixed order. Folders open a child screen, items with a
     * sessionId open a search result, pro items open an editor, and anything else is checked for
     * video before it opens as a document. An analytics event is reported on each branch.
     */
    fun handleItemClick(item: FileContent) {
        if (item.folder) {
            openFolder(item.id, item.fileName)
            BaseEvent.report("TopicPageClick", mapOf("clickItem" to "openFolder", "folderId" to item.id))
        } else {
            // A saved search record is recognised by a non-empty sessionId. It is checked before
            // isPro, so an item that has both opens the search result.
            if (!item.sessionId.isNullOrEmpty()) {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "toSearchResult",
                        "sessionId" to item.sessionId,
                        "question" to item.fileName
                    )
                )
                MainServiceProvider.toSearchInfo(
                    this,
                    uploadResultLauncher,
                    base = Search.Base(
                        title = item.fileName,
                        sessionId = item.sessionId ?: "",
                        engineType = "knowledge_base",
                        mode = "detail"
                    )
                )
            } else if (item.isPro) {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickEditArticle",
                        "fileId" to item.id,
                        "isReadonly" to (permissionType != 2)
                    )
                )
                // The new version opens the Milkdown article view with edit and team flags. The
                // old version opens EditorActivity with read-only set to the inverse of canEdit.
                if (isNewVersion) {
                    TopicHelper.openMilkdownArticle(
                        this,
                        item.id,
                        item.fileName,
                        viewModel.canEdit(),
                        viewModel.isTeamTopic()
                    )
                } else {
                    EditorActivity.start(this, item.id, !viewModel.canEdit())
                }
            } else {
                // 检查是否为视频文件
                lifecycleScope.launchSafely {
                    showLoading("")
                    val modeRes = try { ApiClient.getService().getModeStatus(item.id) } catch (e: Exception) { dismissLoading(); throw e }
                    val modeStatus = modeRes.data
                    // A null mode or null data counts as non-video, so such items open in the file
                    // reader.
                    if (modeStatus?.isVideo() == true) {
                        // 视频文件，跳转到视频播放页面并传入拼好的JSON
                        dismissLoading()
                        // The video screen receives the item wrapped by PdfProtocol, with its
                        // creation time parsed and formatted again, along with the topic id.
                        val jsonPdfInfo = PdfProtocol.wrap(
                            item,
                            TimeUtils.formatTime(TimeUtils.parseTime(item.createTime))
                        )
                        TopicVideoActivity.launch(this@FileListActivity, viewModel.getTopicId(), jsonPdfInfo)
                    } else {
                        dismissLoading()
                        // 非视频文件，打开文件阅读
                        BaseEvent.report(
                            "TopicPageClick",
                            mapOf("clickItem" to "toFileRead", "fileContent" to Gson().toJson(item))
                        )
                        // Non-video items open in the document reader with the topic title as
                        // context.
                        PdfOpener.openFileContent(
                            this@FileListActivity,
                            item,
                            viewModel.getTopicTitle()
                        )
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The child's fileContent extra, which may be null, becomes this
     * screen's result and the screen finishes, so a choice made in a nested folder reaches the
     * original caller. Any other result leaves this screen open.
     */
    private fun onMoveResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val fileContent = result.data?.getSerializableExtra("fileContent") as? FileContent
            setResult(
                RESULT_OK,
                Intent().apply {
                    putExtra("fileContent", fileContent as Serializable?)
                }
            )
            finish()
        }
    }

    /**
     * Reads the launch extras into fields and the view model, stops when the folder id is missing,
     * then builds the breadcrumb, starts the first load and the upload poll, and subscribes to the
     * view model's list, operation and topic-info flows.
     */
    override fun initData() {
        topicId = intent.getStringExtra("topicId") ?: ""
        // Each value is mirrored into the view model, because canEdit, canDownload and the topic
        // getters read from there.
        viewModel.setTopicId(topicId)
        topicName = intent.getStringExtra("topicName") ?: ""
        viewModel.setTopicName(topicName)
        dirRootId = intent.getStringExtra("") ?: ""
        ownerId = intent.getStringExtra("ownerId") ?: ""
        viewModel.setDirRootId(dirRootId)
        title = intent.getStringExtra("title") ?: ""
        canDownload = intent.getBooleanExtra("can_download", false)
        permissionType = intent.getIntExtra("permissionType", 1)
        viewModel.setCanDownload(canDownload)
        viewModel.setPermissionType(permissionType)

        // 参数校验
        if (dirRootId.isEmpty()) {
            // The toast and finish happen before any flow is collected or any load starts, so
            // nothing else runs for a screen without a folder id.
            showToast(ResourceUtils2.getString(StringRes.invalid_folder))
            finish()
            return
        }
        // The adapter's edit mode follows canEdit, which depends on the permissionType set just
        // above, so this call must follow those setters.
        fileAdapter.setEditable(viewModel.canEdit())
        // In the new version the view model receives a TopicResp built from the extras; the upload
        // dialog later reads it back through getCurrentTopic.
        if (isNewVersion) {
            val topicResp = TopicResp()
            topicResp.apply {
                id = this@FileListActivity.topicId
                this.dirRootId = this@FileListActivity.dirRootId
                name = this@FileListActivity.topicName
                this.permissionType = this@FileListActivity.permissionType
            }
            viewModel.setTopic(topicResp)
        }

        // Runs after setPermissionType because it checks canEdit to choose between the add button
        // and the plain empty text.
        updateEmptyState()
        mBinding.apply {
            // The special folder hides the old expand menu, and the new version always hides it.
            // The new menu shows only in the new version and only with edit rights.
            if (title == ResourceUtils2.getString(StringRes.special_folder)) {
                expandActivitiesButton.gone()
            } else {
                expandActivitiesButton.show()
            }
            if (isNewVersion) expandActivitiesButton.gone()
            expandActivitiesButton2.setVisibleOrGone(isNewVersion && viewModel.canEdit())
        }
        // When the extra is absent, dirRoute stays empty, so a root screen's route starts with
        // just this folder.
        intent.getParcelableArrayListExtra<TopicFolder>("data")?.let {
            dirRoute = it
        }
        dirRoute.add(
            TopicFolder(
                title,
                dirRootId
            )
        )
        // refreshList starts the first load through whichever path isNewVersion selects, and
        // observeUploadProgress starts the one-second poll.
        showLoading()
        refreshList()
        observeUploadProgress()
        // Each flow gets its own coroutine because collect suspends for as long as the flow runs.
        // Each collector class receives this activity so it can update the screen.
        lifecycleScope.launchSafely {
            viewModel.getFileListFlow().collect(KnowledgeListCollector(this@FileListActivity))
        }
        lifecycleScope.launchSafely {
            viewModel.getOperationFlow().collect(DeleteFileCollector(this@FileListActivity))
        }
        lifecycleScope.launchSafely {
            viewModel.getTopicInfoFlow().collect(TopUpTipsCollector(this@FileListActivity))
        }
    }

    /**
     * Wires the click and text listeners of the layout and attaches the adapter. It also reads
     * isNewVersion, which these listeners and later calls consult.
     */
    override fun initView(savedInstanceState: Bundle?) {
        isNewVersion = intent.getBooleanExtra("isNewVersion", false)
        mBinding.apply {
            // Empty-state add button. The new version sets the topic on the view model and opens
            // the upload dialog; the old version shows the source menu with the mini-program and
            // local picker.
            llEmpty1.setOnThrottledClick {
                if (isNewVersion) {
                    val topicResp = TopicResp()
                    topicResp.apply {
                        id = this@FileListActivity.topicId
                        this.dirRootId = this@FileListActivity.dirRootId
                        name = this@FileListActivity.topicName
                        this.permissionType = this@FileListActivity.permissionType
                    }
                    viewModel.setTopic(topicResp)
                    showUploadDialog()
                } else {
                    showUploadMenu()
                }
            } // 触发上传操作
            // The sort dialog saves the choice and reloads only when it differs from the stored
            // one.
            llSort.setOnThrottledClick {
                showSortDialog()
            }
            // 初始化下载管理按钮
            flDownloadManager.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf("clickItem" to "clickDownloadManager")
                )
                DownloadManagerActivity.start(this@FileListActivity)
            }

            // 监听下载状态变化
            DownloadTaskManager.hasActiveDownloads
                .onEach(DownloadBadgeCoroutine(mBinding, this@FileListActivity)::onDownloadStateChanged)
                .launchIn(lifecycleScope)

            // 设置下载按钮点击事件
            tvDownload.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickDownload",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                // Download first runs a server size check and a storage permission request;
                // downloadSelected runs only after both pass.
                requestStoragePermission()
            }
            ivToLogin.setOnThrottledClick {
                BaseEvent.report("TopicPageTopUp", mapOf("item" to "clickTopUp"))
                // VIP users open the top-up page on the points tab with the membership tab
                // disabled; others open it on the membership tab.
                if (UserServiceProvider.isVip()) {
                    CommonWebViewActivity.start(
                        this@FileListActivity,
                        WebUrls.topUpUrl() + "&tab=points&disableTab=membership",
                        ""
                    )
                } else {
                    CommonWebViewActivity.start(this@FileListActivity, WebUrls.topUpUrl() + "&tab=membership", "")
                }
            }
            // Closing by hand also cancels the ten-second auto-hide, because hideLoginBanner
            // cancels loginTipsJob.
            ivCloseBannerLogin.setOnThrottledClick {
                BaseEvent.report("TopicPageTopUp", mapOf("item" to "clickClose"))
                hideLoginBanner()
            }
            // Clearing the text fires afterTextChanged, which empties searchText, hides this icon
            // and reloads the list.
            ivClear.setOnThrottledClick {
                etSearch.setText("")
            }
            // 初始化下载管理按钮
            flDownloadManager.setOnThrottledClick {
                DownloadManagerActivity.start(this@FileListActivity)
            }
            // 监听下载状态变化
            lifecycleScope.launch {
                // When no downloads remain active, the floating download tip fades out and is
                // removed.
                DownloadTaskManager.hasActiveDownloads.collect { hasActive ->
                    if (!hasActive) {
                        dismissFloatingView()
                    }
                }
            }

            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Every edit reloads the list, so typing five characters triggers five loads.
                    // The clear icon shows only while the trimmed text is non-empty.
                    searchText = s?.toString()?.trim() ?: ""
                    ivClear.setVisibleOrGone(searchText.isNotEmpty())
                    refreshList()
                }
            })

            tvAllChoose.setOnThrottledClick {
                // Counts as all selected when the selection size equals the row count. A tap then
                // clears the selection; otherwise it selects every row.
                val isAllSelected = fileAdapter.getSelectedList().size == fileAdapter.data.size
                tvAllChoose.text = ResourceUtils2.getString(
                    if (isAllSelected) StringRes.deselect_all else StringRes.select_all
                )
                fileAdapter.selectAll(!isAllSelected)
            }

            tvCopy.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickCopy",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                // Type 1 opens the dialog in copy mode; type 0 at the move button opens it in move
                // mode.
                showCopyMoveDialog(1)
            }

            tvMove.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickMove",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                showCopyMoveDialog(0)
            }

            tvRename.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickRename",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                // The rename dialog is prefilled with the first selected name, and confirming
                // passes the entered text to NameInputCallback. The bottom menu enables rename
                // only for a single selection.
                getHostActivity()?.let { activity ->
                    EditDialog(activity, DialogType.UploadUrl)
                        .setTitle(ResourceUtils2.getString(StringRes.rename))
                        .setHint(ResourceUtils2.getString(StringRes.rename_hint))
                        .setMessageText(selectedItems[0].fileName)
                        .setOnConfirm(NameInputCallback(this@FileListActivity))
                        .setOnCancel { }
                        .build()
                        .show()
                }
            }

            ivBack.setOnThrottledClick {
                finish()
            }

            tvChat.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickChat",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                setResult(
                    RESULT_OK,
                    Intent().apply {
                        // Returns the first selected item to the caller and closes the screen;
                        // with nothing selected the extra is null.
                        putExtra("fileContent", selectedItems.getOrNull(0) as Serializable?)
                    }
                )
                finish()
            }
            tvDelete.setOnThrottledClick {
                BaseEvent.report(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "clickDelete",
                        "ids" to viewModel.getSelectedFileList().valueOrNull()?.map { it.id },
                        "names" to viewModel.getSelectedFileList().valueOrNull()?.map { it.fileName }
                    )
                )
                // Colours the confirmation text in the warning colour from offset 13 to the end.
                // The string resource must be at least 13 characters long, or setSpan throws.
                val contentString = SpannableString(ResourceUtils2.getString(StringRes.delete_confirm_content))
                contentString.setSpan(
                    ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.warning)),
                    13,
                    contentString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Confirm hands off to SelectedIdsSubmitter and cancel to ClearSelectionCallback;
                // neither is handled in this file.
                MessageDialog(this@FileListActivity)
                    .setTitle(ResourceUtils2.getString(StringRes.delete_title))
                    .setMessage(contentString)
                    .setLineColor(ColorRes.warning)
                    .setOnConfirm(SelectedIdsSubmitter(this@FileListActivity))
                    .setOnCancel(ClearSelectionCallback(this@FileListActivity))
                    .show()
            }

            // 展开按钮点击监听
            expandActivitiesButton2.setOnExpandViewClickListener(object :
                ExpandAnimationV2View.ExpandViewListener {

                // The tapped item is matched by its label. Creating a folder and uploading both
                // need canEdit; otherwise a toast shows and onItemClick returns.
                override fun onItemClick(tag: String?) {
                    when (tag) {
                        ResourceUtils2.getString(StringRes.create_folder) -> {
                            if (!viewModel.canEdit()) {
                                ToastUtils.show(ResourceUtils2.getString(StringRes.no_edit_permission))
                                return
                            }
                            BaseEvent.report(
                                "TopicPageClick",
                                mapOf("clickItem" to "clickCreateFolder")
                            )
                            // The create-folder label itself is prefilled as the default folder
                            // name, and RenameDialogConfirm receives the entered name.
                            getHostActivity()?.let { activity ->
                                EditDialog(activity, DialogType.CreateFile)
                                    .setTitle(ResourceUtils2.getString(StringRes.create_folder))
                                    .setHint(ResourceUtils2.getString(StringRes.folder_name_hint))
                                    .setMessageText(ResourceUtils2.getString(StringRes.create_folder))
                                    .setOnConfirm(RenameDialogConfirm(this@FileListActivity))
                                    .setOnCancel { }
                                    .build()
                                    .show()
                            }
                        }

                        "上传" -> {   // the label ExpandAnimationV2View gives its upload item
                            if (!viewModel.canEdit()) {
                                ToastUtils.show(ResourceUtils2.getString(StringRes.no_upload_permission))
                                return
                            }
                            BaseEvent.report("TopicPageClick", mapOf("clickItem" to "clickUpload"))
                            showUploadDialog() // 触发上传操作
                        }
                    }
                }

                override fun onExpand() {}

                override fun onCollapse() {}
            })
            expandActivitiesButton.setOnExpandViewClickListener(object :
                ExpandAnimationView.ExpandViewListener {

                // The old menu checks permissionType == 2 directly rather than canEdit. Upload
                // opens the source menu instead of the upload dialog, and TextInputHandler
                // receives new folder names.
                override fun onItemClick(tag: String) {
                    when (tag) {
                        ResourceUtils2.getString(StringRes.create_folder) -> {
                            if (permissionType != 2) {
                                ToastUtils.show(ResourceUtils2.getString(StringRes.no_edit_permission))
                                return
                            }
                            BaseEvent.report(
                                "TopicPageClick",
                                mapOf("clickItem" to "clickCreateFolder")
                            )
                            getHostActivity()?.let { activity ->
                                EditDialog(activity, DialogType.CreateFile)
                                    .setTitle(ResourceUtils2.getString(StringRes.create_folder))
                                    .setHint(ResourceUtils2.getString(StringRes.folder_name_hint))
                                    .setMessageText(ResourceUtils2.getString(StringRes.create_folder))
                                    .setOnConfirm(TextInputHandler(this@FileListActivity))
                                    .setOnCancel { }
                                    .build()
                                    .show()
                            }
                        }

                        ResourceUtils2.getString(StringRes.upload_file) -> {
                            if (permissionType != 2) {
                                ToastUtils.show(ResourceUtils2.getString(StringRes.no_edit_permission))
                                return
                            }
                            BaseEvent.report("TopicPageClick", mapOf("clickItem" to "clickUpload"))
                            showUploadMenu() // 触发上传操作
                        }
                    }
                }

                override fun onExpand() {}

                override fun onCollapse() {}
            })

            // The adapter is attached with a vertical linear layout after all listeners are set.
            recyclerView.adapter = fileAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    /**
     * 显示上传菜单
     */
    fun showUploadMenu() {
        // Two sources are offered: the mini-program, or the system document picker, whose result
        // arrives in filePickerLauncher.
        getHostActivity()?.let { activity ->
            UploadSourceDialog(
                activity,
                onWechatClick = { launchMiniProgram() },
                onLocalClick = { openFilePicker() }
            ).showDialog()
        }
    }

    /**
     * 显示上传文件对话框
     */
    fun showUploadDialog(list: List<FileContent>? = null) {
        // Both callbacks reload the list; the first one does so inside a lifecycleScope coroutine.
        dialog?.dismiss()
        dialog = UploadFileDialog(
            this,
            2,
            viewModel.getCurrentTopic(),
            list,
            {
                lifecycleScope.launchSafely {
                    refreshList()
                }
            },
            {
                refreshList()
            }
        ).showDialog()
    }

    /**
     * 启动微信小程序
     */
    private fun launchMiniProgram() {
        // The request path carries the user's uid and token, the app version, the device id and
        // this folder's id as dirId.
        getHostActivity()?.let { activity ->
            // 1. 初始化WXAPI
            val api: IWXAPI = WXAPIFactory.createWXAPI(activity, "")

            // 2. 构造Req对象并配置参数
            val req = WXLaunchMiniProgram.Req()
            req.userName = ""
            req.path = "/pages/ChooseMessageFile?uid=" + UserInfo.getUid() + "" + UserInfo.getUserToken() +
                    "&dalrarixApp=android;" + ThemeManager.getVersionName() + ";" + ThemeManager.getDeviceId() +
                    "&type=file&dirId=" + dirRootId + "&uf=topic"
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 0：正式版，1：测试版，2：体验版

            // 3. 发送请求
            api.sendReq(req)
        }
    }

    /**
     * 上传文件，区分普通上传与大文件分片上传
     */
    private fun uploadFile(file: File) {
        // A missing file only shows a toast. A size strictly above CHUNK_SIZE picks the chunk
        // path, so a file of exactly 5,242,880 bytes is sent directly.
        if (!file.exists()) {
            ToastUtils.show(ResourceUtils2.getString(StringRes.file_not_exist))
            return
        }
        if (file.length() > CHUNK_SIZE) {
            uploadFileInChunks(file)
        } else {
            uploadFileDirectly(file)
        }
    }

    /**
     * 直接上传文件（适用于小文件）
     */
    private fun uploadFileDirectly(file: File) {
        // The file name is the job key. It is also the key that updateProgress and the chunk path
        // use to find rows.
        val fileKey = file.name
        // The empty state is swapped for the list before the placeholder row is inserted at
        // position 0.
        mBinding.llEmpty.gone()
        mBinding.recyclerView.show()
        val (contentType, extension) = resolveMimeType(file)
        // The placeholder has an empty id until the server answers, so queryFileProgress skips it
        // and never polls it.
        val fileContent = FileContent().apply {
            fileName = file.name
            this.size = file.length()
            isUploading = true
            progress = 0
            this.contentType = contentType
            id = ""
        }
        fileAdapter.addData(0, fileContent)
        // Runs in a new IO scope rather than lifecycleScope, so it is not cancelled with the
        // activity. Its Job is stored in uploadJobs so it can be cancelled by name.
        val job = CoroutineScope(Dispatchers.IO).launchSafely {
            try {
                // 使用 guessMimeType 函数获取 MIME 类型
                val mimeType =
                    if (getHostActivity() == null) "" else guessMimeType(file)
                // ProgressRequestBody reports send progress to ItemSelectionListener, which holds
                // the placeholder row.
                val requestBody = ProgressRequestBody(file, mimeType, ItemSelectionListener(this@FileListActivity, fileContent))
                val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
                // The extension goes as a separate form part named type, next to the file part.
                val type = MultipartBody.Part.createFormData(
                    "type",
                    null,
                    extension.toRequestBody("".toMediaTypeOrNull())
                )
                val fileResponse =
                    ApiClient.getService().uploadFilesToDir(multipartBody, type, dirRootId)
                // A failed response is handled by UploadResponseCoroutine on the main thread, and
                // the job ends; the finally block still runs.
                if (!fileResponse.isSuc()) {
                    withContext(Dispatchers.Main) { UploadResponseCoroutine(this@FileListActivity, fileKey, fileResponse, fileContent).run() }
                    return@launchSafely
                }
                // 取响应列表中的第一项作为后台返回的文件信息
                val content: FileContent = fileResponse.data?.get(0) ?: return@launchSafely
                // Server values are written into the placeholder object already held by the
                // adapter. Progress resets to 0 for the processing poll that follows, and
                // ReplaceUploadedFileCoroutine then updates the row on the main thread.
                fileContent.apply {
                    isUploading = false
                    progress = 0
                    id = content.id
                    size = content.size
                    this.contentType = content.contentType
                    createTime = content.createTime
                    updateTime = content.updateTime
                    folder = content.folder
                    teamFile = content.teamFile
                }
                withContext(Dispatchers.Main) {
                    ReplaceUploadedFileCoroutine(this@FileListActivity, fileContent).run()
                    // 添加到待查询进度的列表
                    if (content.id.isNotEmpty() && !uploadFileIdList.contains(content.id)) {
                        uploadFileIdList.add(content.id)
                    }
                }
                // Starts a polling round on lifecycleScope; this IO coroutine does not wait for
                // it.
                queryFileProgress()
            } catch (e: Exception) {
                // Exceptions are passed to UploadFailureCoroutine on the main thread along with
                // the key and the placeholder.
                withContext(Dispatchers.Main) { UploadFailureCoroutine(this@FileListActivity, e, fileKey, fileContent).run() }
            } finally {
                // The key is removed in finally, so it is dropped after success, failure or an
                // early return.
                uploadJobs.remove(fileKey)
            }
        }
        // Registered under the file name so cancelUploadByName and deleteItem can find the job.
        uploadJobs[fileKey] = job
    }

    /**
     * 分片上传大文件
     */
    private fun uploadFileInChunks(file: File) {
        // Steps: create a chunk task for the file in this folder, add the row, send the parts in
        // order with a byte range each, then complete the task with the part count. The token is
        // read once, before the coroutine starts.
        val authToken = ClientInfoUtils.getToken()
        val job = CoroutineScope(Dispatchers.IO).launchSafely {
            // 1. 获取文件的 MIME 类型和扩展名
            val (contentType, extension) = resolveMimeType(file)
            // 2. 创建分片任务
            val createChunkReq = CreateChunkReq(
                contentType = contentType,
                type = extension,
                name = file.name,
                size = file.length()
            )
            val chunkResponse =
                ApiClient.getService()
                    .uploadFileChunk(
                        authToken,
                        createChunkReq,
                        dirRootId
                    )
            // 检查是否相同文件已存在
            if (!chunkResponse.isCodeSuc()) {
                // Error code 4002 or the already-exists message counts as a duplicate: no row is
                // added, and only a progress poll starts.
                if (chunkResponse.errCode == 4002 ||
                    chunkResponse.errMsg == ResourceUtils2.getString(StringRes.file_already_exists)
                ) {
                    // 相同文件已经存在，查询文件处理进度
                    lifecycleScope.launchSafely {
                        queryFileProgress()
                    }
                } else {
                    // Other failures show the server message, or a generic upload error when the
                    // message is empty.
                    val mErrMsg =
                        if (chunkResponse.errMsg.isEmpty()) {
                            ResourceUtils2.getString(StringRes.upload_error)
                        } else {
                            chunkResponse.errMsg
                        }
                    showToast(mErrMsg)
                }
                return@launchSafely
            }
            // A missing response body ends the job quietly. Otherwise the new row takes the chunk
            // task's id from the response.
            val contentData: FileContent = chunkResponse.data ?: return@launchSafely
            // 在 UI 列表中添加文件项
            val fileContent = FileContent().apply {
                fileName = file.name
                this.size = file.length()
                isUploading = true
                this.contentType = contentType
                progress = 0
                id = contentData.id
            }
            // ChunkUploadStartCoroutine puts the row on screen before any part is sent.
            withContext(Dispatchers.Main) { ChunkUploadStartCoroutine(this@FileListActivity, fileContent).run() }
            // 3. 循环分片上传
            val fileSize = file.length()
            var uploadedBytes = 0L
            var partNumber = 1
            FileInputStream(file).use { inputStream ->
                // 列表中已没有该文件则不再上传
                if (fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName } == -1) {
                    return@launchSafely
                }
                while (uploadedBytes < fileSize) {
                    // Each part is CHUNK_SIZE or the remainder, so the value fits in an Int. A
                    // buffer of that size is allocated for every part.
                    val currentChunkSize = min(CHUNK_SIZE, fileSize - uploadedBytes)
                    val chunkBuffer = ByteArray(currentChunkSize.toInt())
                    inputStream.read(chunkBuffer, 0, chunkBuffer.size)
                    // 创建分片请求体
                    val chunkRequestBody =
                        chunkBuffer.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                    val filePart = MultipartBody.Part.createFormData("file", file.name, chunkRequestBody)
                    val partNumPart = MultipartBody.Part.createFormData(
                        "partNum",
                        null,
                        partNumber.toString().toRequestBody("".toMediaTypeOrNull())
                    )
                    // For a 12,582,912-byte file the ranges are "bytes 0-5242879/12582912", then
                    // "bytes 5242880-10485759/12582912", then "bytes 10485760-12582911/12582912".
                    val range = "bytes $uploadedBytes-${uploadedBytes + currentChunkSize - 1}/$fileSize"
                    val uploadPartResponse = ApiClient.getService().uploadFileChunkPart(
                        authToken,
                        range,
                        filePart,
                        partNumPart,
                        contentData.id
                    )

                    // A failed part stops the whole upload. ChunkUploadErrorCoroutine handles it,
                    // and no complete call is made.
                    if (!uploadPartResponse.isCodeSuc()) {
                        withContext(Dispatchers.Main) { ChunkUploadErrorCoroutine(this@FileListActivity, file, uploadPartResponse).run() }
                        return@launchSafely
                    }
                    uploadedBytes += currentChunkSize
                    partNumber++
                    // 更新进度
                    val progress = ((uploadedBytes / fileSize.toDouble()) * 100).toInt()
                    fileContent.progress = progress
                    withContext(Dispatchers.Main) { ChunkListUpdateCoroutine(this@FileListActivity, fileContent).run() }
                    // Progress reaches 100 only after the final part, when uploadedBytes equals
                    // fileSize. partNumber has already been incremented, so partNumber - 1 is the
                    // number of parts sent.
                    if (progress == 100) {
                        // Re-checks that the row still exists before the task is completed.
                        if (fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName } == -1) {
                            return@launchSafely
                        }
                        // 4. 完成上传请求
                        val completeResponse = ApiClient.getService().completeFileChunk(
                            authToken,
                            contentData.id,
                            partNumber - 1
                        )
                        if (completeResponse.isCodeSuc()) {
                            // ChunkUploadFinishCoroutine runs only when completion succeeds; a
                            // failed completion ends the loop with no message.
                            withContext(Dispatchers.Main) { ChunkUploadFinishCoroutine(fileContent, this@FileListActivity, file, contentData).run() }
                        }
                    }
                }
            }
        }
        // Registered after launch under the file name, the same key deleteItem uses to cancel it.
        uploadJobs[file.name] = job
    }

    /**
     * 显示登录提示横幅
     */
    fun showLoginTips() {
        // Shows once until hidden. Non-owners get a different text and no top-up button. The
        // banner bounces in from 100 px below over one second and hides itself after ten seconds
        // unless closed first.
        if (loginBannerShown) return
        val meUid = UserServiceProvider.getUserInfo()?.uid
        if (ownerId != meUid) {
            mBinding.tvBannerLogin.text = ResourceUtils2.getString(StringRes.banner_not_owner)
            mBinding.ivToLogin.gone()
        }
        val bannerLogin = mBinding.clLoginBanner
        bannerLogin.show()
        //设置初始状态 透明和向下偏移
        bannerLogin.alpha = 0f
        bannerLogin.translationY = 100f
        // 动画：从下方弹上来
        bannerLogin.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(1000)
            .setInterpolator(BounceInterpolator())
            .start()
        loginBannerShown = true
        // The job is kept so hideLoginBanner can cancel the pending hide after a manual close.
        loginTipsJob = lifecycleScope.launch {
            delay(10000)
            if (isActive) {
                hideLoginBanner()
            }
        }
    }

    /**
     * 隐藏登录提示横幅
     * @param duration 隐藏的动画时长
     */
    private fun hideLoginBanner(duration: Long = 500) {
        // Cancelling first keeps the timer from firing after a manual close. The flag resets only
        // when the fade ends, so showLoginTips stays blocked during the fade.
        loginTipsJob?.cancel()
        mBinding.clLoginBanner
            .animate()
            .alpha(0f)
            .setDuration(duration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                mBinding.clLoginBanner.gone()
                loginBannerShown = false
            }
            .start()
    }

    /**
     * 开始闪烁动画
     */
    fun startBlinkAnimation(view: View) {
        // Only one blink animator exists at a time. A new call stops the previous one before
        // starting alpha 1 → 0.3 → 1 over one second, repeated until stopped.
        stopBlinkAnimation(view)
        blinkAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * 停止闪烁动画
     */
    fun stopBlinkAnimation(view: View) {
        // cancel leaves the alpha where the animation stopped, so full opacity is set by hand
        // afterwards.
        blinkAnimator?.cancel()
        blinkAnimator = null
        view.alpha = 1f
    }

    /**
     * The download tip, inflated on demand and attached to the window's decor view; null while it
     * is not attached.
     */
    private var floatingView: View? = null
    /**
     * Auto-hide job for the floating tip. showFloatingView cancels it so each show gets a full
     * three seconds.
     */
    private var hideRunnable: Job? = null
    private var blinkAnimator: ObjectAnimator? = null

    /**
     * 在页面底部显示悬浮提示，3 秒后自动隐藏
     */
    fun showFloatingView() {
        hideRunnable?.cancel()
        // Adding the tip to the decor view lays it over the whole window rather than inside the
        // content layout.
        val decorView = window.decorView as? ViewGroup ?: return
        // Inflated once and then reused until removeFloatingView clears the reference.
        if (floatingView == null) {
            floatingView = LayoutInflater.from(this).inflate(R.layout.view_download_tip, decorView, false)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.BOTTOM
            // Placed 80 dp above the bottom edge, with 16 dp margins on each side.
            params.bottomMargin = dp2px(80)
            params.leftMargin = dp2px(16)
            params.rightMargin = dp2px(16)
            floatingView?.layoutParams = params
            // The link in the tip opens the download manager and fades the tip out.
            floatingView?.findViewById<View>(R.id.tv_download_manager)?.setOnClickListener {
                DownloadManagerActivity.start(this)
                dismissFloatingView()
            }
            decorView.addView(floatingView)
        }
        floatingView?.visibility = View.VISIBLE
        floatingView?.alpha = 0f
        floatingView?.animate()?.alpha(1f)?.setDuration(300)?.start()
        hideRunnable = lifecycleScope.launch {
            delay(3000)
            dismissFloatingView()
        }
    }

    /**
     * Fades out over 300 ms, then removes the view and clears the reference, so the next show
     * inflates a new one. With no tip it does nothing.
     */
    fun dismissFloatingView() {
        floatingView?.let { view ->
            view.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction { removeFloatingView() }
                .start()
        }
    }

    private fun removeFloatingView() {
        floatingView?.visibility = View.GONE
        (floatingView?.parent as? ViewGroup)?.removeView(floatingView)
        floatingView = null
    }

    /**
     * 使用MIME类型映射来更准确地获取MIME类型。
     */
    private fun guessMimeType(file: File): String {
        val extension = file.extension.lowercase()
        val mimeTypeFromMap = MimeTypeMap
            .getSingleton()
            .getMimeTypeFromExtension(extension)
        if (mimeTypeFromMap != null) {
            return mimeTypeFromMap
        }

        val mimeTypeFromUrlConnection = URLConnection.guessContentTypeFromName(file.name)
        return mimeTypeFromUrlConnection ?: "*/*"
    }

    /**
     * 开始查询上传进度
     */
    fun queryFileProgress() {
        // One polling round: add the ids of unfinished rows to uploadFileIdList, ask the server
        // for all of them in one batch, update each matching row, and schedule another round three
        // seconds later while ids remain.
        lifecycleScope.launchSafely {
            val authToken = ClientInfoUtils.getToken()
            fileAdapter.data.forEach {
                // Unfinished non-folder rows with a server id join the poll. The second check adds
                // rows that show 100 but are still marked as uploading.
                if (it.progress != 100 && !it.folder && it.id.isNotEmpty() && !uploadFileIdList.contains(
                        it.id
                    )
                ) {
                    uploadFileIdList.add(it.id)
                }
                if (it.progress == 100 && it.isUploading && it.id.isNotEmpty() && !uploadFileIdList.contains(
                        it.id
                    )
                ) {
                    uploadFileIdList.add(it.id)
                }
            }

            val queryProgressReq = QueryProgressReq(uploadFileIdList)
            val response = ApiClient.getService()
                .getFileProgressBatch(authToken, queryProgressReq)

            // A failed response schedules no further round, so polling stops until something calls
            // this again.
            if (response.isSuc()) {
                val progressMap: Map<String, Number>? = response.data

                // Values are truncated to Int. 100 finishes the item and stamps updateTime if it
                // is missing; a negative value marks a failure. Both drop the id from the poll.
                progressMap?.forEach { (uploadFileId, progress) ->
                    val progressValue = progress.toInt()
                    // 使用 any{} 遍历列表
                    fileAdapter.data.any {
                        if (it.id == uploadFileId) {
                            if (progressValue == 100) {
                                if (it.updateTime.isNullOrEmpty()) {
                                    it.updateTime = TimeUtils.getCurrentTime()
                                }
                                uploadFileIdList.remove(it.id)
                            } else if (progressValue < 0) {
                                uploadFileIdList.remove(it.id)
                            }
                            it.progress = progressValue
                            val index = fileAdapter.data.indexOfFirst { item ->
                                item.id == it.id
                            }
                            if (index != -1) {
                                fileAdapter.setData(index, it)
                            }

                            // Negative progress removes the row with a toast and shows the empty
                            // state once the list is empty.
                            if (progressValue < 0 && index != -1) {
                                ToastUtils.show(ResourceUtils2.getString(StringRes.upload_failed))
                                fileAdapter.removeAt(index)
                                if (fileAdapter.data.isEmpty()) {
                                    mBinding.llEmpty.show()
                                    mBinding.recyclerView.gone()
                                }
                            }

                            return@any true
                        }
                        false
                    }
                }

                // 继续查询，直到所有上传文件处理完毕
                if (uploadFileIdList.isNotEmpty()) {
                    delay(3000) // 间隔3秒查询一次
                    queryFileProgress()
                }
            }
        }
    }

    companion object {
        /**
         * Packs all launch fields as extras. dirRoute goes into a new ArrayList because
         * putParcelableArrayListExtra requires one.
         */
        fun createIntent(
            context: Context,
            topicId: String,
            topicName: String,
            dirRootId: String,
            title: String,
            permissionType: Int,
            ownerId: String,
            dirRoute: List<TopicFolder>,
            canDownload: Boolean,
            isNewVersion: Boolean
        ): Intent {
            return Intent(context, FileListActivity::class.java).apply {
                putExtra("topicId", topicId)
                putExtra("topicName", topicName)
                putExtra("", dirRootId)
                putExtra("title", title)
                putExtra("can_download", canDownload)
                putExtra("permissionType", permissionType)
                putExtra("ownerId", ownerId)
                putExtra("isNewVersion", isNewVersion)
                putParcelableArrayListExtra("data", ArrayList(dirRoute))
            }
        }

        /**
         * 直接启动文件列表页
         */
        fun start2(
            context: Context,
            topicId: String,
            topicName: String,
            dirRootId: String,
            title: String,
            permissionType: Int,
            ownerId: String,
            dirRoute: List<TopicFolder>,
            canDownload: Boolean,
            isNewVersion: Boolean
        ) {
            // Uses plain startActivity, so unlike launchFileList no result comes back to the
            // caller.
            val intent = createIntent(
                context = context,
                topicId = topicId,
                topicName = topicName,
                dirRootId = dirRootId,
                title = title,
                permissionType = permissionType,
                ownerId = ownerId,
                dirRoute = dirRoute,
                canDownload = canDownload,
                isNewVersion = isNewVersion
            )
            context.startActivity(intent)
        }
    }

    /**
     * 创建文件夹
     */
    fun createFolder(folderName: String) {
        // Loading shows first. It is dismissed on a thrown request (before the rethrow), on an
        // error code, or after the new folder is inserted at the top of the list.
        showLoading()
        lifecycleScope.launchSafely {
            val response = try {
                ApiClient.getService().createFileFolder(
                    dirRootId,
                    CreateTopicFolderReq(folderName)
                )
            } catch (e: Exception) { dismissLoading(); throw e }
            if (response.isCodeSuc()) {
                response.data?.let {
                    mBinding.llEmpty.gone()
                    mBinding.recyclerView.show()
                    // 将新文件夹添加到列表中
                    fileAdapter.addData(0, it)
                    dismissLoading()
                }
            } else {
                dismissLoading()
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * 重命名文件
     */
    fun renameFile(newName: String) {
        // Renames the first selected item. On success the matching row is replaced with the
        // server's version and the selection is cleared, which hides the bottom menu. Error codes
        // show the server message.
        lifecycleScope.launchSafely {
            val item = selectedItems[0]
            val response = ApiClient.getService().renameFile(
                item.id,
                RenameFileReq(newName)
            )
            if (response.isCodeSuc()) {
                response.data?.let { fileContent ->
                    val index = fileAdapter.data.indexOfFirst { it.id == item.id }
                    if (index != -1) {
                        ToastUtils.show(ResourceUtils2.getString(StringRes.rename_success))
                        fileAdapter.setData(index, fileContent)
                        fileAdapter.getSelectedList().clear()
                        selectedItems = ArrayList()
                        updateBottomMenu(selectedItems)
                    }
                    dismissLoading()
                }
            } else {
                ToastUtils.show(response.errMsg)
            }
        }
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission() {
        // Nothing happens without a selection. The size check comes first, and
        // WRITE_EXTERNAL_STORAGE is requested only after it succeeds; downloadSelected runs only
        // when all permissions are granted.
        if (selectedItems.isEmpty()) return

        showLoading("")
        lifecycleScope.launchSafely {
            try {
                val itemIds = selectedItems.map { it.id }
                val response = ApiClient.getService().checkFileDownloadSize(
                    CheckDownloadSizeReq(itemIds)
                )

                dismissLoading()

                if (!response.isCodeSuc()) {
                    ToastUtils.show(response.errMsg)
                    return@launchSafely
                }

                PermissionRequester.with(this@FileListActivity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .interceptor(PermissionDialogCallback())
                    .request { _, allGranted ->
                        if (allGranted) {
                            downloadSelected()
                        } else {
                            ToastUtils.show("需要存储权限才能下载文件")
                        }
                    }
            } catch (e: Exception) {
                dismissLoading()
                ToastUtils.show("${e.message}")
            }
        }
    }

    /**
     * 下载选中的文件
     */
    fun downloadSelected() {
        // Takes a snapshot of the selection before switching to IO, so later selection changes do
        // not alter this download.
        val items = ArrayList(selectedItems)
        val fileIds = items.map { it.id }
        lifecycleScope.launch(Dispatchers.IO) {
            if (fileIds.isNotEmpty() && items.isNotEmpty()) {
                StartDownloadCoroutine(fileIds, items, this@FileListActivity).run()   // shows the download list once the task is added
            }
        }
    }

    /**
     * 显示排序对话框
     */
    fun showSortDialog() {
        // Only a different choice is saved, shown in the header sort label, and reloaded.
        SortDialog(this, getSortType()) { selectedType ->
            if (selectedType != getSortType()) {
                saveSortType(selectedType)
                mBinding.tvSort.text = getSortType().title.removePrefix("").removeSuffix("")
                refreshList()
            }
        }.showDialog()
    }

    /**
     * 获取保存的排序类型
     */
    fun getSortType(): SortType {
        val typeValue = BeautyStyleHelper.getFileSortType()
        // The stored value is the enum ordinal; any index outside SortType.values() falls back to
        // UPDATE_TIME.
        return SortType.values().getOrElse(typeValue) { SortType.UPDATE_TIME }
    }

    /**
     * 保存排序类型
     */
    fun saveSortType(type: SortType) {
        // Storing the ordinal means reordering SortType entries changes what the stored values
        // select.
        BeautyStyleHelper.setFileSortType(type.ordinal)
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        // The new version goes through loadList, which honours searchText and the sort; the old
        // version loads this folder by id.
        if (isNewVersion) {
            loadList()
        } else {
            viewModel.loadFileList(dirRootId)
        }
    }

    /**
     * 更新空状态
     */
    fun updateEmptyState() {
        // The add-file button shows only with edit rights outside the special folder; otherwise
        // the plain empty text shows.
        if (title != ResourceUtils2.getString(StringRes.special_folder) && viewModel.canEdit()) {
            // 有可编辑权限时显示“添加文件”按钮
            mBinding.llEmpty1.show()
            mBinding.tvEmpty1.gone()
        } else {
            mBinding.tvEmpty1.show()
            mBinding.llEmpty1.gone()
        }
    }

    /**
     * 打开文件夹
     */
    fun openFolder(folderId: String, folderName: String) {
        // The child keeps the same topic, permission, owner and download settings. Only the folder
        // id and title change, and the child appends itself to the dirRoute it receives.
        launchFileList(
            topicId,
            topicName,
            folderId,
            folderName,
            permissionType,
            ownerId,
            dirRoute,
            canDownload,
            isNewVersion
        )
    }

    /**
     * 打开文件列表页，返回结果由 moveResultLauncher 处理
     */
    fun launchFileList(
        topicId: String,
        topicName: String,
        dirRootId: String,
        title: String,
        permissionType: Int,
        ownerId: String,
        dirRoute: List<TopicFolder>,
        canDownload: Boolean,
        isNewVersion: Boolean
    ) {
        val intent = createIntent(
            this,
            topicId,
            topicName,
            dirRootId,
            title,
            permissionType,
            ownerId,
            dirRoute,
            canDownload,
            isNewVersion
        )
        // Launched for a result so that onMoveResult can pass a child's choice upward.
        moveResultLauncher.launch(intent)
    }

    /**
     * 加载文件列表，有搜索词时搜索，否则按排序方式加载
     */
    fun loadList() {
        // The else branch runs only when searchText is empty, so loadTopicFiles gets an empty
        // query together with the stored sort field and order.
        if (searchText.isNotEmpty()) {
            viewModel.searchFiles(searchText)
        } else {
            viewModel.loadTopicFiles(
                viewModel.getTopicId(),
                searchText,
                sortField = getSortType().sortField,
                sortOrder = getSortType().sortOrder
            )
        }
    }

    /**
     * 打开文件选择器
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            putExtra(Intent.EXTRA_LOCAL_ONLY, false)
            val mimeTypes = arrayOf(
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
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        filePickerLauncher.launch(intent)
    }

    /**
     * 显示复制/移动对话框
     * @param type 1：复制，0：移动
     */
    private fun showCopyMoveDialog(type: Int) {
        // The dialog receives the breadcrumb and the selected ids, and reloads this list when it
        // finishes.
        TopicFileDialog.show2(
            supportFragmentManager,
            type,
            dirRoute,
            ArrayList(selectedItems.map { it.id }),
            isNewVersion
        ) {
            refreshList()
        }
    }

    /**
     * Every second, shows the floating tip when the view model has upload tasks or this screen has
     * running jobs or unfinished rows, then updates the upload indicator. Errors are logged and
     * the loop continues.
     */
    fun observeUploadProgress() {
        // 启动定时任务轮询上传状态
        progressQueryJob?.cancel()
        progressQueryJob = lifecycleScope.launchSafely {
            while (isActive) {
                try {
                    val hasFiles = viewModel.getUploadTasks().snapshot().isNotEmpty()
                    val hasUploading = uploadJobs.isNotEmpty() || fileAdapter.data.any {
                        // A row counts as unfinished when it is marked uploading, or when it is a
                        // non-folder with a server id and progress below 100.
                        it.isUploading || (it.progress < 100 && !it.folder && it.id.isNotEmpty())
                    }
                    val show = hasFiles || hasUploading
                    withContext(Dispatchers.Main) {
                        floatingView?.setVisibleOrGone(show)
                        UploadIndicatorUpdater(this@FileListActivity).update()
                    }
                } catch (e: Exception) {
                    AppLogger.logError(e)
                }
                delay(1000)
            }
        }
    }

    /**
     * Compares only the sizes and the ids in order; two lists with the same ids but different
     * progress count as the same.
     */
    fun isSameList(oldList: List<FileContent>, newList: List<FileContent>): Boolean {
        return oldList.size == newList.size && oldList.zip(newList).all { it.first.id == it.second.id }
    }

    /**
     * Rules apply in order, and later ones override earlier ones. Lock state and count come first,
     * then edit rights and the special folder for move and delete, then download rights for
     * download and copy, then the special folder for copy; chat shows only in the new version.
     */
    fun updateBottomMenu(selectedItems: List<FileContent>) {
        if (selectedItems.isEmpty()) {
            // 如果没有选中的项，则隐藏底部菜单
            mBinding.cvBottomMenu.invisible()
            return
        }
        when {
            // 情况1：只有一项的时候
            selectedItems.size == 1 -> {
                mBinding.cvBottomMenu.show()
                // 1.1 文件被锁定时，操作按钮都不可用
                if (selectedItems[0].locked) {
                    disableView(mBinding.tvChat)
                    disableView(mBinding.tvRename)
                    disableView(mBinding.tvDelete)
                    disableView(mBinding.tvMove)
                } else {
                    // Inside the special folder, search records cannot be renamed, and other items
                    // need edit rights.
                    if (title == ResourceUtils2.getString(StringRes.special_folder)) {
                        // 1.2 搜索记录不能重命名
                        if (!selectedItems[0].sessionId.isNullOrEmpty()) {
                            disableView(mBinding.tvRename)
                        } else if (viewModel.canEdit()) {
                            enableView(mBinding.tvRename)
                        } else {
                            // 1.3 如果当前用户没有可编辑权限，则重命名按钮不可用
                            disableView(mBinding.tvRename)
                        }
                    } else if (viewModel.canEdit()) {
                        enableView(mBinding.tvRename)
                    } else {
                        // 1.3 如果当前用户没有可编辑权限，则重命名按钮不可用
                        disableView(mBinding.tvRename)
                    }
                    // Chat is offered only for files, not folders.
                    if (!selectedItems[0].folder) {
                        enableView(mBinding.tvChat)
                    } else {
                        disableView(mBinding.tvChat)
                    }
                    enableView(mBinding.tvDelete)
                    enableView(mBinding.tvMove)
                }
            }
            // 情况2：选中多项
            else -> {
                // With several items, rename and chat are always off; any locked item also turns
                // off move and delete.
                if (selectedItems.any { it.locked }) {
                    mBinding.cvBottomMenu.show()
                    disableView(mBinding.tvMove)
                    disableView(mBinding.tvRename)
                    disableView(mBinding.tvChat)
                    disableView(mBinding.tvDelete)
                } else {
                    mBinding.cvBottomMenu.show()
                    disableView(mBinding.tvRename)
                    disableView(mBinding.tvChat)
                    enableView(mBinding.tvMove)
                    enableView(mBinding.tvDelete)
                }
            }
        }

        enableView(mBinding.tvCopy)
        // Without edit rights, or inside the special folder, move and delete turn off whatever was
        // set above.
        if (!viewModel.canEdit() || title == ResourceUtils2.getString(StringRes.special_folder)) {
            disableView(mBinding.tvMove)
            disableView(mBinding.tvDelete)
        }

        // Copy needs download rights and exactly one selected item.
        if (viewModel.canDownload()) {
            enableView(mBinding.tvDownload)
            if (selectedItems.size == 1) {
                enableView(mBinding.tvCopy)
            } else {
                disableView(mBinding.tvCopy)
            }
        } else {
            disableView(mBinding.tvDownload)
            disableView(mBinding.tvCopy)
        }

        // 选中的项中包含同名的特殊文件夹时不能复制
        if (title != ResourceUtils2.getString(StringRes.special_folder)) {
            val selectedDirectories =
                selectedItems.filter {
                    it.fileName == ResourceUtils2.getString(StringRes.special_folder) && it.folder
                }
            if (selectedDirectories.isNotEmpty()) {
                disableView(mBinding.tvCopy)
            }
        } else {
            disableView(mBinding.tvCopy)
        }

        mBinding.tvChat.setVisibleOrGone(isNewVersion)

        // 更新全选按钮状态
        val isAllSelected = fileAdapter.getSelectedList().size == fileAdapter.data.size
        mBinding.tvAllChoose.text = ResourceUtils2.getString(
            if (isAllSelected) StringRes.deselect_all else StringRes.select_all
        )

        // Requests a new layout so the button row reflows after the visibility changes above.
        mBinding.flowButton.requestLayout()
    }

    /**
     * Disabled actions stay visible at half opacity.
     */
    fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.5f
    }

    fun enableView(view: View) {
        view.isEnabled = true
        view.alpha = 1.0f
    }

    // 更新文件列表头部信息
    fun updateHeader(files: List<FileContent>) {
        // Shows the item count and the current sort label; the header hides when the list is
        // empty.
        if (files.isNotEmpty()) {
            mBinding.apply {
                llHeader.show()
                tvHeader.text = "${files.size}"
                tvSort.text = getSortType().title.removePrefix("").removeSuffix("")
            }
        } else {
            mBinding.llHeader.gone()
        }
    }

    /**
     * 更新上传中文件的进度
     * @param fileContent 文件内容
     * @param progress 进度
     */
    fun updateProgress(fileContent: FileContent, progress: Int) {
        // Rows are found by file name, so with two same-named rows the first is updated; the
        // object passed in replaces the row at that index.
        val index = fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName }
        if (index != -1) {
            fileAdapter.data.find { it.fileName == fileContent.fileName }
                ?.apply { this.progress = progress }
            val index =
                fileAdapter.data.indexOfFirst { it.fileName == fileContent.fileName }
            if (index != -1) {
                fileAdapter.setData(index, fileContent)
            }
        }
        DebugLog.print("$progress%")
    }

    /**
     * 取消上传,清除任务
     */
    fun cancelUploadByName(fileName: String) {
        // Cancels and forgets the job for that name; a name with no job only shows the toast.
        uploadJobs[fileName]?.cancel()
        showToast("${fileName}")
        uploadJobs.remove(fileName)
    }

    /**
     * 删除文件
     */
    fun deleteItem(fileContent: FileContent) {
        // Removes the row first and drops its id from the poll, showing the empty state when no
        // rows remain.
        fileAdapter.remove(fileContent)
        uploadFileIdList.remove(fileContent.id)
        if (fileAdapter.data.isEmpty()) {
            mBinding.llEmpty.show()
            mBinding.recyclerView.gone()
        }
        // Files above CHUNK_SIZE cancel their job and run StopUploadCoroutine; smaller ones go
        // through cancelUploadByName.
        if (fileContent.size > CHUNK_SIZE) {
            uploadJobs.remove(fileContent.fileName)?.cancel()
            lifecycleScope.launchSafely { StopUploadCoroutine(fileContent, this@FileListActivity).run() }
        } else {
            cancelUploadByName(fileContent.fileName)
        }
    }
}
