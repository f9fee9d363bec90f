package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.toMap
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.BeautyStyleChooseDialog
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.DeepThinkQuestionDialog
import com.dalrarix.main.ui.dialog.PdfExplainDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Job
import org.json.JSONObject
import res.ViewTags
import res.StringRes
import res.ColorRes as AppColors
import logging.AppLogger
import toast.ToastUtils
import coroutine.launchCoroutine

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {
    private var sourceSlideDialog: SourceSlideDialog? = null
    private var isLoading = false
    private var currentJob: Job? = null
    private var pendingRefresh = false
    private var deepThinkEnabled: Boolean? = null
    private var loadingDialog: DeepThinkConsoleDialog2? = null
    private val chatViewModel by viewModels<SearchChatViewModel>()
    private val viewModelLazy by viewModels<AppViewModel>()

    companion object {
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            // The share parameters are global, so they are set or cleared before each launch.
            // Otherwise values from an earlier conversation would carry over. An empty
            // conversationId leaves them as they are.
            if (chat.conversationId.isNotEmpty()) {
                val shareKey = PptGlobalState.shareKeys[chat.conversationId]
                if (shareKey == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.ssi = shareKey.shareKey
                    AddQueryParamUtil.shareType = shareKey.shareType
                }
            }
            return Intent(context, SearchChatActivity::class.java).apply {
                putExtra("data", chat)
            }
        }

        fun start3(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }

    }

    fun showDeleteConfirm(message: SearchMessage, index: Int) {
        MessageDialog(this)
            .setTitle("确定删除")
            .setMessage("删除后聊天记录不可恢复。")
            .setConfirmTextColor(ResourceUtils.getColor(AppColors.deleteConfirmColor))
            .setOnConfirm {
                lifecycleScope.launchCoroutine {
                    ConversationRepository().deleteConversationCoroutine(message.conversationId.toInt())
                        .handleResult(onSuccess = {

                            val i = messageList.indexOfFirst { it === message }
                            messageList.removeAt(i)
                            messageAdapter.submitList(messageList.toList())
                            if (i == 0) {
                                startActivity(ConversationHistoryActivity.createIntent(this@SearchChatActivity))
                                finish()
                            }

                        }, onLogout = {
                            toLogin()
                        }, onFailure = { failureBean, errorType ->
                            ToastUtils.showToast(failureBean.errorDetails ?: failureBean.errorMessage)
                        })

                }
                // The dialog closes right away and does not wait for the delete result.
                it?.dismiss()
            }
            .setOnCancel { }
            .build().show()
    }

    private var currentConversationId: String? = null

    private val intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

    }
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

    }
    fun updateSendModeIcon() {
        val binding = mBinding
        val isChatAskModeVoice =
            AppPreferences.chatAskModeIsVoice
        if (isChatAskModeVoice) {
            val colorBackground: Drawable = ResourceUtils.getDrawable(R.drawable.ic_send_mode_keyboard)
            binding.ivSendMode.background = colorBackground
            binding.etText.gone()
            binding.tvHoldSpeak.show()
            binding.tvInput.gone()
        } else {
            binding.tvHoldSpeak.gone()
            binding.tvInput.show()
            val colorBackground: Drawable = ResourceUtils.getDrawable(R.drawable.ic_send_mode_mic)
            binding.ivSendMode.background = colorBackground

        }
    }

    fun destroyWebView(webView: WebView?) {
        if (webView == null) return
        // The tags are cleared before teardown. The view is detached from its parent before
        // destroy() so no hierarchy keeps a destroyed WebView. Failures are logged and not
        // rethrown.
        webView.setTag(ViewTags.webViewTag, null)
        webView.setTag(ViewTags.webViewStateTag, null)
        try {
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        } catch (e: Throwable) {
            AppLogger.logError(e)
        }
    }

    /**
     * 信任后端返回的 [SearchMessage.shouldUseHtmlContent]。
     */
    fun SearchMessage.shouldUseHtml(): Boolean = shouldUseHtmlContent
    fun showBeautyStyleDialog() {

        // The settings are fetched only if missing. The dialog below opens without waiting for the
        // fetch.
        if (getAppViewModel().pptSettingData==null){
            lifecycleScope.launchCoroutine {
                getAppViewModel().fetchPptSettingData()
            }
        }

        BeautyStyleChooseDialog(this, mViewModel.pendingQuery) {
            // A result of 0 means a style was chosen. While a think-research answer is still
            // streaming, the tab switch is reverted to tab 0.
            if (it == 0) {
                mBinding.tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf( "type" to "chooseBeauty","style" to AppPreferences.beautyStyleValue))
                if (mViewModel.currentChat.mode=="think-research" && mViewModel.isStreaming()){
                    ToastUtils.showToast("请等待深度研究生成完成")
                    mBinding.tabLayout.getTabAt(0)?.select()
                }else{
                    checkShouldCopy(::refreshMessages)
                }
            } else {
                // On cancel, the tab returns to 0 only when no query is pending.
                if (mViewModel.pendingQuery.isEmpty()){
                    mBinding.tabLayout.getTabAt(0)?.select()
                    trackEvent("SearchChatTabChoose", mapOf( "type" to "chooseBeautyCancel"))
                }

            }
        }.show()
    }

    fun updateCreditView(message: SearchMessage) {
        val binding = mBinding
        binding.ivBackToBottom.gone()
        // When logged in, input is blocked and the no-credit panel is shown. Otherwise this method
        // runs again after login completes.
        if (isLoggedIn()) {
            binding.ivStop.gone()
            (binding.etText as TextView).text = ""
            binding.tvInput.text = ResourceUtils.getString(StringRes.noCreditInputHint)

            // A missing expiry date is passed as an empty string.
            val isMember = ExpiryChecker.isMember(UserServiceProvider.getUserInfo()?.expiryDate ?: "")
            showNoCreditTips(isMember)
            binding.clNoCredit.show()
            binding.clSendAsk.apply {
                isEnabled = false
                alpha = 0.5f
            }

            // This view covers the input area, and a double tap shows the tips again.
            binding.limitClickView.show()
            binding.limitClickView.setOnDoubleClick {
                showNoCreditTips(isMember)
            }
            binding.btnCredit.setOnDoubleClick {
                // Members only get a wait message; non-members are sent to the membership flow.
                if (isMember) {
                    resetTextStyle(binding.tvNoCredit)
                    binding.tvNoCredit.text =
                        "Ta \uD83D\uDCAA 正在疯狂工作中，稍后回来吧~"
                } else {
                    binding.btnCredit.text = "去充值"
                    startMembership()
                }

            }
            binding.ivClose.setOnDoubleClick {
                closeNoCreditView()
            }
        } else {
            requireLoginThen {
                findMessageById(message, message.id)
                updateCreditView(message)
            }
        }
    }

    fun showChatInfoDialog() {
        // The flag is set before the dialog is shown, and the dialog is kept in loadingDialog.
        deepThinkEnabled = true
        loadingDialog = DeepThinkConsoleDialog2.show(supportFragmentManager)
    }

    fun showSelectTextDialog(params: JSONObject, webView: WebView, message: SearchMessage) {

        try {
            // getString throws if "selectText" is absent. In that case no dialog is shown.
            val text = params.getString("selectText")
            PdfExplainDialog.newInstance(
                text,
                params.toMap()
            ).show(supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showDeepThinkQuestionDialog(message:SearchMessage,question: DeepThinkQuestion, index: Int): Job = lifecycleScope.launchCoroutine {
        val fragmentManager = supportFragmentManager
        // 检查是否已经有 Dialog 在显示
        val existingDialog = fragmentManager.findFragmentByTag(DeepThinkQuestionDialog.TAG_NAME)
        // An existing dialog is reused only if it is both attached under TAG_NAME and currently
        // showing. Otherwise a new dialog is created and shown.
        val dialog = if (existingDialog is DeepThinkQuestionDialog && existingDialog.dialog?.isShowing == true) {
            // 复用已存在的 Dialog
            existingDialog
        } else {
            // 创建新的 Dialog
            DeepThinkQuestionDialog(onLinkClick ={
                result->
                result?.let {
                    navigateToPreview(it)
                }
            }).apply {
                show(fragmentManager, TAG_NAME)
                // show() only schedules the fragment transaction. Running it now attaches the
                // dialog before updateData is called and before any later findFragmentByTag
                // lookup.
                fragmentManager.executePendingTransactions()
            }
        }
        var references: ArrayList<SearchParams.ReferenceItem>? = null
        // Links from every question of every step are flattened into one list. If there are no
        // step metas, references stays null when passed to updateData.
        var steps = message.content?.extra?.thinkSearchStepMetas
        if (steps != null) {
            var stepQuestions = ArrayList<DeepThinkQuestion>()
            steps.forEach {
                stepQuestions.addAll(it.questions)
            }
            val links = ArrayList<SearchParams.ReferenceItem>()
            stepQuestions.forEach {
                links.addAll(it.links)
            }
            references = links
        }
        dialog.updateData(question, references, index, true)
    }

}
