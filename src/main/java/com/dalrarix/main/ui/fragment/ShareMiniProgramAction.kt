/*
 * Shares the bitmap as the cover of a WeChat mini program card. The card links to shareUrl as its
 * web page and to a viewer path built from shareKey.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.ext.urlEncode

private class ShareMiniProgramAction(
    private val receiver: TopicChatFragment,
    private val shareUrl: String,
    private val shareKey: String
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val context = receiver.requireActivity()
        val webpageUrl = shareUrl
        // Only the "/s/<key>" part is URL-encoded, so it fits as the single page query value.
        val path = "/pages/MetaViewer?page=" + "/s/$shareKey".urlEncode()
        // If there is no user name, the title begins directly with the invitation text.
        val userName = UserServiceProvider.userInfo?.userName ?: ""
        val title = "${userName}邀请你上岛学习"
        ShareHelper.shareMiniProgram(
            context = context,
            url = webpageUrl,
            path = path,
            title = title,
            coverThumb = bitmap,
            wechatId = "YOUR_MINI_PROGRAM_ID"
        )
    }
}
