/*
 * Single-item footer adapter whose item count follows showFooter, so the footer row appears and
 * disappears through insert and remove notifications.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.databinding.ItemTopicVideoFooterBinding

/**
 * 底部适配器
 */
class FooterAdapter : RecyclerView.Adapter<FooterAdapter.FooterViewHolder>() {
    var showFooter: Boolean = false
        set(value) {
            // Notifying only on a real change keeps the count consistent with each notification:
            // going from 0 to 1 inserts position 0, and going from 1 to 0 removes it.
            if (field != value) {
                field = value
                if (value) {
                    notifyItemInserted(0)
                } else {
                    notifyItemRemoved(0)
                }
            }
        }

    class FooterViewHolder(val binding: ItemTopicVideoFooterBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FooterViewHolder {
        val binding = ItemTopicVideoFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FooterViewHolder(binding)
    }

    /**
     * Nothing is bound; the inflated footer layout is shown as is.
     */
    override fun onBindViewHolder(
        holder: FooterViewHolder,
        position: Int,
    ) {
    }

    override fun getItemCount(): Int = if (showFooter) 1 else 0
}
