/*
 * A bottom sheet of share options, built in code. Every option uses one `link`. For a card, the
 * link is the "shareContent" argument. For a knowledge base, it is fetched from the share API when
 * the view is created, and it stays empty until that answer arrives, or for good if the request
 * fails. Each option runs through `share`, which performs the action only when a link exists and
 * closes the sheet either way. The title comes from "cardContent".
 */
package com.dalrarix.main.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.network.params.ShareTopicReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * Share sheet of a knowledge base ("topicId"; its share link is made when the sheet opens) or of a
 * card ("cardContent" the title, "shareContent" the text or link): WeChat, Moments, copy, more.
 */
class ShareFragment : DialogFragment() {

    /**
     * Stays empty until known; while it is empty, tapping any option only closes the sheet.
     */
    private var link = ""

    companion object {
        private const val TAG = "ShareFragment"

        fun show(fm: FragmentManager, topicId: String, keyword: String = "", isPastFirstPage: Boolean = false) =
            show(fm, Bundle().apply {
                putString("topicId", topicId)
                putString("keyword", keyword)
                putBoolean("isPastFirstPage", isPastFirstPage)
            })

        fun show(fm: FragmentManager, cardContent: String, shareContent: String) =
            show(fm, Bundle().apply {
                putString("cardContent", cardContent)
                putString("shareContent", shareContent)
            })

        private fun show(fm: FragmentManager, args: Bundle) {
            // Refuses to open a second sheet while one tagged TAG exists, and refuses after the
            // state is saved, when committing the dialog would throw.
            if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved) return
            ShareFragment().apply { arguments = args }.show(fm, TAG)
        }
    }

    /**
     * The card's title; empty for a knowledge-base share.
     */
    private val title get() = arguments?.getString("cardContent").orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16 dp in pixels, used as each option's top and bottom padding.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        fun option(text: String, action: () -> Unit) = TextView(context).apply {
            this.text = text
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(0, pad, 0, pad)
            // Every option goes through `share`, so any tap closes the sheet, cancel included.
            setOnClickListener { share(action) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            addView(option("微信好友") { toWeChat(context, SendMessageToWX.Req.WXSceneSession) })
            addView(option("朋友圈") { toWeChat(context, SendMessageToWX.Req.WXSceneTimeline) })
            addView(option("复制链接") {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("link", link))
                ToastUtils.show("链接已复制")
            })
            // The text is the title and the link joined by a space. For a knowledge base the title
            // is empty, and the trim leaves just the link.
            addView(option("更多") { IntentUtils.shareText("$title $link".trim()) })
            addView(option("取消") {})
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Full width, height of the content, pinned to the bottom. This is done in `onStart`,
            // once the dialog's window exists.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // For a card this is the final link; a knowledge-base share overwrites it below.
        link = arguments?.getString("shareContent").orEmpty()
        val topicId = arguments?.getString("topicId").orEmpty()
        // A card share needs no request.
        if (topicId.isEmpty()) return
        viewLifecycleOwner.lifecycleScope.launch {
            val res = runCatching {
                ApiClient.getService().shareTopic(topicId, ShareTopicReq(true, false, false, false, false))
            }.getOrNull()
            val share = res?.data
            // Uses `fullUrl`, or `url` when `fullUrl` is empty.
            if (res?.isSuc() == true && share != null) link = share.fullUrl.ifEmpty { share.url }
            else ToastUtils.show(res?.errMsg ?: "获取分享链接失败")
        }
    }

    private fun share(action: () -> Unit) {
        // A tap before the link arrives closes the sheet without sharing anything.
        if (link.isNotEmpty()) action()
        dismissAllowingStateLoss()
    }

    private fun toWeChat(context: Context, scene: Int) =
        ShareHelper.sendWeChatMessage(context, scene, title = title.ifEmpty { "知识库" }, webpageUrl = link)
}
