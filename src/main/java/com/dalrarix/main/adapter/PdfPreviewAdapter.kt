/*
 * Shows PDF references as a cover image and title, binding nothing for items without file_meta.
 * Each cover is loaded with rounded corners and PdfCoverTransformation, and a tap passes the item
 * to onItemClick.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.main.databinding.ItemPdfPreviewBinding
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import transform.PdfCoverTransformation

/**
 * PDF文件预览
 */
class PdfPreviewAdapter : HeaderFooterAdapter<ReferenceItem, ItemPdfPreviewBinding>() {

    var onItemClick: ((item: ReferenceItem) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemPdfPreviewBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemPdfPreviewBinding>,
        item: ReferenceItem?,
        position: Int
    ) {
        item ?: return
        // Returning here leaves the row's views as they were, with no cover, title or click
        // listener set.
        val fileMeta = item.file_meta ?: return
        holder.binding.apply {
            // A null cover URL is loaded as an empty string. Decoding is sized to the file's own
            // image dimensions when both are known, and both transforms use the same 5dp value.
            val imageWidth = fileMeta.imageWidth
            val imageHeight = fileMeta.imageHeight
            // Without both sizes the request is left as is, so Glide sizes it from the target
            // view. RoundedCorners runs before PdfCoverTransformation, in the listed order.
            Glide.with(ivCover)
                .load(fileMeta.cover_oss_url ?: "")
                .let { if (imageWidth != null && imageHeight != null) it.override(imageWidth, imageHeight) else it }
                .transform(RoundedCorners(dp2px(5)), PdfCoverTransformation(dp2px(5 as Number)))
                .into(ivCover)
            tvTitle.text = item.title
            root.setOnClick {
                // onItemClick is null until set, and taps then do nothing.
                onItemClick?.invoke(item)
            }
        }
    }
}
