/*
 * Shows recommended documents as numbered rows with a title, a page-count and author line, and a
 * rounded cover thumbnail. HeaderFooterAdapter calls createBinding and bindItem for each row. A
 * tap on a row goes through handleClick to onDocumentClick, which the owning screen sets.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.glide.loadRoundedUrl
import com.dalrarix.main.databinding.LayoutPptRecommdBinding
import com.dalrarix.network.params.LearnParams

class DocumentAdapter : HeaderFooterAdapter<LearnParams.DocumentData, ViewBinding>() {
    /**
     * While this is null, row taps do nothing.
     */
    var onDocumentClick: ((LearnParams.DocumentData) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return LayoutPptRecommdBinding.inflate(layoutInflater, parent, false)

    }

    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: LearnParams.DocumentData?, position: Int) {
        item?.let { data ->
            val binding = holder.binding as? LayoutPptRecommdBinding

            binding?.let { b ->
                // 设置点击事件
                b.root.setOnClickListener {
                    handleClick(data, it)
                }

                // The displayed number is position plus one, so position 0 shows "1".
                b.tvNum.text = "${position + 1}"
                b.tvTitle.text = data.title
                // For example, pageCount 12 with null or empty authors gives "12页｜作者未知".
                b.tvInfo.text = "${data.pageCount}页｜${data.authors?.takeIf { it.isNotEmpty() } ?: "作者未知"}"

                val coverUrl = buildString {
                    append("https://service.example")
                    append("/api/document/")
                    append(data.docId)
                    append("/cover/thumbnail")
                }

                b.ivType.loadRoundedUrl(coverUrl,3)
            }
        }
    }
    private fun handleClick(data: LearnParams.DocumentData, view: View) {
        onDocumentClick?.invoke(data)
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }
}
