package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.WebViewUpgradeHelper
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.Content
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.DefaultSearchTemplate
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.ColorRes

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            // Global share parameters are set before the activity opens. With an empty
            // conversationId, whatever values they held are kept.
            if (chat.conversationId.isNotEmpty()) {
                val currentKey = PptGlobalState.shareKeys.get(chat.conversationId)
                if (currentKey != null) {
                    AddQueryParamUtil.ssi = currentKey.shareKey
                    AddQueryParamUtil.shareType = currentKey.shareType
                } else {
                    AddQueryParamUtil.clear()
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        fun start(context: Context, chat: Search.Chat) {
            val intent = createIntent(context, chat)
            context.startActivity(intent)
        }
    }

    private val searchViewModel by viewModels<SearchViewModel>()


    val chatAdapter = SearchChatAdapter(this)

    val chatViewModel = viewModels<SearchResultViewModel>()

    var dialog: SourceSlideDialog ?= null

    var loadJob: Job? = null
    var isLoading: Boolean = false

    var isAnswering: Boolean = false
    var deepThinkEnabled: Boolean? = null // 记录用户开启/关闭状态
    var loadingDialog: DeepThinkConsoleDialog2? = null
    var lastScrollPosition = 0

    val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    val commonWebLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    fun handleReferenceClick(item: SearchParams.ReferenceItem, position: Int) {
        if (item.engine == "knowledge_base") {
            launchReferenceSearch(item)
        } else if (item.isPdf) {
            QuoteUtils.setSourceId("source")
            PdfOpener.openReference(this@SearchChatActivity, "", item)
        } else {
            val link = item.link
            // Links that are null or not URLs are ignored without feedback.
            if (link != null && link.isUrl()) {
                WebViewActivity.start(this@SearchChatActivity, item.link!!, "")
            }
        }

    }

    /**
     * chatViewModel holds the lazy delegate itself, so the instance is read through value.
     */
    fun getChatViewModel() = chatViewModel.value

    fun openUrlDialog(url: String) {
        if (isLoggedIn()) {
            BookOrUrlUploadDialog(
                this,
                null,
                url,
                false,
                searchViewModel
            ).show()
        } else {
            // After login, the same dialog is shown that a logged-in user gets directly.
            requireLoginThen {
                BookOrUrlUploadDialog(
                    this,
                    null,
                    url,
                    false,
                    searchViewModel
                ).show()
            }

        }
    }


    fun cleanHtmlString(html: String): String {
        // "```html" must be stripped before "```". In the other order, "html" would be left in
        // front of the markup. "```html<p>x</p>```" becomes "<p>x</p>".
        return html.removePrefix("```html")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
    }

    fun smoothMoveReferenceToCenter(
        referenceInfo: SearchParams.ReferenceIndexInfo,
        lastPosition: Int
    ) {
        val binding = getMBinding()
        // A holder exists only for items currently laid out. Otherwise the list jumps to the item
        // and this method retries every 100 ms until a holder appears or the scope is cancelled.
        val viewHolder = binding.rvChat.findViewHolderForAdapterPosition(lastPosition)
            ?: run {
                // The item is not laid out yet: bring it into range, then retry shortly after
                scrollToPosition(lastPosition, 0)
                lifecycleScope.launch {
                    delay(100)
                    if (isActive) {
                        smoothMoveReferenceToCenter(referenceInfo, lastPosition)
                    }
                }
                return
            }

        val root = viewHolder.itemView
        val target = root.findViewById<View>(ViewIds.referenceAnchor) ?: return

        val targetTopInRecyclerView =
            root.top + target.top + toPx(referenceInfo.offsetY)
        // Target line: half of the height left after bottom padding and the reference's own
        // height. For example, height 1000, paddingBottom 100 and reference height 200 px give
        // (1000 - 100 - 200) / 2 = 350. coerceAtLeast keeps it at 0 or above when the reference is
        // taller than the visible area.
        val centerTarget =
            (binding.rvChat.height - binding.rvChat.paddingBottom - toPx(referenceInfo.height)).coerceAtLeast(
                0
            ) / 2

        // Positive scrolls the list up. A reference top at 900 px with centerTarget 350 gives a
        // move of 550.
        val move = targetTopInRecyclerView - centerTarget

        binding.rvChat.smoothScrollBy(0, move)
    }

    fun startChat(
        query: String,
        chatThinking: String?,
        sourceId: String? = null,
    ) {
        val themeVersion =
            getAppViewModel().getUpgradeConfig()?.extraParam?.defaultSearchTemplate
                ?: DefaultSearchTemplate().apply {
                    type = "new"
                    value = ""
                }
        val quoteContent = QuoteUtils.parseQuotedContent(query)
        // sourceId wins when non-empty. Otherwise the quoted question text is used, but only when
        // a quote is present. Else the prefix is null.
        val queryPrefix = sourceId?.takeIf { it.isNotEmpty() } ?: quoteContent.getQuestionText()
            .takeIf { quoteContent.hasQuoteText() }
        // The upgrade prompt and default style are applied once. The flag is stored after the
        // first run.
        if (!AppPreferences.hasToastBeauty && themeVersion.type == "new") {
            getCurrentActivity()?.let { WebViewUpgradeHelper.showUpgradePrompt(it) }
            AppPreferences.beautyStyleValue = themeVersion.value
            lifecycleScope.launch {
                DelayedTabSwitch()
            }

            AppPreferences.hasToastBeauty = true
        }
        // Guests may only search a limited number of times before logging in
        if (!isLoggedIn()) {
            // Both counts default to 0, so without a stored limit every guest search asks for
            // login. After login the same search runs again. Nothing below has run before that
            // return.
            var currentCount = MmkvStore.get("searchCount", 0) as? Int ?: 0
            val maxCount = MmkvStore.get("searchCount_net", 0) as? Int ?: 0
            if (currentCount >= maxCount) {
                return requireLoginThen {
                    startChat(query, chatThinking, sourceId)
                }
            } else {
                MmkvStore.put("searchCount", ++currentCount)
            }
        }

        val binding = getMBinding()
        binding.etText.clearFocusDelayed()
        binding.etText.gone()
        binding.etText.text.clear()

        binding.ivStop.show()
        PulseAnimator.startPulse(binding.ivStop, 1.1f)
        binding.ivSendMode.gone()
        binding.ivSend.gone()
        // -1 means the list is empty, so there is no previous item to hide tabs on.
        val hideMessageIndex = chatAdapter.data.lastIndex
        if (hideMessageIndex != -1) {
            chatAdapter.updateItemView(hideMessageIndex, "hideTab")
        }
        getMViewModel().getCurrentChat().title = query
        if (!getMViewModel().getCurrentTopicId().isNullOrEmpty()) {
            getMViewModel().getCurrentChat().imageUrl = null
        }

        val questionMessage = SearchMessage(
            role = "USER",
            content = Content(
                text = if (quoteContent.hasQuoteText()) query else
                    getGson(true).toJson(getMViewModel().getCurrentChat().genTitle()),
                url = null
            ),
            engineType = getMViewModel().getCurrentChat().engineType,
            mode = getMViewModel().getCurrentChat().mode,
            filter = getMViewModel().getCurrentChat().filter,
        )

        val lastSearchMessage =
            chatAdapter.data.findLast { it.role == "ASSISTANT" }
        // A still-streaming previous answer is aborted before the new one is added.
        if (lastSearchMessage != null && getMViewModel().isStreaming()) {
            getMViewModel().abortMessage(lastSearchMessage)
        }

        val answerMessage = SearchMessage(
            role = "ASSISTANT",
            engineType = getMViewModel().getCurrentChat().engineType,
            mode = getMViewModel().getCurrentChat().mode,
            filter = getMViewModel().getCurrentChat().filter,
            beautifyOutput = getMViewModel().getCurrentChat().beautifyOutput,
            beautyStyle = if (getMViewModel().getCurrentChat().mode == "think-research") null else AppPreferences.beautyStyleValue.takeIf { it.isNotEmpty() },
        )
        answerMessage.title = questionMessage.content?.text ?: ""

        getMViewModel().addMessage(answerMessage)
        isAnswering = true
        // Each new answer starts without a recorded deep-think choice.
        deepThinkEnabled = null
        chatAdapter.setShowThink(true)
        getMViewModel().updateSearchPath(
            query,
            answerMessage,
            questionMessage,
            chatThinking = chatThinking,
            queryPrefix = queryPrefix
        )
        if (chatAdapter.itemCount > 0) {
            // The delay gives the list time to lay out the newly added answer before jumping to
            // the last item.
            lifecycleScope.launch {
                delay(200)
                if (!isActive) return@launch
                (getMBinding().rvChat.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    chatAdapter.itemCount - 1,
                    0
                )
            }
        }
        autoScroll = false
        getChatViewModel().setLoading(false)
    }

    var autoScroll = false

    fun resetTextStyle(holder: TextView) {
        holder.setTextColor(ResourceUtils2.getColor(ColorRes.textDefault))
        holder.typeface = Typeface.DEFAULT

    }

    fun applyBoldTitle(holder: TextView) {
        holder.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // The listener waits for the first pre-draw, when the layout is measured. It removes
        // itself at once, so it runs only once. If the layout is still null then, no line gets
        // bolded.
        holder.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                holder.viewTreeObserver.removeOnPreDrawListener(this)

                val textView = holder
                val layout = textView.layout ?: return true

                val spannableString = textView.text as? Spannable ?: SpannableString(textView.text)

                val lineCount = layout.lineCount
                for (line in 0 until lineCount) {
                    val lineStart = layout.getLineStart(line)
                    val lineEnd = layout.getLineEnd(line)
                    // Lines that already carry a bold span are skipped, so repeated calls don't
                    // stack spans on the same range.
                    if (spannableString.getSpans(
                            lineStart,
                            lineEnd,
                            StyleSpan::class.java
                        ).any { it.style == Typeface.BOLD }
                    ) {
                        continue
                    }

                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        lineStart,
                        lineEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                textView.text = spannableString

                // Returning true lets this frame draw instead of cancelling it.
                return true
            }

        })

    }

    fun resetChat() {

        // The stored style is cleared before checkShouldCopy runs, so the theme change sees it
        // empty.
        AppPreferences.beautyStyleValue = ""

        checkShouldCopy {
            changeLastMessageTheme()
        }

    }


    fun dismissPopupDialog(isResetLoadingDialog: Boolean) {
        DeepThinkConsoleDialog2.dismissIfShown(supportFragmentManager)
        if (isResetLoadingDialog) {
            loadingDialog = null
        }
        // true clears both the dialog reference and the choice. false keeps the dialog and records
        // deep think as turned off.
        deepThinkEnabled = if (isResetLoadingDialog) {
            null
        } else {
            false
        }
    }


    fun changePosterStyle(searchMessage: SearchMessage, index: Int) {
        // The same path serves the tracking event and the launched page. Both are built from the
        // last answer's share key.
        val url =
            "/interactive?dataId=${searchMessage.id}&isWebview=1&shareKey=${getMViewModel().getLastAnswer()}&targetType=${index}&type=4&conversationId=${searchMessage.conversationId}"

        trackEvent(
            "SearchDetail-clickInteractiveButton",
            mapOf(
                "shareUrl" to "https://search.example" + url,
                "type" to "bottom",
                "mode" to when (index) {
                    0 -> "report"
                    1 -> "post"
                    else -> "deep_report"
                }
            )
        )

        Intent(this, CommonWebViewActivity::class.java).let {
            it.putExtra("url", "https://search.example" + url)
            it.putExtra("title", "")
            it.putExtra("type", index)
            it.putExtra("sessionId", searchMessage.conversationId)
            commonWebLauncher.launch(it)
        }

    }


    fun showDeepExpand() {
        // A follow-up question sent with the "high" thinking level.
        startChat("展开讲讲", "high")
    }

}
