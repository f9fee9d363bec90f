/*
 * Opens the image viewer for an image URL tapped inside a rendered message. The image list is
 * gathered from the message's stages. If the stages hold no images, the list is parsed from the
 * JSON URL array given to the constructor, and the viewer starts at the tapped URL's position.
 */
package com.dalrarix.main.adapter

import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler
import com.dalrarix.main.ui.activity.ImageLoadActivity
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.SearchParams

class OpenImageAction(
    private val urlListJson: String,
    private val url: String,
    private val handler: MarkdownHandler,
) : (BindingViewHolder<out ViewBinding>, SearchMessage) -> Unit {
    override fun invoke(messageHolder: BindingViewHolder<out ViewBinding>, item: SearchMessage) {
        // 从 SearchMessage 里筛选出所有 type == "image" 的 textItem.extra.image 列表
        val searchMessage = item
        // Only text items of type "image" with a non-empty extra image list contribute their
        // images, and null content or stages yields an empty list.
        val imageUrlList = searchMessage.content?.stages?.let { stages ->
            stages.flatMap { stage ->
                // 收集所有 textItem.extra.image
                stage.texts.filter { it.type == "image" && !it.extra?.image.isNullOrEmpty() }
                    .flatMap { it.extra?.image.orEmpty() }
            }
        }.orEmpty()
        val list = imageUrlList.ifEmpty {
            // Malformed JSON, or any exception while parsing or mapping, yields an empty list
            // instead of throwing.
            runCatching {
                val urls = GsonExt.gson(true).fromJson(
                    urlListJson,
                    Array<String>::class.java,
                ).toList()
                urls.map { SearchParams.ImageInfo(thumbnailUrl = it) }
            }.getOrDefault(emptyList())
        }
        val indexOfFirst = list.indexOfFirst { url == it.thumbnailUrl }
        // For example, with the list [a, b] and b tapped, the index is 1 and both images are
        // passed on.
        val index = if (indexOfFirst == -1) 0 else indexOfFirst
        // When the tapped URL is not in the list, the viewer gets only that one image, at index 0.
        val newList = if (indexOfFirst == -1) {
            listOf(SearchParams.ImageInfo(thumbnailUrl = url))
        } else {
            list
        }
        ImageLoadActivity.launch(
            handler.getWebView().context,
            GsonExt.gson(true).toJson(newList),
            index,
            "",
            1,
        )
    }
}
