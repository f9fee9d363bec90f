package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PptShareKeyStore
import com.dalrarix.common.utils.SettingsUtils
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.buildGson
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.R
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.CopyContentDialog
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.model.UpgradeConfig
import com.dalrarix.network.params.RewriteMsgData
import com.dalrarix.network.params.RewriteMsgReq
import com.dalrarix.network.params.SearchParams
import theme.ThemeManager
import coroutine.launchTask
import files.FileUtils
import kotlinx.coroutines.Job
import toast.ToastUtils
import java.io.File

/**
聊天详情页
 */
class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    private var pptViewModel: PptViewModel? = null
    var dialog: SourceSlideDialog? = null
    private var isLoading: Boolean = false
    private var loadJob: Job? = null
    var checkSuccess: Boolean = false
    private var loadingDialog: DeepThinkConsoleDialog2? = null
    private val intentLauncher: ActivityResultLauncher<Intent> = this.bindActivityResult()
    private val chatViewModel: Lazy<SearchResultViewModel> = viewModel()
    private val chatAdapter = SearchChatAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在onCreate中移除所有Fragment
        val transaction = supportFragmentManager.beginTransaction()
        // Drops any fragments the manager still holds after super.onCreate, such as ones restored
        // from saved state. commit() applies the removal asynchronously, not before this method
        // returns.
        supportFragmentManager.fragments.forEach {
            transaction.remove(it)
        }
        transaction.commit()
    }

    fun showShareImageDialog(message: SearchMessage, action: Int) {
        val dlg = ShareImgSearchResultDialog(
            this,
            action = {},
            onAction = { type, imgBitmap ->
                val file: File =
                    FileUtils.saveBitmapToFile(
                        ViewModelLocator.sContext,
                        imgBitmap
                    )
                val uri: Uri =
                    FileUtils.getFileUri(ViewModelLocator.sContext, file)
                when (type) {
                    0 -> {
                        getHostActivity()?.let {
                            ShareHelper.instance.shareToWeChatWithDefaults(it, 0, message = uri.toString())
                        }
                    }
                    1 -> {
                        getHostActivity()?.let {
                            ShareHelper.instance.shareToWeChatWithDefaults(it, 1, message = uri.toString())
                        }
                    }
                    2 -> {
                        // 保存图片
                        getHostActivity()
                        // Saving to the album reports nothing on failure. The toast shows only
                        // when a non-null result comes back.
                        if (FileUtils.saveBitmapToAlbum(ViewModelLocator.sContext, imgBitmap) != null) {
                            ToastUtils.show("保存成功")
                        }
                    }
                }
            }
        )
        // The dialog is shown first. The image is then generated in a coroutine and handed to the
        // dialog that is already open.
        dlg.showDialog()
        lifecycleScope.launchTask {
            generateImageCoroutine(message, this@SearchChatActivity, dlg, action)
        }
    }

    fun showSendSearchDialog(text: String) {
        // New searches are ignored while one is still running.
        if (mViewModel.isSearching()) {
            return
        }
        runWithCheck {
            if (mViewModel.getCurrentChat().mode == "think-research" || getChatViewModel().getSearchMode() == "think-research") {
                getChatViewModel().setSearchMode("detail")
            } else {
                getChatViewModel().setSearchMode(mViewModel.getCurrentChat().mode)
            }
            getChatViewModel().setThinkMode(mViewModel.getCurrentChat().thinkMode)
            getChatViewModel().setSearchMode(mViewModel.getCurrentChat().mode)
            getChatViewModel().setBeautifyOutput(
                mViewModel.getCurrentChat().beautifyOutput
            )
            getChatViewModel().setFilter(mViewModel.getCurrentChat().filter)
            getChatViewModel().setLanguageStyle(mViewModel.getCurrentChat().languageStyle)
            getChatViewModel().setEngineType(mViewModel.getCurrentChat().engineType)
            // An empty text falls back to the text in the chat input.
            val content = text.ifEmpty {
                getChatViewModel().getInputText()
            }
            val initInfo = getChatViewModel().getCustomDataItem()
            val engineType = mViewModel.getCurrentChat().engineType
            SendSearchDialog(
                this,
                content = content,
                searchType = 2,
                engineType = engineType,
                showModeSwitch = false,
                chatInfo = initInfo,
                lastTextResender = SearchChatActivityLastTextResender(this),
                engineSearchHandler = SearchChatActivityEngineSearchHandler(this)
            ).showDialog()
        }
    }

    fun toSearchActivity(
        searchKey: String,
        engineType: String,
        mode: String,
        skipToShare: Boolean,
        needRewrite: Boolean,
        originText: String?,
    ) {
        // 深度研究模式或审核中的华为渠道需要先登录
        val loginRequired = if (SettingsUtils.getDefaultMode() == "think-research") {
            true
        } else {
            val config: UpgradeConfig? = getAppViewModel().getUpgradeConfig()
            // With a null config no login is needed. Otherwise login is needed only while the
            // config is examining and the channel is "huaWei".
            config != null && config.isExamining && ThemeManager.getChannel() == "huaWei"
        }
        // After a successful login this goes straight to toSearchCoroutine and skips the
        // skipToShare and needRewrite branches below. A failed login or a null user does nothing.
        if (loginRequired && !isLoggedIn()) {
            LoginUtil.requireLogin(this) { isSuccess, user ->
                if (isSuccess && user != null) {
                    getAppViewModel().refreshUserInfo()
                    lifecycleScope.launchTask {
                        // 跳转逻辑
                        getHostActivity()?.let { it1 ->
                            toSearchCoroutine(it1, searchKey, engineType, mode, originText)
                        }
                    }
                }
            }
            return
        }
        // Deep research without skipToShare searches inside this chat and returns, so it never
        // opens a new search page.
        if (mode == "think-research" && !skipToShare) {
            lifecycleScope.launchTask {
                showLoading("正在搜索信息，请稍后", cancelOnTouchOutside = false)
                getChatViewModel().searchByKey(searchKey)
            }
            return
        }
        // This is reachable only with skipToShare true, because deep research without it has
        // already returned above.
        if (needRewrite && mode == "think-research") {
            lifecycleScope.launchTask {
                showLoading("")
                // last() throws on an empty list, so the adapter must hold at least one message
                // here.
                val lastMessage = chatAdapter.getItemList().last()
                // The rewrite request gets three turns: the last question with its quotes removed,
                // its answer, and the new key as the follow-up.
                val messageList =
                    arrayListOf(
                        RewriteMsgData(
                            QuoteUtils.removeQuotes(lastMessage.title),
                            "user"
                        ),
                        RewriteMsgData(lastMessage.answer, "assistant"),
                        RewriteMsgData(searchKey, "user")
                    )
                val reqRewriteMgs = RewriteMsgReq(messageList)
                val reponse =
                    ApiClient.getApi().rewriteMessage(reqRewriteMgs).data
                dismissLoading()
                mViewModel.getCurrentChat().mode = "think-research"
                // If the rewrite returns no data, the raw key is submitted instead. The source
                // always keeps the original key.
                submitQuestion(reponse ?: searchKey, source = searchKey)
            }
        } else {
            // 跳转逻辑
            getHostActivity()?.let { it1 ->
                MainServiceProvider.toSearchInfo(
                    it1,
                    intentLauncher,
                    Search.Base(
                        searchKey,
                        engineType = engineType,
                        mode = mode,
                        encryptedQ = originText?.ifEmpty { searchKey }
                    )
                )
            }
        }
    }

    // 隐藏来源滑动弹窗
    fun hideSourceSlideDialog() {
        // The reference is cleared even when the dialog was not showing. Emitting 0 then resets
        // the slide state.
        if (dialog?.isShowing() == true) {
            dialog?.dismiss()
        }
        dialog = null
        lifecycleScope.launchTask {
            getChatViewModel().getSourceSlideState().emit(0)
        }
    }

    fun previewImages(list: List<String>) {
        // Each URL is wrapped as an ImageInfo and serialized to JSON. Preview starts at index 0.
        val json = buildGson(true).toJson(list.map { SearchParams.ImageInfo(url = it) })
        ImageLoadActivity.start(this, json, 0, "", 2)
    }

    fun showCopyContentDialog(message: SearchMessage) {
        if (isLoggedIn()) {
            val copyContent = message.copyContent
            CopyContentDialog(
                this,
                CopyContentDialog.Scene.SEARCH_RESULT,
                copyContent,
                message.id,
                ""
            ).showDialog()
        } else {
            // After login this calls itself again, which re-checks the login state before showing
            // the dialog.
            loginAndRun { showCopyContentDialog(message) }
        }
    }

    fun openReferenceItem(item: SearchParams.ReferenceItem): Job {
        return lifecycleScope.launchTask {
            handleReferenceItem(item)
        }
    }

    override fun onResume() {
        super.onResume()
        this.refreshData()
        this.toggleInput(false)
    }

    override fun onDestroy() {
        // Clears the share params set in createIntent, so they do not reach requests made after
        // this page closes.
        AddQueryParamUtil.clear()
        loadJob?.cancel()

        with(mBinding) {
            // 销毁所有WebView
            for (i in 0 until rvChat.childCount) {
                val child = rvChat.getChildAt(i)
                destroyWebView(child?.findViewById<WebView>(R.id.webView1))
                destroyWebView(child?.findViewById<WebView>(R.id.webViewFinance1))
                destroyWebView(child?.findViewById<WebView>(R.id.webView_child_2))
            }
            // 释放适配器
            rvChat.adapter = null
            rvChat.recycledViewPool.clear()
        }
        super.onDestroy()
    }

    companion object Companion {
        fun start3(context: Context, data: Search.Chat) {
            context.startActivity(createIntent(context, data))
        }

        fun createIntent(context: Context, item: Search.Chat): Intent {
            // 添加shareKey或shareType
            if (item.conversationId.isNotEmpty()) {
                // Share keys are looked up by conversationId. If none is found, params left from
                // an earlier chat are cleared. An empty conversationId leaves AddQueryParamUtil
                // unchanged.
                val pptShareKey = PptShareKeyStore.instance.shareKeys[item.conversationId]
                if (pptShareKey == null) {
                    // 清空AddQueryParamUtil
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.setSsi(pptShareKey.shareKey)
                    AddQueryParamUtil.setShareType(pptShareKey.shareType)
                }
            }
            return Intent(context, SearchChatActivity::class.java).apply {
                // The chat item is passed under the "data" extra.
                putExtra("data", item)
            }
        }
    }
}
