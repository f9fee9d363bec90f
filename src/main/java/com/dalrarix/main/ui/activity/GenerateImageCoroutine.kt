/*
 * Builds a shareable long image of an answer. It reads the rendered HTML from the answer's WebView
 * and posts it, together with the output theme, to the server. It then decodes the Base64 image
 * returned by the server off the main thread and shows it in the share dialog.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.WebView
import org.json.JSONArray
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ViewIds
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.ConversationShareImageReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import api.ApiClient
import res.StringRes

// 取出 searchRoot 下 shadow root 的 HTML
private const val SHADOW_ROOT_HTML_JS = "function findShadowRoot(node) {\n" +
    "    // 当前节点是 shadow host\n" +
    "    if (node.shadowRoot) {\n" +
    "        return node.shadowRoot;\n" +
    "    }\n" +
    "\n" +
    "    // 遍历所有子节点\n" +
    "    for (const child of node.childNodes) {\n" +
    "        const result = findShadowRoot(child);\n" +
    "        if (result) return result;\n" +
    "    }\n" +
    "\n" +
    "    return null;\n" +
    "}\n" +
    "\n" +
    "function getShadowRoot() {\n" +
    "    const searchRoot = document.getElementById('searchRoot');\n" +
    "    const root = findShadowRoot(searchRoot);\n" +
    "    return root ? root.innerHTML : '';\n" +
    "}\n" +
    "\n" +
    "getShadowRoot()"

/**
 * 生成长图的协程逻辑
 */
internal suspend fun SearchChatActivity.generateImageCoroutine(
    item: SearchMessage,
    dialog: ShareImgSearchResultDialog,
    position: Int
) {
    // This falls back to item.answer when the row at position has no bound view holder or WebView.
    // evaluateJavascript returns a JSON-encoded value, so wrapping it in brackets and parsing it
    // as a JSONArray unquotes the string. A result that is not a string also falls back to
    // item.answer.
    val html = suspendCancellableCoroutine { cont ->
        val answerHolder =
            mBinding.rvChat.findViewHolderForAdapterPosition(position)
        val webView = answerHolder?.itemView?.findViewById<WebView>(ViewIds.web_view)
        webView?.evaluateJavascript(SHADOW_ROOT_HTML_JS) { result ->
            cont.resume((result?.let { JSONArray("[$it]").opt(0) } as? String) ?: item.answer)
        } ?: cont.resume(item.answer)
    }

    val response = ApiClient.getService().createConversationShareImage(
        item.conversationId.orEmpty(), item.id, ConversationShareImageReq(html, item.outputTheme.orEmpty())
    )
    // If the coroutine was cancelled during the request, stop here before touching the loading
    // state or the dialog.
    if (!coroutineContext.isActive) return

    dismissLoading()
    val base64 = response.data
    if (response.isSuc() && !base64.isNullOrEmpty()) {
        // decodeByteArray returns null for bytes it cannot decode, and in that case no preview is
        // shown.
        val long = withContext(Dispatchers.IO) {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        long?.let { dialog.showImagePreview(it) }
    } else {
        dialog.onGenerateFailed()
        // An empty server message is replaced by a localized fallback text.
        ToastUtils.EventBusHelper.show(response.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.share_image_failed) })
    }
}
