/*
 * Shows the user's bookshelf as a three-column grid with two tabs, all items (type 0) and groups
 * only (type 3), and reloads the first 100 items from the server whenever the tab, login state,
 * search or shelf contents change. Both the system file picker and files shared into the app emit
 * a uri on AppViewModel.bookshelfUri, and that collector uploads the file. tabType decides which
 * list the server returns. The adapter's isSelect flags and selectMode drive the delete bar and
 * moving items into a new group. Selected items with a non-empty shareKey are handled by key, all
 * others by id.
 */
package com.dalrarix.main.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import com.dalrarix.main.ui.dialog.BookshelfChooseDialog
import com.dalrarix.main.ui.activity.BookGroupActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.framework.ext.setVisibleOrGone
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.dalrarix.network.model.BookShelfData
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.model.GroupBookBatchReq
import java.io.File
import kotlinx.coroutines.flow.first
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseFragment
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.BookshelfAdapter
import com.dalrarix.main.databinding.FragmentBookshelfBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.RemoveBatchReq
import com.dalrarix.network.model.RemoveShareBookBatchReq
import com.dalrarix.network.model.User
import com.dalrarix.network.response.BaseResponse
import files.FileUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.StringRes
import toast.ToastUtils
import config.AppUrls

/**
 * 书架页面
 */
@Route(path = "/main/home/bookshelf")
@Suppress("UNUSED", "unused")
class BookshelfFragment : BaseFragment<FragmentBookshelfBinding>() {

    private val appViewModel: AppViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }

    /**
     * 0 means all items and 3 means groups only. It is sent as the category string to
     * getBookshelf, and it also picks the adapter mode and the upload button label.
     */
    private var tabType: Int = 0

    /**
     * Each selection change shows the options bar only while selectMode is on. It also recomputes
     * whether every item is checked and mirrors that onto tvUpload.
     */
    private val adapter: BookshelfAdapter by lazy {
        BookshelfAdapter(lifecycleScope).apply {
            onAddClick = this@BookshelfFragment::showChooseDialog
            onItemClick = this@BookshelfFragment::openItem
            onSelectionChanged = {
                binding.llOptions.setVisibleOrGone(selectMode)
                if (isAllChecked()) {
                    onAllChecked()
                } else {
                    onNotAllChecked()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            rvDocument.layoutManager = GridLayoutManager(requireContext(), 3)
            rvDocument.adapter = adapter
            // 全部 (type 0) and 分组 (type 3, the groups alone; its button makes a group)
            listOf("全部", "分组").forEach { tabLayout.addTab(tabLayout.newTab().setText(it)) }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Position 1 maps to type 3 and any other position maps to 0.
                    tabType = if (tab.position == 1) 3 else 0
                    // Selection mode ends before the adapter mode changes and the list reloads for
                    // the new type.
                    adapter.selectMode = false
                    adapter.setMode(tabType)
                    tvUpload.text = if (tabType == 3) "新建分组" else "上传"
                    reloadListOf()
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
            // createOnly is false here, so after the group is created the currently selected items
            // are moved into it.
            tvGroup.setOnClickListener { showCreateGroupDialog(false) }
            tvDelete.setOnClickListener {
                // The isSelect flags are read before selectMode is turned off. Selected items are
                // then split by shareKey: A(id "1", no key) and B(id "2", key "k") give ids ["1"]
                // and keys ["k"].
                val selected = adapter.data.filter { it.isSelect }
                adapter.selectMode = false
                removeBookBatch(selected.filter { it.shareKey.isNullOrEmpty() }.map { it.id }, selected.mapNotNull { it.shareKey?.takeIf { k -> k.isNotEmpty() } })
            }
            tvUpload.setOnClickListener {
                val keyword = clSearch.etSearch.text?.trim()?.toString() ?: ""
                // Branch order matters. On the groups tab the button always creates a group
                // (createOnly true). It searches only when its label is "去文库搜" and the trimmed
                // keyword is non-empty. Otherwise it opens the upload menu, after login if needed.
                if (tabType == 3) {
                    showCreateGroupDialog(true)
                } else if (tvUpload.text == "去文库搜" && keyword.isNotEmpty()) {
                    searchLibrary(keyword)
                } else {
                    clearSearchFocus()
                    if (LoginServiceProvider.isLogin()) {
                        showUploadMenu()
                    } else {
                        requireLoginOf { showUploadMenu() }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            appViewModel.bookshelfUpdated.collect { onBookshelfUpdated(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A null uri is ignored. When logged out, the same uri is handled once login yields a
            // user. If the fragment has no activity the path is null, and handlePickedFile shows
            // the failure toast.
            appViewModel.bookshelfUri.collect { uri ->
                if (LoginServiceProvider.isLogin()) {
                    if (uri != null) {
                        handlePickedFile(activity?.let { FileUtils.getFilePath(it, uri) })
                    }
                } else {
                    requireLoginOf {
                        if (uri != null) {
                            handlePickedFile(activity?.let { FileUtils.getFilePath(it, uri) })
                        }
                    }
                }
            }
        }

        // A file shared into the app (ImportFileActivity → MainNewActivity) joins the picked-file upload path;
        // the replay is cleared so a recreated view does not upload it again.
        (activity as? com.dalrarix.main.ui.MainNewActivity)?.mViewModel?.shareUriFlow()?.let { flow ->
            viewLifecycleOwner.lifecycleScope.launch {
                flow.collect { uri -> flow.resetReplayCache(); appViewModel.bookshelfUri.emit(uri) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Any non-null user triggers a reload, so a completed login also refreshes the shelf
            // here, besides running requireLoginOf's callback.
            appViewModel.userFlow.collect { user ->
                if (user != null) {
                    reloadListOf()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission reloads the current tab with an empty keyword.
            appViewModel.bookshelfRefresh.collect { reloadListOf() }
        }
    }

    /** 从分组页、阅读页回来时重新加载（分组可能已改名或删除） */
    override fun onResume() {
        super.onResume()
        // Logged-out users get no request, so no failure toast appears on every resume.
        if (LoginServiceProvider.isLogin()) reloadListOf()
    }

    /** 未登录时先登录，登录成功后执行 [onSuccess] */
    private fun requireLoginOf(onSuccess: (() -> Unit)?) {
        // The login screen is opened first, and the wait below only observes its result.
        LoginServiceProvider.login(requireActivity())
        // The login screen reports the signed-in user through AppViewModel.userFlow; the first
        // non-null user counts as success. Leaving the fragment cancels the wait.
        lifecycleScope.launch {
            val user: User? = appViewModel.userFlow.first { it != null }
            if (user != null) onSuccess?.invoke()
        }
    }

    /** 选择文件：系统文件选择器，选中的 uri 经 [AppViewModel.bookshelfUri] 交给上传 */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch { appViewModel.bookshelfUri.emit(uri) }
    }

    /** 书架选项：文库搜索 / 上传本地文件 / 从微信上传 */
    private fun showChooseDialog() {
        val keyword = binding.clSearch.etSearch.text?.trim()?.toString() ?: ""
        // The three callbacks, in order, are: search with the keyword as it stood when the dialog
        // opened, pick any MIME type, and open WeChat.
        BookshelfChooseDialog(requireActivity(), { searchLibrary(keyword) }, { pickFile.launch("*/*") }, {
            // Files from WeChat come back through "open with"; here WeChat is opened to pick one.
            val intent = requireContext().packageManager.getLaunchIntentForPackage("com.tencent.mm")
            // A null launch intent means no launchable package with that name, so a toast is shown
            // instead.
            if (intent != null) startActivity(intent) else ToastUtils.show("未安装微信")
        }).show()
    }

    /** 分组打开分组页，书打开阅读页 */
    private fun openItem(item: BookshelfResp.Content) {
        // Folders open the group page with their id and title, and books go to PdfOpener.
        if (item.folder) BookGroupActivity.start(requireContext(), item.id, item.title)
        else PdfOpener.openBookshelfItem(requireContext(), item)
    }

    /** 上传菜单（已登录时） */
    private fun showUploadMenu() = showChooseDialog()

    /**
     * An empty list counts as not all checked, so an empty shelf never marks tvUpload as selected.
     */
    private fun isAllChecked(): Boolean = adapter.data.isNotEmpty() && adapter.data.all { it.isSelect }

    /**
     * Kept in step with tvUpload.isSelected by onAllChecked and onNotAllChecked.
     */
    private var allChecked = false

    /** 全选状态：标记在上传/操作按钮的 selected 状态上 */
    private fun onAllChecked() {
        allChecked = true
        binding.tvUpload.isSelected = true
    }

    private fun onNotAllChecked() {
        allChecked = false
        binding.tvUpload.isSelected = false
    }

    /** 输入分组名后新建分组；[createOnly] 见 [createBookGroup] */
    private fun showCreateGroupDialog(createOnly: Boolean) {
        val input = EditText(requireContext()).apply { hint = "分组名称" }
        AlertDialog.Builder(requireContext()).setTitle("新建分组").setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val name = input.text?.trim()?.toString() ?: ""
                // The name is trimmed first, so input of only spaces is rejected with a toast.
                if (name.isEmpty()) ToastUtils.show("请输入分组名称") else createBookGroup(name, createOnly)
            }.show()
    }

    /** 按关键词在服务端书架/文库中搜索 */
    private fun searchLibrary(keyword: String) {
        clearSearchFocus()
        // Search is a plain reload of the current tabType filtered by keyword, and the keyboard is
        // dismissed first.
        reloadListOf(keyword)
    }

    private fun clearSearchFocus() {
        val et = binding.clSearch.etSearch
        et.clearFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(et.windowToken, 0)
    }

    /** 分享的书架链接到达：重新加载列表 */
    private fun onBookshelfUpdated(data: BookShelfData) {
        if (data.shareKey.isNotEmpty() || data.chapterId.isNotEmpty()) reloadListOf()
    }

    /** 重新加载当前分类的书架列表（[keyword] 为搜索词） */
    private fun reloadListOf(keyword: String = "") {
        // Only page 0 with size 100 is requested, so at most 100 items show. tabType is read when
        // the request is built.
        lifecycleScope.launch {
            val response = runCatching {
                ApiClient.getService().getBookshelf(0, 100, keyword, tabType.toString(), "")
            }.getOrNull()
            // The coroutine runs in the fragment's lifecycleScope, so results are dropped if that
            // scope was cancelled while the call was suspended.
            if (!isActive) return@launch
            if (response != null && response.isSuc()) {
                adapter.setData(response.data.content.orEmpty())
                // The new items bring their own isSelect flags, so the all-checked mark is
                // recomputed from them.
                if (isAllChecked()) onAllChecked() else onNotAllChecked()
            } else {
                // An exception becomes a null response via runCatching and shows the generic
                // message. Otherwise a non-empty server errMsg is preferred.
                ToastUtils.show(response?.errMsg?.takeIf { it.isNotEmpty() } ?: ResourceUtils2.getString(StringRes.request_failed))
            }
        }
    }

    /** 上传选中的本地文件 [path] 到书架，成功后刷新列表 */
    private fun handlePickedFile(path: String?) {
        val file = path?.let { File(it) }
        // A null path or a missing file stops here with the generic toast, and no request is sent.
        if (file == null || !file.exists()) {
            ToastUtils.show(ResourceUtils2.getString(StringRes.request_failed))
            return
        }
        lifecycleScope.launch {
            showLoading("")
            val response = runCatching {
                // Two form parts are sent: "file" with the file's name and a body with no media
                // type, and "size" with the byte length as text.
                ApiClient.getService().uploadBookFile(
                    MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(null)),
                    MultipartBody.Part.createFormData("size", file.length().toString())
                )
            }.getOrNull()
            // The loading view is hidden before branching, so it closes on success, on server
            // error and on exception alike.
            hideLoading()
            if (response != null && response.isSuc()) {
                showToast("上传成功")
                reloadListOf()
            } else {
                showToast(response?.errMsg?.takeIf { it.isNotEmpty() } ?: ResourceUtils2.getString(StringRes.request_failed))
            }
        }
    }

    /** 分组建好后把选中的书移入该分组，再刷新列表 */
    private fun onGroupCreated(group: BookshelfResp.Content) {
        // The new group is excluded in case it appears among the selected items. The rest are
        // split into ids and keys as in the delete path.
        val selected = adapter.data.filter { it.isSelect && it.id != group.id }
        val ids = selected.filter { it.shareKey.isNullOrEmpty() }.map { it.id }
        val keys = selected.mapNotNull { it.shareKey?.takeIf { k -> k.isNotEmpty() } }
        lifecycleScope.launch {
            // With nothing selected no request is sent, but selection mode still ends and the list
            // still reloads.
            if (ids.isNotEmpty() || keys.isNotEmpty()) {
                val response = runCatching { ApiClient.getService().groupBooksBatch(group.id, GroupBookBatchReq(ids, keys)) }.getOrNull()
                // A null response or any non-success code shows the server message or a fallback,
                // yet the reload below still runs.
                if (response?.isCodeSuc() != true) showToast(response?.errMsg?.takeIf { it.isNotEmpty() } ?: "移入分组失败")
            }
            adapter.selectMode = false
            reloadListOf()
        }
    }

    /** 打开积分页 */
    private fun openPointsPage() {
        activity?.let {
            // tab=points and disableTab=membership are appended to the membership URL as extra
            // query parameters.
            CommonWebViewActivity.start(it, AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership", "")
        }
    }

    /** 新建分组；[createOnly] 为 true 时只刷新列表 */
    private fun createBookGroup(name: String, createOnly: Boolean) {
        lifecycleScope.launch {
            val response = runCatching { ApiClient.getService().createBookGroup(mapOf("title" to name)) }.getOrNull()
            if (!isActive) return@launch
            val data = response?.data
            // Success requires the flag and a non-null group. createOnly only reloads; otherwise
            // the returned group's id is used to move the selection into it.
            if (response != null && response.isSuc() && data != null) {
                if (createOnly) {
                    reloadListOf()
                } else {
                    onGroupCreated(data)
                }
            } else {
                val errMsg = response?.errMsg.orEmpty()
                ToastUtils.show(if (errMsg.isEmpty()) ResourceUtils2.getString(StringRes.request_failed) else errMsg)
            }
        }
    }

    /** 同时删除书籍 [ids] 与分享书籍 [keys]，任一成功即刷新列表 */
    private fun removeBookBatch(ids: List<String>, keys: List<String>) {
        lifecycleScope.launch {
            showLoading("")
            // Both removals run concurrently in the same scope. An empty list sends no request and
            // returns a freshly built response instead.
            val bookDefer = async {
                if (ids.isEmpty()) {
                    BaseFlatResponse()
                } else {
                    runCatching { ApiClient.getService().removeBooks(RemoveBatchReq(ids)) }.getOrNull()
                }
            }
            val shareDefer = async {
                if (keys.isEmpty()) {
                    BaseResponse<Any?>(null)
                } else {
                    runCatching { ApiClient.getService().removeSharePptBatch(RemoveShareBookBatchReq(keys)) }.getOrNull()
                }
            }
            val bookResponse = bookDefer.await()
            val shareResponse = shareDefer.await()
            hideLoading()
            // Local rows are removed only for the side whose call reported success, matching ids
            // here and shareKeys below.
            if (bookResponse?.isCodeSuc() == true) {
                for (id in ids) {
                    adapter.data.removeIf { it.id == id }
                }
            }
            if (shareResponse?.isCodeSuc() == true) {
                for (key in keys) {
                    adapter.data.removeIf { it.shareKey == key }
                }
            }
            // The failure toast appears only when neither side succeeded. If ids succeed and keys
            // fail, "删除成功" is shown and the server reload restores the true state.
            if (bookResponse?.isCodeSuc() != true && shareResponse?.isCodeSuc() != true) {
                showToast("删除失败，请稍后再试")
            } else {
                showToast("删除成功")
                // notifyDataSetChanged covers the in-place removals until reloadListOf replaces
                // the data.
                adapter.notifyDataSetChanged()
                reloadListOf()
            }
        }
    }
}
