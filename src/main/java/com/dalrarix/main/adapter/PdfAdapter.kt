/*
 * Lists file entries from a fixed list given at construction. Each row shows a type icon, the file
 * name and a rounded translucent background. A tap hands that entry to onItemClick.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.setThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemPdfBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.FileContent
import drawable.DrawableBuilder

class PdfAdapter(private val pdfs: List<FileContent>) :
    RecyclerView.Adapter<PdfAdapter.PdfViewHolder>() {

    var onItemClick: ((FileContent) -> Unit)? = null
    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        // The position indexes straight into the constructor list, which getItemCount also sizes.
        holder.bind(pdfs[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        val binding =
            ItemPdfBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PdfViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return pdfs.size
    }

    inner class PdfViewHolder(val binding: ItemPdfBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(pdf: FileContent) {
            binding.apply {
                // The icon depends on both the content type and the folder value of the entry.
                ivType.background = TopicHelper.getFileIcon(pdf.contentType, pdf.folder)
                // A new rounded-rectangle drawable is built on every bind, with a translucent grey
                // fill and a 2dp corner radius.
                root.background = DrawableBuilder.roundedRect(
                    contentColor = Color.parseColor("#33D0D5DD"),
                    cornerRadius = ResourceUtils2.dpToPx(2f)
                )
                tvPdfTitle.text = pdf.fileName

                root.setThrottledClick {
                    onItemClick?.invoke(pdf)
                }
            }
        }
    }
}
