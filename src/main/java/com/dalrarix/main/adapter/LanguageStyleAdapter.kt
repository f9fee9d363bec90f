/*
 * Shows a list of Model entries as selectable rows with exactly one highlighted position. A click
 * on a row does nothing when the adapter was built with locked set. Otherwise it first reports the
 * model to onItemClick and then moves the highlight through setSelectedPosition. onBindViewHolder
 * picks the selected or normal background by comparing each position with selectedPosition.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemLanguageStyleBinding
import com.dalrarix.network.model.Model

class LanguageStyleAdapter(
    private val models: List<Model>,
    private val locked: Boolean,
    private val onItemClick: (Model) -> Unit
) : RecyclerView.Adapter<LanguageStyleAdapter.LanguageViewHolder>() {

    /**
     * Starts at 0, so the first row is highlighted before any click; it is the only state deciding
     * which background each row gets.
     */
    private var selectedPosition = 0

    inner class LanguageViewHolder(private val binding: ItemLanguageStyleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnThrottledClick {
                if(locked) {
                    return@setOnThrottledClick
                }
                // adapterPosition is read when the click happens, so the index follows the row's
                // current place in the list rather than the one it was created for.
                onItemClick(models[adapterPosition])
                setSelectedPosition(adapterPosition)
            }
        }

        fun bind(model: Model, isSelected: Boolean) {
            binding.tvTitle.text = model.name
            binding.tvContent.text = model.des
            itemView.background = ResourceUtils2.getDrawable(
                if (isSelected) DrawableIds.bgItemSelected else DrawableIds.bgItemNormal
            )
        }
    }

    fun setSelectedPosition(position: Int) {
        val lastSelected = selectedPosition
        selectedPosition = position
        // Rebinding just the old and new rows is enough to move the highlight; clicking the
        // already selected row rebinds that one row twice.
        notifyItemChanged(lastSelected)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ItemLanguageStyleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(models[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = models.size
}
