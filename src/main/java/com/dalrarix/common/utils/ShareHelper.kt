/*
 * Share entry points for WeChat, built on the WeChat open SDK and Umeng social sharing.
 * showShareDialog opens ShareDialog and maps the tapped option to a Umeng share, a clipboard copy,
 * or a ShareType callback for export and image. shareMiniProgram and sendWeChatMessage use the
 * WeChat SDK directly. Each creates an API object, returns with a toast if WeChat isn't installed,
 * builds a WXMediaMessage and sends it with a time-stamped transaction. Only the Umeng path shows
 * success, failure or cancel toasts here.
 */
package com.dalrarix.common.utils

import toast.ToastUtils
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ShareDialog
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import res.IconRes

object ShareHelper {
    /**
     * The dialog reports the chosen option as an index from 0 to 4. copyUrl defaults to url, so
     * the copied link can differ from the shared one. cover is used as a thumbnail only when it is
     * a Bitmap.
     */
    fun showShareDialog(
        activity: FragmentActivity,
        url: String,
        title: String,
        content: String = "",
        copyUrl : String = url,
        cover: Any? = null,
        showWeChat: Boolean = true,
        showMoments: Boolean = false,
        showImage: Boolean = false,
        showExport: Boolean = false,
        dialogTitle: String = "",
        onShareType: ((ShareType) -> Unit)? = null
    ) {
        // Arguments are passed by position, so their order must follow ShareDialog's parameters:
        // title before url, showExport before showWeChat.
        ShareDialog(
            activity,
            title,
            url,
            content,
            showExport,
            showWeChat,
            showImage,
            showMoments,
            dialogTitle
        ) { index ->
            when (index) {
                // Indexes 0 and 1 send the same web card, one to a WeChat chat and one to Moments.
                0 -> shareViaUmeng(activity, SHARE_MEDIA.WEIXIN, url, title, content, cover)
                1 -> shareViaUmeng(activity, SHARE_MEDIA.WEIXIN_CIRCLE, url, title, content, cover)
                2 -> {
                    // Copies copyUrl, not url.
                    IntentUtils.copyToClipboard(copyUrl)
                    ToastUtils.EventBusHelper.show("复制成功")
                }
                3 -> {
                    // Export and image are handled by the caller; without onShareType these taps
                    // do nothing.
                    onShareType?.invoke(ShareType.ExportPdf)
                }
                4 -> {
                    onShareType?.invoke(ShareType.Image)
                }
            }
        }.show()
    }

    /** Java-style access: `ShareHelper.getInstance().shareWebPage(…)`. */
    @JvmStatic
    fun getInstance(): ShareHelper = this

    /**
     * Shares the web page [url] through the share dialog (WeChat chat, copy link). [isFile] says the
     * page is a shared file rather than a web page; both share the same way.
     */
    fun shareWebPage(activity: FragmentActivity, url: String, title: String, content: String = "", isFile: Boolean = true) =
        showShareDialog(activity, url, title, content)

    /**
     * Sends a mini program card to a WeChat chat. wechatId goes into userName, path into the mini
     * program path, and url into webpageUrl.
     */
    fun shareMiniProgram(
        context: Context,
        url: String,
        path: String,
        title: String,
        coverThumb: Bitmap?,
        wechatId: String
    ) {
        val api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER")
        if (!api.isWXAppInstalled) {
            ToastUtils.EventBusHelper.show("微信未安装")
            return
        }

        val wxMini = WXMiniProgramObject().apply {
            this.webpageUrl = url
            miniprogramType = 0
            this.userName = wechatId
            this.path = path
        }

        val msg = WXMediaMessage(wxMini).apply {
            this.title = title
            // The thumbnail is optional: ResourceUtils2.thumbnailBytes gets the bitmap and 128,
            // and no thumbData is set when coverThumb is null.
            thumbData = coverThumb?.let { ResourceUtils2.thumbnailBytes(it, 128) }
        }

        val wxreq = SendMessageToWX.Req().apply {
            // The current time gives repeated calls different transaction strings.
            transaction = "miniProgram" + System.currentTimeMillis()
            message = msg
            // Always targets a chat session, never Moments.
            scene = SendMessageToWX.Req.WXSceneSession
        }

        api.sendReq(wxreq)
    }

    /**
     * Builds a Umeng web card, shares it to the given platform and reports the outcome as toasts.
     */
    fun shareViaUmeng(
        activity: FragmentActivity,
        media: SHARE_MEDIA,
        url: String,
        title: String,
        desc: String,
        cover: Any?
    ) {
        val web = UMWeb(url).apply {
            this.title = title
            // An empty description is replaced with a single space, so the field is never empty.
            description = desc.ifEmpty { " " }
            // Only a Bitmap cover becomes the thumbnail. Any other value, including null, falls
            // back to IconRes.defaultThumb.
            setThumb((cover as? Bitmap)?.let { UMImage(activity, it) } ?: UMImage(
                activity,
                IconRes.defaultThumb
            ))
        }

        ShareAction(activity)
            .withMedia(web)
            .setPlatform(media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {}
                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtils.EventBusHelper.show("分享成功")
                }
                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtils.EventBusHelper.show("分享失败")
                }
                override fun onCancel(share_media: SHARE_MEDIA) {
                    ToastUtils.EventBusHelper.show("分享取消")
                }
            })
            .share()
    }

    /**
     * Sends one message to WeChat in the given scene, choosing content by priority: imgBitmap
     * first, then a non-empty imagePath, otherwise a web card with title, desc and an optional
     * cover thumbnail.
     */
    fun sendWeChatMessage(
        context: Context,
        scene: Int,
        title: String = "",
        desc: String = "",
        webpageUrl: String = "",
        cover: Bitmap? = null,
        imgBitmap: Bitmap? = null,
        imagePath: String? = null
    ) {
        val api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER")
        if (!api.isWXAppInstalled) {
            ToastUtils.EventBusHelper.show("微信未安装")
            return
        }

        val msg = when {
            imgBitmap != null -> {
                WXMediaMessage().apply {
                    mediaObject = WXImageObject(imgBitmap)
                }
            }
            !imagePath.isNullOrEmpty() -> {
                WXMediaMessage().apply {
                    mediaObject = WXImageObject().apply {
                        this.imagePath = imagePath
                    }
                }
            }
            else -> {
                // With an empty webpageUrl the message carries no media object, only title,
                // description and thumbnail.
                val mediaObject = if (webpageUrl.isEmpty()) null else WXWebpageObject().apply {
                    this.webpageUrl = webpageUrl
                }
                WXMediaMessage(mediaObject).apply {
                    this.title = title
                    this.description = desc
                    // This thumbnail passes 32 to thumbnailBytes, where the mini program card
                    // passes 128.
                    thumbData = cover?.let { ResourceUtils2.thumbnailBytes(it,32) }
                }
            }
        }

        SendMessageToWX.Req().apply {
            // A time-based transaction again keeps each request's id distinct.
            transaction = "msg${System.currentTimeMillis()}"
            message = msg
            this.scene = scene
        }.also {
            api.sendReq(it)
        }
    }
}
