/*
 * Shows a fixed list of models with one highlighted row. A tap reports the model to the host and
 * then moves the highlight, redrawing only the old and new rows.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ItemModelBinding
import com.dalrarix.network.model.Model
import res.ColorRes

/**
 * 模型列表适配器：展示 [models] 列表，单选高亮，点击回调 [onItemClick]。
 */
class ModelListAdapter(
    private val models: List<Model>,
    private val onItemClick: (Model) -> Unit
) : RecyclerView.Adapter<ModelListAdapter.ModelViewHolder>() {

    /**
     * Starts at 0, so the first model is highlighted before any tap; it is not checked against the
     * size of models.
     */
    private var selectedPosition: Int = 0

    /**
     * 选中某条，刷新旧项与新项，触发视觉更新。
     */
    fun selectPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound; when the new position equals the old one, the same row is
        // notified twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun getItemCount(): Int = models.size

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        // Selection is worked out from the position at bind time, not stored on the holder.
        holder.bindItem(models[position], position == selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        val binding = ItemModelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ModelViewHolder(binding)
    }

    /**
     * Inner so the click handler can reach the adapter's models and selectPosition.
     */
    inner class ModelViewHolder(private val binding: ItemModelBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { handleItemClick(it) }
        }

        private fun handleItemClick(view: View) {
            // The host callback runs before the highlight moves.
            onItemClick(models[adapterPosition])
            selectPosition(adapterPosition)
        }

        fun bindItem(model: Model, isSelected: Boolean) {
            with(binding) {
                tvFastTitle.text = model.name
                tvFastContent.text = model.des
                // The divider shows only when divider is exactly true; null counts as false.
                viewLine.setVisibleOrGone(model.divider == true)

                // 字体颜色：选中用高亮色，否则用常规色
                val titleColorRes = if (isSelected) ColorRes.selectedText else ColorRes.M8
                val contentColorRes = if (isSelected) ColorRes.selectedText else ColorRes.secondaryText

                tvFastTitle.setTextColor(ResourceUtils2.getColor(titleColorRes))
                tvFastContent.setTextColor(ResourceUtils2.getColor(contentColorRes))

                // The check mark follows the same selected flag as the colors.
                tvFastCheck.setVisibleOrGone(isSelected)
            }
        }
    }
}
