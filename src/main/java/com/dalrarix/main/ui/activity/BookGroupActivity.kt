/*
 * Shows the contents of one bookshelf group as a paged three-column grid, and lets the user open,
 * upload, rename, move, regroup, share or delete its items. A page is requested through
 * SearchResultViewModel.loadBookshelf, and its stateFlow is collected for the lifecycle.
 * onBookshelfResult fills or extends the adapter and starts polling the progress of files that are
 * still processing. pageIndex and hasData tie refresh, onRefresh and onLoadMore together. The
 * selection lives in each adapter item's isSelect flag, which the rename, share, move and regroup
 * actions read. uploadFileIdList is polled every three seconds until it is empty.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import toast.ToastUtils
import decoration.GridSpacingDecoration
import com.google.gson.Gson
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.dialog.SingleLineInputDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setupRecycler
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.login.thirdparty.wx.WxHelper
import com.dalrarix.main.adapter.BookshelfAdapter
import com.dalrarix.main.databinding.ActivityBookGroupBinding
import com.dalrarix.main.ui.dialog.BookGroupListDialog
import com.dalrarix.main.ui.dialog.BookGroupMoreDialog
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.main.ui.dialog.BookshelfChooseDialog
import com.dalrarix.main.ui.dialog.NextQuestionDialog
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.WXImageResp
import com.dalrarix.network.event.track
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.GroupBookBatchReq
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.model.RemoveBatchReq
import com.dalrarix.network.params.PptChapterVO
import com.dalrarix.network.params.PptShareKey
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.SearchParams
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import config.AppUrls
import coroutine.CoroutineLauncher
import files.FileUtils
import api.ApiClient
import session.RequestInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import se.R
import logging.AppLogger
import theme.ThemeManager

/**
 * Implements IWXAPIEventHandler so WxHelper can hand mini-program responses to onResp. The handler
 * is registered in initView and unregistered in onDestroy.
 */
class BookGroupActivity :
    BaseMvvmActivity<ActivityBookGroupBinding, SearchResultViewModel>(),
    IWXAPIEventHandler {

    /**
     * Obtained from this activity's ViewModelProvider, so the upload dialog gets the same instance
     * whose LiveData initData observes.
     */
    val searchViewModel: SearchViewModel by lazy { ViewModelProvider(this).get<SearchViewModel>(SearchViewModel::class.java) }

    /**
     * Id of the group on screen, read from the intent. It is sent as parentId to loadBookshelf,
     * the upload dialog and the mini-program path, preselected in the group dialog, and is the
     * only id deleteBookGroup removes.
     */
    var parentId: String = ""
    /**
     * Written to tvTitle once in initView. Assigning groupTitle later does not update the header
     * text by itself.
     */
    private var title: String = ""
    /** The group name shown in the header (the title this page was opened with, or the renamed one). */
    var groupTitle: String
        get() = title
        set(value) { title = value }

    /**
     * Built during construction with the activity's lifecycleScope. Its click callbacks are
     * attached in the init block below.
     */
    val bookAdapter: BookshelfAdapter = BookshelfAdapter(lifecycleScope)



    companion object {
        // The extra keys written here must stay in step with the keys readIntentArgs reads, or
        // parentId and title arrive empty.
        fun start(context: Context, id: String, title: String) {
            val intent = android.content.Intent(context, BookGroupActivity::class.java)
            intent.putExtra("", id)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Runs during construction, before onCreate. It only installs adapter callbacks and touches no
     * views.
     */
    init {
        bookAdapter.apply {
            setOnItemClick { book ->
                if (book.thumbImg.isNullOrEmpty()) {
                    return@setOnItemClick
                }
                // hasPpt is nullable; null is treated like false and the item opens through
                // PdfOpener.
                val isPpt = book.hasPpt == true
                if (isPpt) {
                    val shareKey = book.shareKey
                    val md5 = book.fileMeta?._id
                    // The share key is stored in the global PPT state, keyed by the file meta id,
                    // only when both the id and the key are present. Otherwise the viewer is
                    // opened without such an entry.
                    if (!md5.isNullOrEmpty() && !shareKey.isNullOrEmpty()) {
                        PptGlobalState.instance.shareKeys[md5] = PptShareKey(
                            shareKey = shareKey,
                            shareType = "7",
                            chapter = PptChapterVO().apply { id = book.chapterId ?: "" }
                        )
                    }
                    MetaPptActivity.start(this@BookGroupActivity, PdfProtocol.wrap(book).asPptData(), "bookshelf")
                } else {
                    // Set before opening so that code reading QuoteUtils.sourceId during the open
                    // sees the bookshelf origin.
                    QuoteUtils.sourceId = "bookshelf"
                    PdfOpener.openBookshelfItem(this@BookGroupActivity, book)
                }
            }
            // The add tile and selection changes are handled by the ShowChooseDialogRef and
            // ToggleSelectionAction objects, which are built around this activity.
            setOnAddClick(ShowChooseDialogRef(this@BookGroupActivity))
            setOnSelectionChanged(ToggleSelectionAction(this, this@BookGroupActivity))
        }
    }


    /**
     * Receives the result of the search page launched by openSearch. Only a returned login_type of
     * "recharge" acts: it shows the credit dialog with the "usage" count from MmkvStore (default
     * 0), and confirming opens the wallet page.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val loginType = result.data?.getStringExtra("login_type") ?: ""
            if (loginType == "recharge") {
                val usage = MmkvStore.instance.get("usage", 0) as Int
                CommonDialogUtils.showCreditDialog(
                    activity = this@BookGroupActivity,
                    creditCount = usage.toString(),
                    onConfirm = {
                        UserMoreActivity.start(
                            this@BookGroupActivity,
                            ClickMoreEnty.WALLET
                        )
                    }
                )
            }
        }

    /**
     * The dialog starts from the keyword kept in the view model. Confirmed text is saved back via
     * onTextConfirmed. On submit the keyword is cleared. If the "detail" search limit is reached,
     * the search is routed through requireLogin; otherwise it opens at once.
     */
    fun showSearchDialog() {
        NextQuestionDialog(
            activity = this,
            searchKey = mViewModel.currentKeyword(),
            hintText = "输入想查找的文档",
            onSubmit = { keyword, fromInput ->
                mViewModel.updateKeyword("")
                if (QuoteUtils.isSearchLimitReached("detail")) {
                    requireLogin(onSuccess = OpenItemAction(this, keyword))
                } else {
                    openSearch(keyword)
                }
            },
            onTextConfirmed = { keyword ->
                mViewModel.updateKeyword(keyword)
            }
        ).show()
    }

    /**
     * Acts only on RESULT_OK with a content uri. The uri is copied to a local file and handed to
     * the upload dialog with searchViewModel and parentId. Any exception is logged and the pick is
     * dropped silently.
     */
    private val filePickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                try {
                    data?.data?.let { uri ->
                        if (AppPreferences.instance.firstUpBook) {
                            // The first-upload toast appears once, because firstUpBook is set to
                            // false after the first handled uri.
                            ToastUtils.showToast(ResourceUtils2.getString(R.string.first_upload_book_text))
                        }
                        val file = FileUtils.instance.uriToFile(this, uri)
                        if (file != null) {
                            BookOrUrlUploadDialog(
                                activity = this,
                                file = file,
                                url = null,
                                showProgress = true,
                                mViewModel = searchViewModel,
                                parentId = parentId,
                            ).show()
                        }
                        // Cleared even when uriToFile returns null and no dialog opens.
                        AppPreferences.instance.firstUpBook = false
                    }
                } catch (e: Exception) { AppLogger.instance.logError(e)
                }
            }
        }

    /**
     * Zero-based page passed to loadBookshelf. It is reset to 0 by pull-to-refresh and onResume,
     * and advanced only by onLoadMore.
     */
    var pageIndex = 0
    /**
     * True when the last onBookshelfResult carried a non-null response. onLoadMore checks it
     * before advancing the page.
     */
    var hasData = false
    /**
     * Stops showLoginTips from replaying the banner animation. It is reset only when the hide
     * animation ends.
     */
    private var loginTipsShown = false
    /**
     * Holds the banner's five-second auto-hide timer so hideLoginBanner can cancel it.
     */
    private var fileProgressJob: Job? = null

    override fun readIntentArgs() {
        // Missing extras fall back to empty strings rather than null.
        parentId = intent.getStringExtra("") ?: ""
        title = intent.getStringExtra("title") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must stay paired with the unregister call in onDestroy so WxHelper does not keep a
        // finished activity.
        WxHelper.instance.register(this)
        mBinding.apply {
            // Pads the root by the status-bar top and the navigation-bar bottom. The insets are
            // returned unconsumed, so child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())

                view.updatePadding(
                    top = systemBars.top,
                    bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                )
                insets
            }

            ivBack.setOnThrottledClick { finish() }
            tvTitle.text = title
            ivMore.setOnThrottledClick {
                BookGroupMoreDialog(this@BookGroupActivity, MenuItemSelectedHandler(this@BookGroupActivity)).show()
            }

            tvManage.setOnThrottledClick {
                // Only flips the adapter's select mode. refresh and the batch actions switch it
                // back off through disableSelectMode.
                bookAdapter.isSelectMode = !bookAdapter.isSelectMode
            }

            // 初始化刷新与加载
            srlContainer.apply {
                setOnRefreshListener { onRefresh() }
                setOnLoadMoreListener { onLoadMore() }
            }


            // 初始化列表
            rvDocument.apply {
                // Clears any decoration already present before adding the spacing one, so spacing
                // is not applied twice if this block runs again.
                while (itemDecorationCount > 0) {
                    removeItemDecorationAt(0)
                }
                adapter = bookAdapter
                // The span count of 3 must match the column count given to GridSpacingDecoration
                // below, or the spacing will not line up.
                layoutManager =
                    GridLayoutManager(context, 3)

                addItemDecoration(
                    GridSpacingDecoration(
                        3,
                        spaceDp = 16.dpToPx(),
                        edgeDp = 0.dpToPx()
                    )
                )
                setupRecycler()
            }


            // 重命名点击
            llRename.setOnThrottledClick { renameSelected() }
            llMoveOut.setOnThrottledClick {
                // The bottom bar asks for confirmation and then deletes. The group dialog's
                // move-out path skips the dialog and only moves items out.
                moveSelectedBooks(showConfirmDialog = true)
            }
            llGroup.setOnThrottledClick {
                showGroupDialog()
            }
            llShare.setOnThrottledClick {
                showShareDialog() }

            // 登录 banner
            ivCloseBannerLogin.setOnThrottledClick {
                "TopicPageTopUp".track(mapOf("item" to "clickClose"))
                hideLoginBanner()
            }
            ivToLogin.setOnThrottledClick {
                "TopicPageTopUp".track(mapOf("item" to "clickTopUp"))
                // VIP users go to the points page. Everyone else goes to the membership tab of the
                // web page built on AppUrls.baseUrl.
                if (UserServiceProvider.isVip()) {
                    OpenPointsPageAction(this@BookGroupActivity)()
                }else{
                    toCommonWebInfo(AppUrls.baseUrl()+"&tab=membership")
                }
            }

        }
    }

    override fun initData() {
        // After the banner shows, the flag is reset to false. LiveData replays its last value to
        // an observer that resubscribes, so the reset stops the banner from reappearing.
        searchViewModel.thinkingFlag.observe(this) { flag ->
            if (flag) {
                showLoginTips()
                searchViewModel.thinkingFlag.value = false
            }
        }

        // Any non-null bookshelf content posted by the shared view model, for example after an
        // upload, reloads the current page.
        searchViewModel.bookshelfContent.observe(this) { bs ->
            if (bs != null) {
                refresh()
            }
        }

        searchViewModel.refreshBookshelfLiveData.observe(this) { flag ->
            if (flag) { refresh() }
        }
        // The state flow is collected in lifecycleScope through OnReceiveDataRef, so collection
        // stops when the activity is destroyed.
        mViewModel.stateFlow().onEach(OnReceiveDataRef(this)::invoke).launchIn(lifecycleScope)
        // Initial load. onResume also reloads page 0 with the login check forced to true.
        refresh()
    }

    private fun onRefresh() {
        pageIndex = 0
        refresh()
    }

    /**
     * If the previous response was null, the page is not advanced and the same page is asked for
     * again. For example, with pageIndex 2 and hasData false, page 2 is requested again.
     */
    private fun onLoadMore() {
        if (hasData) {
            pageIndex++
        }
        refresh()
    }

    /**
     * First stops whichever refresh or load-more indicator is running. A null response only sets
     * hasData to false and leaves the list untouched. Otherwise, items whose progress is not 100
     * are tracked for polling without duplicates. When first is true the list is replaced, and the
     * manage button shows only if there is content. Otherwise the items are appended.
     */
    fun onBookshelfResult(pair: Pair<String, BookshelfResp?>) {
        mBinding.run {
            if (srlContainer.isRefreshing()) {
                srlContainer.finishRefresh()
            } else if (srlContainer.isLoading()) {
                srlContainer.finishLoadMore()
            }
        }
        val data = pair.second
        hasData = data != null
        data?.let {
                it.content.orEmpty().filter { item ->
                    item.progress != 100
                }.forEach { item ->
                    if (!uploadFileIdList.contains(item.id)) {
                        uploadFileIdList.add(item.id)
                    }
                }
                if (uploadFileIdList.isNotEmpty()) {
                    // Each page that leaves tracked ids starts a polling pass. A pass reschedules
                    // itself until the list empties.
                    queryFileProgress()
                }

            if (it.first) {
                bookAdapter.setData(it.content)
                mBinding.tvManage.setVisibleOrGone(it.content.orEmpty().isNotEmpty())
            } else {
                bookAdapter.addAll(it.content)
            }
        }
    }

    /**
     * Leaves select mode before any load. When not logged in, nothing is requested.
     */
    fun refresh(isLogin: Boolean = this.isLogin()) {
        disableSelectMode()
        if (isLogin) {
            mViewModel.loadBookshelf(pageIndex, parentId = parentId)
        }
    }

    /**
     * Forces a reload of page 0 on every resume, passing true instead of checking the login state.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 0
        refresh(true)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, mirroring the register call in initView.
        WxHelper.instance.unregister(this)
        super.onDestroy()
    }

    // 小程序选择文件后刷新列表
    override fun onResp(resp: BaseResp?) {
        // Only a mini-program response whose extMsg parses with type "file" triggers a reload.
        // Parse errors and other response types are logged or ignored.
        try {
            if (resp is WXLaunchMiniProgram.Resp) {
                val result = GsonExt.createGson(true).fromJson(resp.extMsg, WXImageResp::class.java)
                val type = result.type
                if (type == "file") {
                    val data = Gson().fromJson(resp.extMsg, BookshelfResp.WxBookshelfResp::class.java)
                    refresh()
                }
            }
        } catch (e: Throwable) { AppLogger.instance.logError(e)
        }
    }

    /**
     * Required by IWXAPIEventHandler; requests are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    /**
     * Ids of items still being processed on the server. onBookshelfResult and queryFileProgress
     * fill it, and polling stops once it is empty.
     */
    var uploadFileIdList: ArrayList<String> = arrayListOf()
    /**
     * Adds every uploading adapter item with a non-empty id, returns if nothing is tracked, then
     * asks the server for progress in one batch. Returned items are matched to adapter rows by
     * fileMeta.downloadUrl, not by id. Finished, failed and unknown items are dropped from
     * tracking, and the pass reschedules after 3 s while ids remain. A failed response ends
     * polling.
     */
    fun queryFileProgress() {
        CoroutineLauncher.launch(lifecycleScope) {
            val requestInfo = ClientInfoUtils.buildEncryptedPayload()

            bookAdapter.data.forEach { item ->
                if (item.progress != 100 && item.isUploading && item.id.length > 0 && !uploadFileIdList.contains(item.id)) {
                    uploadFileIdList.add(item.id)
                }
                if (item.progress == 100 && item.isUploading && item.id.length > 0 && !uploadFileIdList.contains(item.id)) {
                    uploadFileIdList.add(item.id)
                }
            }
            if (uploadFileIdList.isEmpty()) {
                return@launch
            }
            val progress = ApiClient.instance.api().getBookProgressBatch(requestInfo, QueryProgressReq(uploadFileIdList))
            if (progress.isSuc()) {
                // Elvis binds tighter than <, so a missing list counts as size 0. Only when
                // exactly one id is tracked and fewer items come back is tracking cleared. For
                // example, [a] with an empty response is cleared, but [a, b] with one item
                // returned is left alone.
                if ((progress.data as? List<BookshelfResp.Content>)?.size ?: 0 < uploadFileIdList.size && uploadFileIdList.size ==1) {
                    uploadFileIdList.clear()
                }
                (progress.data as? List<BookshelfResp.Content>)?.forEach { item ->
                    val content = bookAdapter.data.firstOrNull {
                        it.fileMeta?.downloadUrl == item.fileMeta?.downloadUrl
                    }
                    if (content != null) {
                        // A finished row stops being tracked and gets the current time as
                        // updateTime if it had none.
                        if (content.progress == 100) {
                            uploadFileIdList.remove(item.id)
                            if (content.updateTime.isNullOrEmpty()) {
                                content.updateTime = TimeUtils.now()
                            }
                            uploadFileIdList.remove(item.id)
                        } else {
                            // Negative progress marks a failed file. It is untracked here and
                            // removed from the list further down.
                            if (content.progress < 0) {
                                uploadFileIdList.remove(item.id)
                            } else {
                                content.isUploading = true
                            }
                        }
                        val index = bookAdapter.data.indexOfFirst {
                            it.fileMeta?.downloadUrl == item.fileMeta?.downloadUrl
                        }
                        if (index != -1) {
                            // A server copy that now has a thumbnail replaces the still-uploading
                            // row, and tracking for it stops. replaceBookInList finds the row by
                            // title, not by URL.
                            if (!item.thumbImg.isNullOrEmpty()) {
                                if (content.isUploading) {
                                    item.isUploading = false
                                    content.isUploading = false
                                    uploadFileIdList.remove(item.id)
                                    replaceBookInList(item)
                                }
                            }
                        }
                        // Failed files are removed at the index found by URL, after the user is
                        // told that processing failed.
                        if (content.progress < 0 && index != -1) {
                            ToastUtils.showToast("文件处理失败，请换个文件上传试试")
                            bookAdapter.removeAt(index)
                        }
                    } else {
                        uploadFileIdList.remove(item.id)
                    }
                }
                // Calls itself after the delay, which starts a new coroutine while this one ends.
                // Polling therefore runs every 3 s until no ids remain.
                if (uploadFileIdList.isNotEmpty()) {
                    delay(3000)
                    queryFileProgress()
                }
            }
        }
    }

    /**
     * Opens a single-file system picker. The base type covers application types, while
     * EXTRA_MIME_TYPES narrows the choice to the listed formats, text ones included, for providers
     * that honour it. The result arrives in filePickLauncher.
     */
    fun pickFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            putExtra(Intent.EXTRA_LOCAL_ONLY, false)
            // 过滤支持的文件类型
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                "application/pdf",
                "application/msword", // .doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
                "application/vnd.ms-excel", // .xls
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xlsx
                "application/vnd.ms-powerpoint", // .ppt
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .pptx
                "text/plain", // .txt
                "text/csv", // .csv
                "text/html", // .html
                "text/markdown", // .md
                "application/epub+zip", // .epub
                "application/x-mobipocket-ebook", // .mobi
                "application/vnd.amazon.ebook", // .azw
                "application/vnd.oasis.opendocument.text", // .odt
                "application/vnd.oasis.opendocument.spreadsheet", // .ods
                "application/vnd.oasis.opendocument.presentation" // .odp
            ))
        }

        filePickLauncher.launch(intent)
    }

    private fun toCommonWebInfo(shareUrl: String) {
        CommonWebViewActivity.startActivity2(
            this,shareUrl, ""
        )
    }

    /**
     * Opens the file-choosing mini program in its release build. The path carries the user's uid
     * and token, theme settings, type=file and this group's parentId. The reply comes back through
     * onResp.
     */
    fun openWeChatMiniProgram() {
        val miniProgramAppId = ""
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "")
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramAppId
        val uid = RequestInfo.uid()
        val token = RequestInfo.token()
        req.path =
            "/pages/ChooseMessageFile?uid=${uid}${token}&dalrarixApp=android;${ThemeManager.themeMode()};${ThemeManager.themeColor()}&type=file&parentId=${parentId}"
        req.miniprogramType = 0 // 0:正式版, 1:测试版, 2:预览版
        api.sendReq(req)
    }

    /**
     * Finds the first row with the same title and swaps in the new item, keeping the old row's
     * selection flag. If no title matches, nothing changes. With two rows of the same title, only
     * the first is replaced.
     */
    fun replaceBookInList(book: BookshelfResp.Content) {
        val index = bookAdapter.data.indexOfFirst { it.title == book.title }
        val existingBook = bookAdapter.data.getOrNull(index)
        if (existingBook != null) {
            book.isSelect = existingBook.isSelect
            bookAdapter.setItem(index, book)
        }
    }


    /**
     * Enables the bottom actions by selection. None selected disables all four. More than one
     * disables rename and share, and disables group if any item is a folder. For one item, rename
     * is off when it has a share key, group is off for folders, and share is off for folders and
     * internal files. Move out is on whenever something is selected. Disabled buttons are dimmed
     * to 0.5 and not clickable.
     */
    fun updateOptionsVisibility() {
        mBinding.tvManage.setText(R.string.general_manage)
        val selection = bookAdapter.data.filter { it.isSelect }
        val selectedCount = selection.size
        val disabledButtons = mutableListOf<View>()
        if (selectedCount == 0) {
            disabledButtons.add(mBinding.llRename)
            disabledButtons.add(mBinding.llMoveOut)
            disabledButtons.add(mBinding.llGroup)
            disabledButtons.add(mBinding.llShare)
        } else if (selectedCount > 1) {
            disabledButtons.add(mBinding.llRename)
            if(selection.any { it.folder }){
                disabledButtons.add(mBinding.llGroup)
            }
            disabledButtons.add(mBinding.llShare)
        } else {
            val item = selection[0]
            if (item.shareKey.isNullOrEmpty().not()) {
                disabledButtons.add(mBinding.llRename)
            }
            if (item.folder) {
                disabledButtons.add(mBinding.llGroup)
            }
            if (item.folder) {
                // 文件夹不显示分享
                disabledButtons.add(mBinding.llShare)
            } else if (item.fileMeta?.internalFile == true) {
                disabledButtons.add(mBinding.llShare)
            }
        }
        for (button in listOf(mBinding.llRename, mBinding.llMoveOut, mBinding.llGroup, mBinding.llShare)) {
            val isEnabled = disabledButtons.contains(button).not()
            button.alpha = if (isEnabled) 1.0f else 0.5f
            button.isEnabled = isEnabled
        }
        mBinding.clOptions.show()
    }

    /**
     * Rename needs exactly one selected item. Any other count just leaves select mode.
     */
    fun renameSelected() {
        val selection = bookAdapter.data.filter { it.isSelect }
        if (selection.size != 1) {
            disableSelectMode()
            return
        }
        val book = selection[0]
        showRenameDialog(book.id, book.title, book.folder, RenameCallback(book, this))
    }

    fun disableSelectMode() {
        bookAdapter.isSelectMode = false
    }

    /**
     * Hides the options bar, clears every item's selection and redraws the whole grid.
     */
    fun exitManageMode() {
        mBinding.tvManage.setText(R.string.general_done)
        mBinding.clOptions.gone()
        bookAdapter.data.forEach { it.isSelect = false }
        bookAdapter.notifyDataSetChanged()
    }

    /**
     * Folders get a blank dialog title and files get the file-name placeholder. Names are capped
     * at 50 characters. Confirming always leaves select mode, but the rename request is sent only
     * when the text changed.
     */
    fun showRenameDialog(
        bookId: String,
        currentTitle: String,
        isParent: Boolean,
        onSuc: (String) -> Unit
    ) {
        val title = if (isParent) ""
        else
            ResourceUtils2.getString(R.string.file_name_placeholder)
        val dialog = SingleLineInputDialog(
            activity = this, title = title, content = currentTitle, maxLength = 50, showKeyboard = true, onConfirm = { newTitle ->
                disableSelectMode()
                if (newTitle != currentTitle) {
                    CoroutineLauncher.launch(lifecycleScope) {
                        RenameBookCoroutine(this@BookGroupActivity, bookId, newTitle, onSuc)
                    }
                }

            }
        )
        dialog.show()
    }

    /**
     * The current group is preselected. Moving out from this dialog skips the delete confirmation,
     * and choosing a group is handled by GroupBookBatchRef.
     */
    fun showGroupDialog() {
        BookGroupListDialog.show(
            fm = supportFragmentManager,
            selectedId = parentId,
            onMoveOut = {
                moveSelectedBooks(showConfirmDialog = false)
            },
            onConfirm = GroupBookBatchRef(this),
        )
    }

    /**
     * Leaves select mode first so the chooser does not open over a selection.
     */
    fun showChooseDialog() {
        disableSelectMode()
        BookshelfChooseDialog(
            activity = this@BookGroupActivity,
            onClickChoose = ShowSearchDialogRef(this),
            onClickUpload = SelectFileRef(this),
            onClickUploadWx = UpLoadFormWxRef(this)
        ).show()
    }

    /**
     * Works only with exactly one selected item. A short URL is requested for the item's circle
     * share URL while a loading view shows, then the web page is shared. The share title is the
     * localized document label, a bar, and the item's title.
     */
    fun showShareDialog() {
        val selection = bookAdapter.data.filter { it.isSelect }
        if (selection.size != 1) {
            disableSelectMode()
            return
        }
        val pdf = PdfProtocol.wrap(selection[0])
        val shareTitle =
            "${ResourceUtils2.getString(R.string.pdf_document)} | ${pdf.title}"
        disableSelectMode()
        CoroutineLauncher.launch(lifecycleScope) {
            showLoading("")
            val shortUrl = ApiClient.instance.api().createShortUrl(
                ClientInfoUtils.buildEncryptedPayload(),
                SearchParams.PPTShareParams(
                    url = pdf.circleShareUrl,
                    level = ""
                ),
            )
            dismissLoading()
            ShareHelper.shareWebPage(
                activity = this@BookGroupActivity,
                url = "" + shortUrl.data,
                title = shareTitle,
            )
        }
    }

    /**
     * Splits the selection into items with a non-empty share key, removed by key, and the rest,
     * removed by id. For example, A with no key and B with key k give bookIds [A.id] and shareKeys
     * [k]. With confirmation, the dialog then deletes. Without it, items are only moved out.
     */
    fun moveSelectedBooks(showConfirmDialog: Boolean) {
        val selection = bookAdapter.data.filter { it.isSelect }

        val bookIds = selection.filterNot { (it.shareKey?.isNotEmpty() == true) }.map { it.id }
        val shareKeys = selection.filter { (it.shareKey?.isNotEmpty() == true) }.mapNotNull { it.shareKey }
        if (bookIds.isEmpty() && shareKeys.isEmpty()) {
            disableSelectMode()
            return
        }
        if (showConfirmDialog) {
            val confirmMessage = StringBuilder()
            if (selection.any { it.hasPpt == false }) {
                confirmMessage.append("")
            } else {
                confirmMessage.append("")
                // The note that existing shares stop working is added when any selected item has a
                // null share key.
                if (selection.any { it.shareKey == null }) {
                    confirmMessage.append("删除后原有的分享将失效")
                }
            }
            MessageDialog(this)
                .setTitle("")
                .setMessage(confirmMessage.toString())
                .setConfirmTextColor(ResourceUtils2.getColor(R.color.app_secondary))
                .setOnConfirm { dialog ->
                    disableSelectMode()
                    val deleteBook = true
                    moveBookBatchInner(bookIds, shareKeys, deleteBook)
                    dialog?.dismiss()
                }
                .setOnCancel { dialog -> dialog?.dismiss()
                }
                .show()
        } else {
            disableSelectMode()
            moveBookBatchInner(bookIds, shareKeys, false)
        }
    }

    /**
     * Runs the id and share-key requests at the same time. An exception in either becomes null
     * through runCatching. Rows are removed locally only for the requests that succeeded. If
     * either succeeded, the list is redrawn and reloaded; otherwise a failure toast shows. For
     * example, ids succeeding while keys fail removes only the id rows and still refreshes.
     */
    fun moveBookBatchInner(
        bookIds: List<String>,
        shareKeys: List<String>,
        deleteBook: Boolean
    ): Job {
        return CoroutineLauncher.launch(lifecycleScope) {
            showLoading("")
            val list = async { runCatching { RemoveBatchCoroutine(bookIds, deleteBook) }.getOrNull() }
            val shareList = async { runCatching { RemoveShareBatchCoroutine(shareKeys, deleteBook) }.getOrNull() }
            val listRes = list.await()
            val shareListRes = shareList.await()
            // Checked after both awaits, so a cancelled coroutine stops before touching the views.
            if (!isActive) return@launch
            dismissLoading()
            if (listRes?.isCodeSuc() == true) {
                bookIds.forEach { id ->
                    bookAdapter.data.removeIf { it.id == id }
                }
            }
            if (shareListRes?.isCodeSuc() == true) {
                shareKeys.forEach { shareKey ->
                    bookAdapter.data.removeIf { it.shareKey == shareKey }
                }
            }
            val actionText = if (deleteBook) "" else ""
            if (listRes?.isCodeSuc() == true || shareListRes?.isCodeSuc() == true) {
                showToast(actionText + "")
                bookAdapter.notifyDataSetChanged()
                refresh()
            } else {
                showToast(actionText + "失败，请稍后再试")
            }
        }
    }

    /**
     * Reads the selection inside the coroutine and splits it like moveSelectedBooks, then sends
     * ids and keys in one request to the target group. Success leaves select mode and reloads.
     * Failure shows the server message.
     */
    fun groupBookBatch(
        targetGroup: BookshelfResp.Content
    ): Job {
        return CoroutineLauncher.launch(lifecycleScope) {
            val selection = bookAdapter.data.filter { it.isSelect }

            val bookIds = selection.filterNot { (it.shareKey?.isNotEmpty() == true) }.map { it.id }
            val shareKeys = selection.filter { (it.shareKey?.isNotEmpty() == true) }.mapNotNull { it.shareKey }
            if (bookIds.isEmpty() && shareKeys.isEmpty()) {
                disableSelectMode()
                return@launch
            }
            showLoading("")
            val moveResult = ApiClient.instance.api().groupBooksBatch(
                id = targetGroup.id, request = GroupBookBatchReq(
                    ids = bookIds,
                    keys = shareKeys
                )
            )
            if (!isActive) return@launch
            dismissLoading()
            if (moveResult.isCodeSuc()) {
                disableSelectMode()
                refresh()
            } else {
                val msg = moveResult.errMsg.ifEmpty {
                    ""
                }
                showToast(msg)
            }
        }
    }

    /**
     * Deletes only this group, by parentId. deleteBook is passed through to the server. Success
     * closes the activity; failure shows the server message, or a generic one when it is empty.
     */
    fun deleteBookGroup(deleteBook: Boolean): Job {
        return CoroutineLauncher.launch(lifecycleScope) {
            showLoading("")
            val res = ApiClient.instance.api().removeBookGroupBatch(
                RemoveBatchReq(
                    ids = listOf(parentId),
                    deleteBook = deleteBook
                )
            )
            if (!isActive) return@launch
            dismissLoading()
            if (res.isCodeSuc()) {
                showToast(R.string.dir_deleted_successfully)
                finish()
            } else {
                val msg = res.errMsg.ifEmpty {
                    ResourceUtils2.getString(R.string.unknown_error)
                }
                showToast(msg)
            }
        }
    }

    // 登录
    fun isLogin(): Boolean {
        return LoginServiceProvider.isLogin()
    }

    /**
     * When already logged in, onSuccess runs at once. Otherwise it runs from the login check's
     * callback, and only when MD5Ext.md5Text is non-null. Visitor state is cleared in either case.
     */
    fun requireLogin(
        showDialog: Boolean = true,
        onSuccess: () -> Unit = {}
    ) {
        if (isLogin()) onSuccess() else LoginUtil.checkLogin(this) { _, _ ->
            MD5Ext.md5Text?.let {
                onSuccess()
            }
            LoginUtil.clearIsVisitor()
        }
    }

    /**
     * Slides the banner up 100 px while fading it in over one second with a bounce. It then hides
     * itself after five seconds unless hideLoginBanner runs first.
     */
    fun showLoginTips() {
        if (loginTipsShown) return
        if (mBinding == null) return
        val bannerView = mBinding.clLoginBanner
        bannerView.show()
        bannerView.alpha = 0f
        bannerView.translationY = 100f
        bannerView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(1000)
            .setInterpolator(BounceInterpolator())
            .start()
        loginTipsShown = true
        // 5秒后自动关闭
        fileProgressJob = lifecycleScope.launch {
            delay(5000)
            if (!isActive) return@launch
            hideLoginBanner()
        }
    }

    fun openSearch(bs: String) {
        // Launched through loginLauncher so a recharge result from the search page reaches the
        // credit dialog handler above.
        val searchInfo = Search.Base(title = bs, searchType = "pdf", sourceFrom = "detail")
        MainServiceProvider.toSearchInfo(this, loginLauncher, searchInfo)
    }

    /**
     * Cancels any pending auto-hide, then fades out over durationDelay, default 500 ms. Only when
     * the fade ends is the banner removed and allowed to show again.
     */
    fun hideLoginBanner(durationDelay: Long = 500L) {
        fileProgressJob?.cancel()
        val bannerView = mBinding.clLoginBanner
        bannerView.animate()
            .alpha(0f)
            .setDuration(durationDelay)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                bannerView.gone()
                loginTipsShown = false
            }
            .start()
    }
}
