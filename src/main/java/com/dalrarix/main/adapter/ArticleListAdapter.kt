/*
 * Displays a fixed list of articles in a RecyclerView, one inflated ItemPdfBinding row per item.
 * The list is taken once at construction and not changed here, so the row count is its size. Each
 * bind sets the type icon, a rounded translucent background and the title, and sends throttled row
 * clicks to onItemClick.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemPdfBinding
import com.dalrarix.network.params.NewArticleItem
import drawable.DrawableBuilder

class ArticleListAdapter(
    private val articles: List<NewArticleItem>
) : RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder>() {

    /**
     * This is read when a click happens, not when the row is bound, so it can be set or replaced
     * after rows exist; while it is null, clicks do nothing.
     */
    var onItemClick: ((NewArticleItem) -> Unit)? = null

    inner class ArticleViewHolder(val binding: ItemPdfBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(article: NewArticleItem) {
            binding.ivType.background = ResourceUtils2.getDrawable(DrawableIds.pdfType)
            binding.root.background = DrawableBuilder.rounded(
                Color.parseColor("#33D0D5DD"),
                ResourceUtils2.dp(2f)
            )
            binding.tvPdfTitle.text = article.title
            binding.root.setOnThrottledClick {
                onItemClick?.invoke(article)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val binding = ItemPdfBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ArticleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // Each bind replaces the recycled row's click listener, so a click always reports the
        // article currently at this position.
        holder.bind(articles[position])
    }

    override fun getItemCount(): Int = articles.size
}
