/*
 * Shows one topic's chat as a list and sends new questions, either through a TopicChatActivity
 * host or straight to the shared TopicViewModel. onCreate must run first, because onCreateView
 * reads topicViewModel and collects its message, streaming-chunk and error flows into the adapter
 * and views. Those collections run in the view's lifecycle scope, so they stop when the view is
 * destroyed and binding is cleared. The nested function-object classes are callbacks for
 * coroutines, clicks and dialogs, and they share the fragment's adapter, binding and view model.
 */
package com.dalrarix.main.ui.fragment

import android.app.Dialog
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.FragmentTopicChatBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import coroutine.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import org.json.JSONObject
import toast.ToastUtils

class TopicChatFragment : Fragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; callbacks read it with ?. so one
     * arriving after the view is gone touches nothing.
     */
    private var binding: FragmentTopicChatBinding? = null

    /**
     * Made anew in each onCreateView; its data list is what the row lookups in the coroutines
     * below search, so it must mirror the view model's list.
     */
    private lateinit var adapter: ArticleAdapter

    internal lateinit var topicViewModel: TopicViewModel
    /**
     * Passed unchanged to updateToolbar on every scroll-state change.
     */
    private var toolbarState: Any? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The topic's shared view model, as the host page and TopicIntroFragment take it (the "id" argument).
        topicViewModel = com.dalrarix.framework.utils.ViewModelLocator.get(arguments?.getString("id").orEmpty(), TopicViewModel::class.java)
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): View {
        val b = FragmentTopicChatBinding.inflate(inflater, container, false)
        binding = b
        adapter = ArticleAdapter()
        b.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(b.recyclerView.context)
        b.recyclerView.adapter = adapter
        b.recyclerView.addOnScrollListener(BottomScrollListener(b))
        b.ivSend.setOnThrottledClick(block = SendQuestionClickListener(b, this))
        // The conversation as the view model holds it; each streamed piece of an answer redraws its row.
        topicViewModel.getMessages().onEach { list ->
            adapter.data.clear()
            // The whole list is swapped on each emission, so every row is redrawn rather than
            // diffed.
            adapter.data.addAll(list)
            adapter.notifyDataSetChanged()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Chunks the view model marks as ignorable are dropped before any row lookup.
        topicViewModel.getChatDataFlow().onEach { message ->
            if (topicViewModel.shouldIgnore(message)) return@onEach
            // Matches by identity, so only the very instance held in the adapter's list counts; an
            // equal copy gives -1 and nothing is redrawn.
            val index = adapter.data.indexOfFirst { it === message }
            if (index >= 0) adapter.notifyItemChanged(index)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // A limit reached (4402) leaves the limit notice over the input; tapping it shows the error's message.
        topicViewModel.getErrorFlow().onEach { err ->
            if (err.code == 4402) {
                b.limitClickView.show()
                // The listener is rebuilt on each 4402 error, so a tap reports the latest one;
                // other codes are not handled here.
                b.limitClickView.setOnThrottledClick(block = ErrorMessageClickListener(this, err))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references held through the binding once the view is destroyed.
        binding = null
    }

    /** The host page's loading dialog showing [text]. */
    fun showLoading(text: String) = (activity as? com.dalrarix.framework.base.BaseActivity)?.showLoading(text)
    /**
     * Goes through TopicChatActivity's sendQuestion when that is the host; with any other host, or
     * none, the view model's ask takes the question.
     */
    fun sendMessage(text: String, mode: String? = null) {
        (activity as? com.dalrarix.main.ui.activity.TopicChatActivity)?.sendQuestion(text) ?: topicViewModel.ask(text)
    }

    /** Starts a chat about [file]: its name goes out as the question on the chat page. */
    fun chatWithFile(file: com.dalrarix.network.params.FileContent) {
        (activity as? com.dalrarix.main.ui.activity.TopicChatActivity)?.sendQuestion(file.fileName)
    }
    /**
     * 清除Topic
     */
    private fun clearTopicInternal() {
        // Reached through ClearTopicAction.
        topicViewModel.newConversation()
    }
    /**
     * After each scroll-state change, the back-to-bottom button stays visible only while more
     * content lies below (canScrollVertically(1)), then a forced toolbar update follows.
     */
    internal inner class BottomScrollListener(val binding: FragmentTopicChatBinding) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            binding.ivBackToBottom.setVisibleOrGone(recyclerView.canScrollVertically(1))
            updateToolbar(toolbarState, true)
        }
    }
    /**
     * Run as a coroutine block: marks the message's row with a "favoriteLoading" payload, calls
     * the unfavorite API, and on success sends an "unfavorite" payload; on failure the server's
     * error text is toasted.
     */
    internal inner class FavoriteConversationCoroutine(val message: TopicMessage) :
        suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            val messages = adapter.data
            // The loading payload goes to the row of this message;
            // with no such row, index is -1 and both notifications are skipped.
            val index = messages.indexOfFirst { it.id == message.id }
            if (index != -1) {
                adapter.notifyItemChanged(index, "favoriteLoading")
            }
            val response = ApiClient.instance().unfavoriteConversationMessage(message.id)
            if (response.isCodeSuc()) {
                // Clearing articleId on the shared object keeps later binds of this row consistent
                // with the server.
                message.articleId = ""
                if (index != -1) {
                    adapter.notifyItemChanged(index, "unfavorite")
                }
            } else {
                ToastUtils.show(response.getErrMsg())
            }
        }
    }
    /**
     * Waits 200 ms, then picks a target row: with 10 rows, a "think-research" message aims at
     * index 9 with a -20 dp offset, and any other mode at index 8.
     */
    internal inner class ScrollToBottomCoroutine(val message: TopicMessage, val binding: FragmentTopicChatBinding) :
        suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            delay(200)
            // A scope cancelled during the wait ends the block with no scroll.
            if (!scope.isActive) {
                return
            }
            if (message.mode == "think-research") {
                scrollToPositionWithOffset(binding.recyclerView, adapter.getItemCount() - 1, (-20).dp)
            } else {
                scrollToPosition(adapter.getItemCount() - 2, 0L)
            }
        }
    }
    internal inner class DeleteConversationCoroutine(val message: TopicMessage) :
        suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // A null conversationId is sent as an empty string; on success the view model reloads
            // its messages with refreshMessages(true).
            val response = ApiClient.instance().deleteConversation(ClientInfoUtils.getClientId(), message.conversationId ?: "", message.id)
            if (response.isCodeSuc()) {
                topicViewModel.refreshMessages(true)
            } else {
                ToastUtils.show(response.getErrMsg())
            }
        }
    }
    /**
     * Voice callback taking (isChanging, isFinal, text): changing results are ignored; a final one
     * turns voice mode off, copies non-empty text into the input field and opens the input; a
     * non-final non-empty one is sent at once.
     */
    internal inner class VoiceResultCallback() : (Boolean, Boolean, String) -> Unit {

        override fun invoke(isChanging: Boolean, isFinal: Boolean, text: String) {
            if (isChanging) {
                return
            }
            if (isFinal) {
                AppPreferences.chatAskModeIsVoice = false
                resetVoiceInput()
                if (text.isNotEmpty()) {
                    // Empty text leaves the field's current contents in place.
                    binding?.etText?.setText(text)
                }
                // Uses the fragment's lifecycleScope rather than the view's.
                lifecycleScope.launchSafely(block = ClickInputCoroutine())
            } else if (text.isNotEmpty()) {
                sendMessage(text)
            }
        }
    }

    /**
     * 重置对话
     */
    private fun resetChatInternal() {
    }
    /**
     * 重置语音输入
     */
    private fun resetVoiceInput() {
    }
    /**
     * A callback that does nothing, for places that require one.
     */
    object NoOpAction : () -> Unit {

        override fun invoke() {
        }
    }
    /**
     * isMember picks which of two web pages CommonWebViewActivity opens, using the clicked view's
     * context and an empty second argument.
     */
    internal class MembershipClickListener(private val isMember: Boolean) : (View) -> Unit {

        override fun invoke(view: View) {
            val context = view.context
            if (isMember) {
                CommonWebViewActivity.startActivity2(context, "https://search.example/h5-search-credit-charge?client=android", "")
            } else {
                CommonWebViewActivity.startActivity2(context, "https://search.example/h5-membership?client=android", "")
            }
        }
    }
    /**
     * 搜索文本
     */
    private fun onSearchText(text: String) {
    }
    /**
     * Dismisses the dialog; a null dialog is ignored.
     */
    internal object CancelDialogAction : (Dialog?) -> Unit {

        override fun invoke(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }
    /**
     * Same dismissal as CancelDialogAction, kept as its own callback type.
     */
    internal object DismissDialogAction : (Dialog?) -> Unit {

        override fun invoke(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }
    /**
     * 整行文本
     */
    private fun onLineText(json: JSONObject, webView: WebView, message: TopicMessage) {
    }
    /**
     * Same dismissal again, as a third callback type.
     */
    internal object CloseDialogAction : (Dialog?) -> Unit {

        override fun invoke(dialog: Dialog?) {
            dialog?.dismiss()
        }
    }

    private fun scrollToPositionWithOffset(recyclerView: RecyclerView, position: Int, offset: Int) {
    }

    private fun scrollToPosition(position: Int, delayMillis: Long) {
    }

    internal inner class SaveLatestMessageAction : (Dialog?) -> Unit {

        override fun invoke(dialog: Dialog?) {
            // The last row of the adapter's list is saved; with an empty list only the dismissal
            // happens.
            adapter.data.lastOrNull()?.let { topicViewModel.saveLatestMessage(it) }
            dialog?.dismiss()
        }
    }
    internal inner class ResetChatAction : () -> Unit {

        override fun invoke() {
            resetChatInternal()
        }
    }
    /**
     * Waits 100 ms, then clicks tvInput so its own click handler runs; if the view is gone by
     * then, nothing happens.
     */
    internal inner class ClickInputCoroutine : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            delay(100)
            binding?.tvInput?.performClick()
        }
    }
    /**
     * 文字解释
     */
    private fun explainText(json: JSONObject, webView: WebView, message: TopicMessage) {
    }
    /**
     * 更新 ToolBar
     */
    private fun updateToolbar(state: Any?, force: Boolean) {
    }
    /**
     * Wraps onLineText as a function value so it can be handed out as a callback.
     */
    internal inner class LineTextFunction : (JSONObject, WebView, TopicMessage) -> Unit {

        override fun invoke(json: JSONObject, webView: WebView, message: TopicMessage) {
            onLineText(json, webView, message)
        }
    }
    /**
     * Wraps onSearchText as a (String) -> Unit callback.
     */
    internal inner class SearchTextFunction : (String) -> Unit {

        override fun invoke(text: String) {
            onSearchText(text)
        }
    }
    /**
     * Function3 spelled out is the same type as (JSONObject, WebView, TopicMessage) -> Unit.
     */
    internal inner class ExplainTextFunction : Function3<JSONObject, WebView, TopicMessage, Unit> {

        override fun invoke(json: JSONObject, webView: WebView, message: TopicMessage) {
            explainText(json, webView, message)
        }
    }
    /**
     * Starts a new conversation in the view model through clearTopicInternal.
     */
    internal inner class ClearTopicAction : () -> Unit {

        override fun invoke() {
            clearTopicInternal()
        }
    }
    internal object LogMicLongClickAction : () -> Unit {

        override fun invoke() {
            // Records one tracking event per long press of the mic icon.
            trackEvent("PptQuestionPage-LongClickMicIcon")
        }
    }
}
