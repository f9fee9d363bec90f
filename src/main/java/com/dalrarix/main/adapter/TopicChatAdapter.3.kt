package com.dalrarix.main.adapter

import android.view.View
import android.webkit.WebView
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutChatSystemMessageBinding
import com.dalrarix.main.databinding.LayoutFileFinishBinding
import com.dalrarix.main.databinding.LayoutFileTitleBinding
import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.main.databinding.LayoutTopicChatUserBinding
import com.dalrarix.network.bean.SearchRenderFallbackTracker
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.Job
import res.StringRes
import toast.ToastUtils
import java.util.IdentityHashMap

class TopicChatAdapter : HeaderFooterAdapter<TopicMessage, ViewBinding>() {

  var onWebViewEvent: ((eventType: Int, webView: WebView?, message: TopicMessage, params: String?) -> Unit)? = null
  var onMessageAction: ((message: TopicMessage, parentId: String, isRegenerate: Boolean) -> Unit)? = null
  var hasTopicPermission: Boolean = false

  /**
   * Keyed by view identity, not equals(), so each view instance maps to its own job.
   */
  private val renderJobs = IdentityHashMap<View, Job>()

  val renderFallbackTracker: SearchRenderFallbackTracker = SearchRenderFallbackTracker()

  private var currentTopicId: String? = null

  interface BoundMessage {
    val message: TopicMessage?

    val holder: BindingViewHolder<out ViewBinding>

    val bindingGeneration: Long
  }

  @Suppress("UNCHECKED_CAST")
  override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: TopicMessage?, position: Int) {
    // Null items are skipped and the holder keeps whatever it showed before.
    item ?: return
    when (holder.binding) {
      is LayoutTopicChatUserBinding ->
        bindUserMessage(holder.binding as LayoutTopicChatUserBinding, item, position)
      is LayoutChatSystemMessageBinding ->
        bindSystemMessage(holder as BindingViewHolder<LayoutChatSystemMessageBinding>, item, position)
      is LayoutTopicChatBinding ->
        bindTopicMessage(holder as BindingViewHolder<LayoutTopicChatBinding>, item, position)
      is LayoutFileTitleBinding ->
        bindFileTitle(holder as BindingViewHolder<LayoutFileTitleBinding>, item, position)
      is LayoutFileFinishBinding ->
        bindFileFinish(holder.binding as LayoutFileFinishBinding, item, position)
    }
  }

  fun bindAnswerNavigator(binding: LayoutTopicChatBinding, item: TopicMessage) {
    val navigationInfo = item.navigationInfo
    // The navigator shows only for a finished answer with more than one sibling. A null
    // navigationInfo or siblingCount evaluates to false, so it stays hidden.
    val shouldShowNavigator = item.isAnswerEnd && navigationInfo?.siblingCount?.let { it > 1 } == true
    binding.llAnswerNavigator.setVisibleOrGone(shouldShowNavigator)
    if (!shouldShowNavigator) return

    // When shouldShowNavigator is true this is never null. The check lets the compiler treat
    // navigationInfo as non-null in the code below.
    if (navigationInfo == null) return
    // For example, displayIndex 2 and siblingCount 3 show "2/3".
    binding.tvAnswerIndex.text = "${navigationInfo.displayIndex}/${navigationInfo.siblingCount}"
    // A direction with no sibling is dimmed to 0.3 alpha but stays clickable. The click handler
    // checks hasPrevious/hasNext again and does nothing.
    binding.ivAnswerPrev.alpha = if (navigationInfo.hasPrevious) 1f else 0.3f
    binding.ivAnswerNext.alpha = if (navigationInfo.hasNext) 1f else 0.3f
    binding.ivAnswerPrev.setSafeClickListener {
      // While isStreaming() is true, switching answers is refused with a toast and no action is
      // sent.
      if (isStreaming()) {
        ToastUtils.showToast(StringRes.switchAnswerBlocked)
        return@setSafeClickListener
      }
      if (navigationInfo.hasPrevious) {
        navigationInfo.previousSiblingId?.let { messageId ->
          onMessageAction?.invoke(item, messageId, false)
        }
      }
    }
    binding.ivAnswerNext.setSafeClickListener {
      if (isStreaming()) {
        ToastUtils.showToast(StringRes.switchAnswerBlocked)
        return@setSafeClickListener
      }
      if (navigationInfo.hasNext) {
        navigationInfo.nextSiblingId?.let { messageId ->
          onMessageAction?.invoke(item, messageId, false)
        }
      }
    }
  }

  // payload 里已带局部信息
  override fun bindItemWithPayloads(
    holder: BindingViewHolder<ViewBinding>,
    item: TopicMessage?,
    position: Int,
    payloads: List<Any>
  ) {
    if (holder.binding is LayoutTopicChatBinding) {
      // 直接拿到原来的 binding
      (holder.binding as? LayoutTopicChatBinding)?.let { binding ->
        when (val payload = payloads.getOrNull(0)) {
          "hide_more" -> {
            binding.tvCancelFile.gone()
            binding.llChatMore.gone()
          }

          "hide_cancel" -> binding.tvCancelFile.gone()
          "favorite", "unfavorite" -> {
            binding.pbCollect.gone()
            binding.ivChatCollect.show()
            val resId = if (payload == "favorite") DrawableIds.collectedIcon
            else DrawableIds.uncollectedIcon
            binding.ivChatCollect.setImageResource(resId)
          }
          "favoriteLoading" -> {
            binding.pbCollect.show()
            binding.ivChatCollect.gone()
          }
          "permissionChanged" -> {
            binding.flChatCollect.setVisibleOrGone(hasTopicPermission)
          }
        }
      }
    } else if (holder.binding is LayoutFileTitleBinding) {
      if (payloads.getOrNull(0) == "hide_title") {
        // The flag is cleared on the item as well as hiding the view, so the data matches what is
        // on screen.
        item?.showEmptyFileTitle = false
        (holder.binding as? LayoutFileTitleBinding)?.viewEmptyTitle.gone()
      }
    }
  }

  fun showThinkLoadFailed(item: ChatItemBinding, webView: WebView?, reason: String) {
    item.binding.flThink.ivThinkLoading.gone()
    item.binding.flThink.tvThinkLoadError.show()
    webView?.gone()
    // Without a WebView the event is tracked directly, using an empty messageId if the message is
    // null.
    if (webView == null) {
      trackEvent(
        "topic_chat_think_webview",
        mapOf(
          "stage" to "load_failed_terminal",
          "messageId" to (item.message?.id ?: ""),
          "bindingGeneration" to item.bindingGeneration,
          "reason" to reason
        )
      )
      return
    }
    reportEvent("load_failed_terminal", item, webView, mapOf("reason" to reason))
  }

}
