/*
 * A footer adapter holding at most one static row. The visible flag turns the row on and off.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.databinding.ItemTopicPostSubscribeFooterBinding

class SubscribeFooterAdapter : RecyclerView.Adapter<SubscribeFooterAdapter.FooterViewHolder>() {

    /**
     * Unchanged values are ignored, so repeated sets never send a duplicate insert or remove. The
     * field is updated before notifying, so getItemCount already reports the new 0 or 1 when the
     * change is dispatched.
     */
    var visible = false
        set(value) {
            if (field != value) {
                field = value
                if (value) {
                    notifyItemInserted(0)
                } else {
                    notifyItemRemoved(0)
                }
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val binding = ItemTopicPostSubscribeFooterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FooterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        // 静态 UI，无需绑定数据
    }

    /**
     * This must match the notifications sent from the visible setter, or RecyclerView's item
     * counts will be inconsistent.
     */
    override fun getItemCount(): Int = if (visible) 1 else 0

    class FooterViewHolder(val binding: ItemTopicPostSubscribeFooterBinding) :
        RecyclerView.ViewHolder(binding.root)

}
