/*
 * Builds a bottom-anchored share sheet for a topic. The user picks whether to share the whole
 * topic or the latest chat exchange, then picks a channel. In init, owner and permission data are
 * read from the view model's subject flow, and views are bound only when both exist. Tab clicks
 * set topicMode, which doShare reads to route to shareTopic or shareTopicChat. Both obtain a share
 * key and pass it to showShareDialog, which either copies a link or requests a server-built image
 * for ShareHelper, all in the view model's scope via launchSafely.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.asResponse
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.urlEncode
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.DialogKnowledgeShareBinding
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.IslandOwnerInfo
import com.dalrarix.network.params.Permission
import com.dalrarix.network.params.ShareImageReq
import com.dalrarix.network.params.TopicChatShareReq
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import drawable.createShapeDrawable
import coroutine.launchSafely
import files.FileUtils
import api.ApiClient
import res.ColorRes
import res.StringRes

/**
 * shareType only matters in bindViews, where the value 0 is the one case that can reveal the chat
 * tab.
 */
class KnowledgeShareDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel,
    private val shareType: Int
): BaseDialogBuilder.Builder<KnowledgeShareDialog>(activity) {
    private val binding = DialogKnowledgeShareBinding.inflate(LayoutInflater.from(activity))

    /**
     * One loading indicator is shared by the chat-key request and the image request, and each show
     * is paired with a dismiss on success or on a non-cancellation failure.
     */
    private val loadingUtils = LoadingUtils(activity)
    /**
     * Both tab drawables are built once and reused by selectShareTab, so switching tabs only swaps
     * backgrounds.
     */
    private val selectedBackground = createShapeDrawable(
        color = ResourceUtils2.getColor(ColorRes.tabSelectedBackground),
        radius = dp(32)
    )
    /**
     * The fill color is 0, so only the rounded outline stroke is drawn.
     */
    private val unselectedBackground = createShapeDrawable(
        color = 0,
        radius = dp(32),
        strokeColor = ResourceUtils2.getColor(ColorRes.border),
        strokeWidth = dp(1)
    )

    /**
     * This is true for whole-topic sharing and false for chat sharing, and only selectShareTab
     * changes it.
     */
    private var topicMode = true

    /**
     * This is assigned in init only when the subject flow carries it, and bindViews reads it
     * unguarded.
     */
    private lateinit var ownerInfo: IslandOwnerInfo

    private lateinit var permission: Permission

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(BaseDialog.AnimStyle.bottom())

        // If asResponse or any link in the chain yields null, the field stays uninitialized and
        // the check below dismisses.
        viewModel.subjectFlow.asResponse()?.data?.ownerPanel?.also {
            ownerInfo = it
        }

        viewModel.subjectFlow.asResponse()?.data?.permission?.also {
            permission = it
        }

        // bindViews needs both values, ownerInfo for the avatar and permission.owner for the
        // owner-only controls, so either one missing skips binding.
        if (::ownerInfo.isInitialized && ::permission.isInitialized) {
            bindViews()
        } else {
            dismiss()
        }
    }

    private fun bindViews() {
        binding.clContainer.background = createShapeDrawable(
            color = ResourceUtils2.getColor(ColorIds.dialogBackground),
            radius = dp(8),
            strokeColor = ResourceUtils2.getColor(ColorRes.border),
            strokeWidth = dp(1)
        )

        binding.ivClose.setOnThrottledClick {
            dismiss()
        }

        // Only owners see the cooperator entry and, further down, the permission setting.
        binding.clAddCooperator.setVisibleOrGone(permission.owner)

        binding.clAddCooperator.setOnThrottledClick {
            // Passing ::dismiss lets the child dialog close this sheet as well.
            TopicCooperationDialog(activity, viewModel, ::dismiss).show()
        }

        Glide.with(binding.ivOwnerAvatar).load(ownerInfo.getAvatarUrl()).transform(CircleCrop()).into(binding.ivOwnerAvatar)

        val summary = viewModel.topicSummary.orEmpty()
        // findLast scans from the end, so this is the most recent message whose role is ASSISTANT.
        val lastMessage = viewModel.messagesFlow.value.findLast { it.role == "ASSISTANT" }
        // The chat tab appears only when all three hold; for example, shareType 1 hides it even
        // when a summary and reply exist.
        binding.tvShareChat.setVisibleOrGone(shareType == 0 && summary.isNotEmpty() && lastMessage != null)

        binding.tvShareTopic.setOnThrottledClick { v ->
            selectShareTab(v)
        }
        binding.tvShareChat.setOnThrottledClick { v ->
            selectShareTab(v)
        }

        // The channel codes 0, 1 and 2 pass unchanged through doShare into showShareDialog.
        binding.llShareWx.setOnThrottledClick {
            doShare(0)
        }
        binding.llSharePyq.setOnThrottledClick {
            doShare(1)
        }
        binding.llShareCopy.setOnThrottledClick {
            doShare(2)
        }

        binding.tvPermissionSetting.setVisibleOrGone(permission.owner)
        binding.tvPermissionSetting.setOnThrottledClick {
            KnowledgePermissionDialog(activity, viewModel, ::dismiss).show()
        }

        // The divider mirrors the cooperator row's visibility, so this must run after that row's
        // visibility is set.
        binding.vDivider.setVisibleOrGone(binding.clAddCooperator.isVisible)

        // This runs the topic tab's listener, which styles both tabs and sets topicMode, so it
        // must come after the listeners are attached.
        binding.tvShareTopic.performClick()
    }

    /**
     * In chat mode, the summary and last reply are re-read at click time because messages may have
     * changed since binding, and if either is missing nothing happens.
     */
    private fun doShare(type: Int) {
        if (!topicMode) {
            // A chat share is refused while a reply is still being produced; topic shares skip
            // this check.
            if (viewModel.isTexting()) {
                ToastUtils.showRes(StringRes.waitForReply)
                return
            }
            val summary = viewModel.topicSummary.orEmpty()
            val lastMessage = viewModel.messagesFlow.value.findLast { it.role == "ASSISTANT" }
            if (summary.isNotEmpty() && lastMessage != null) {
                // The summary string is sent as the conversation id and the message id as the leaf
                // id.
                shareTopicChat(type, summary, lastMessage.id)
            }
        } else {
            shareTopic(type)
        }
    }

    /**
     * Unlike the chat path, no loading indicator is shown here; on failure the server's errMsg is
     * shown, or the generic failure string if errMsg is empty.
     */
    private fun shareTopic(type: Int) = viewModel.viewModelScope.launchSafely {
        val ret = viewModel.requestShareKey(false)
        val shareKey = ret.data
        if (ret.isSuc() && !shareKey.isNullOrEmpty()) {
            showShareDialog(type, shareKey)
        } else {
            ToastUtils.show(ret.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }
    }

    private fun shareTopicChat(type: Int, conversationId: String, leafId: String) = viewModel.viewModelScope.launchSafely {
        loadingUtils.show("")
        // On a real failure the indicator is dismissed and the exception is rethrown for
        // launchSafely to handle; on cancellation the dismiss is skipped.
        val ret = try {
            ApiClient.apiService().shareConversation(
                viewModel.getCurrentTopicId(),
                TopicChatShareReq(conversationId, leafId)
            )
        } catch (e: Exception) {
            if (e !is CancellationException) loadingUtils.dismiss()
            throw e
        }
        // If the coroutine was cancelled while awaiting, it returns before touching the UI.
        if (!isActive) {
            return@launchSafely
        }
        loadingUtils.dismiss()
        val shareKey = ret.data
        if (ret.isSuc() && !shareKey.isNullOrEmpty()) {
            showShareDialog(type, shareKey)
        } else {
            ToastUtils.show(ret.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }
    }

    // type: 0 shares a mini program card, 1 shares the generated image, 2 copies the link
    private fun showShareDialog(type: Int, shareKey: String) = viewModel.viewModelScope.launchSafely {
        // The same URL goes into the copied text and, for the other channels, into the image
        // request.
        val url = "https://share.example/s/$shareKey"
        when (type) {
            2 -> {
                IntentUtils.copyToClipboard("【示例应用 | 专题】$url 「${viewModel.keyword}」\n点击链接直接打开 或者 复制链接后打开“示例应用”APP进行访问")
                ToastUtils.show("复制成功")
            }
            else -> {
                loadingUtils.show("")
                val ret = try {
                    ApiClient.apiService().createKnowledgeShareImage(
                        viewModel.getCurrentTopicId(),
                        ShareImageReq(
                            shareKey = shareKey,
                            shareUrl = url,
                            showQRCode = type == 1,
                            shareType = if (topicMode) 14 else 13
                        )
                    )
                } catch (e: Exception) {
                    if (e !is CancellationException) loadingUtils.dismiss()
                    throw e
                }
                if (!isActive) {
                    return@launchSafely
                }
                loadingUtils.dismiss()
                val imageBase64 = ret.data
                if (ret.isSuc() && !imageBase64.isNullOrEmpty()) {
                    // Decoding runs off the main thread; the result may be null, which channel 1
                    // guards with let.
                    val bitmap = withContext(Dispatchers.IO) {
                        BitmapUtils.decodeBase64(imageBase64)
                    }
                    when (type) {
                        0 -> {
                            // The share path is URL-encoded into the page query parameter of the
                            // mini program path.
                            val path = "/pages/MetaViewer?page=${"/s/$shareKey".urlEncode()}"
                            val title = "${UserServiceProvider.userInfo?.userName.orEmpty()}邀请你上岛学习"
                            ShareHelper.shareMiniProgram(activity, url, path, title, bitmap, "YOUR_MINI_PROGRAM_ID")
                        }
                        1 -> {
                            bitmap?.let {
                                // The bitmap is written to a file and turned into a content URI,
                                // which is passed as the image path with scene 1.
                                val file = FileUtils.saveBitmap(context, it)
                                val contentUri = FileUtils.toUri(context, file)
                                ShareHelper.sendWeChatMessage(
                                    activity,
                                    1,
                                    imagePath = contentUri.toString()
                                )
                            }
                        }
                    }
                } else {
                    ToastUtils.show(ret.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
                }
            }
        }
    }

    private fun selectShareTab(view: View) {
        // topicMode becomes true only when the clicked view is the topic tab.
        topicMode = view == binding.tvShareTopic
        // Both tabs are restyled on every click, so exactly one of them looks selected.
        listOf(binding.tvShareTopic, binding.tvShareChat).forEach {
            val selected = it == view
            it.background = if (selected) selectedBackground else unselectedBackground
            it.setTextColor(ResourceUtils2.getColor(if (selected) ColorRes.tabSelectedText else ColorIds.tabUnselectedText))
        }
    }
}
