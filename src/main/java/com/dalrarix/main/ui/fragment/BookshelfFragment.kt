package com.dalrarix.main.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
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

    private var tabType: Int = 0

    private val adapter: BookshelfAdapter by lazy {
        BookshelfAdapter().apply {
            onMoreClick = this@BookshelfFragment::showChooseDialog
            onCheckChanged = {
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
            tvUpload.setOnClickListener {
                val keyword = clSearch.etSearch.text?.trim()?.toString() ?: ""
                // On tab 3 this button creates a group. Otherwise it searches the library only
                // when its label is "去文库搜" and the trimmed keyword is non-empty.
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

        // These collectors use the view lifecycle, so they stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            appViewModel.bookshelfUpdated.collect { onBookshelfUpdated(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            appViewModel.bookshelfUri.collect { uri ->
                if (LoginServiceProvider.isLogin()) {
                    if (uri != null) {
                        handlePickedFile(activity?.let { FileUtils.getFilePath(it, uri) })
                    }
                } else {
                    // When not logged in, the picked uri is kept in the callback and handled only
                    // after login succeeds.
                    requireLoginOf {
                        if (uri != null) {
                            handlePickedFile(activity?.let { FileUtils.getFilePath(it, uri) })
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A null user does not reload, so logging out leaves the list as it is.
            appViewModel.user.collect { user ->
                if (user != null) {
                    reloadListOf()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            appViewModel.bookshelfRefresh.collect { reloadListOf() }
        }
    }

    /** 未登录时先登录，登录成功后执行 [onSuccess] */
    private fun requireLoginOf(onSuccess: (() -> Unit)?) {
        // A failed login, or a success with no user, ends silently without running onSuccess.
        LoginServiceProvider.login(requireActivity()) { success: Boolean, user: User? ->
            if (success && user != null) {
                onSuccess?.invoke()
            }
        }
    }

    /** 打开积分页 */
    private fun openPointsPage() {
        activity?.let {
            CommonWebViewActivity.start(it, AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership", "")
        }
    }

    /** 新建分组；[createOnly] 为 true 时只刷新列表 */
    private fun createBookGroup(name: String, createOnly: Boolean) {
        lifecycleScope.launch {
            val response = ApiClient.getService().createBookGroup(mapOf("title" to name))
            // After the suspending request, this stops if the scope was cancelled, so no UI work
            // runs on a finished fragment.
            if (!isActive) return@launch
            val data = response.data
            if (response.isSuc() && data != null) {
                if (createOnly) {
                    reloadListOf()
                } else {
                    onGroupCreated(data)
                }
            } else {
                val errMsg = response.errMsg
                // An empty server message falls back to the generic request-failed string.
                ToastUtils.show(if (errMsg.isEmpty()) ResourceUtils2.getString(StringRes.request_failed) else errMsg)
            }
        }
    }

    /** 同时删除书籍 [ids] 与分享书籍 [keys]，任一成功即刷新列表 */
    private fun removeBookBatch(ids: List<String>, keys: List<String>) {
        // Both deletions run in parallel, and the loading indicator covers both because it is
        // hidden only after both awaits. An empty list skips its request and uses a default
        // response instead.
        lifecycleScope.launch {
            showLoading("")
            val bookDefer = async {
                if (ids.isEmpty()) {
                    BaseFlatResponse()
                } else {
                    ApiClient.getService().removeBooksBatch(RemoveBatchReq(ids))
                }
            }
            val shareDefer = async {
                if (keys.isEmpty()) {
                    BaseResponse<Any>(null)
                } else {
                    ApiClient.getService().removeShareBookBatch(RemoveShareBookBatchReq(keys))
                }
            }
            val bookResponse = bookDefer.await()
            val shareResponse = shareDefer.await()
            hideLoading()
            // Local rows are removed only for the side whose request succeeded.
            if (bookResponse.isCodeSuc()) {
                for (id in ids) {
                    adapter.data.removeIf { it.id == id }
                }
            }
            if (shareResponse.isCodeSuc()) {
                for (key in keys) {
                    adapter.data.removeIf { it.shareKey == key }
                }
            }
            // The deletion counts as failed only when both responses fail. For example, if the
            // book request succeeds and the share request fails, the books are removed locally,
            // "删除成功" is shown, and the list reloads.
            if (!bookResponse.isCodeSuc() && !shareResponse.isCodeSuc()) {
                showToast("删除失败，请稍后再试")
            } else {
                showToast("删除成功")
                adapter.notifyDataSetChanged()
                reloadListOf()
            }
        }
    }
}
