/*
 * Shows a dialog listing category names at half the screen height, backed by the activity-scoped
 * SearchResultViewModel. Its adapter highlights one row, starting at initialIndex. Tapping a row
 * writes that row's index to selectedCategory and moves the highlight there. The close icon
 * dismisses the dialog.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentWorkflowCatalogBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import theme.ThemeManager

class WorkflowCatalogFragment(val initialIndex: Int = 0) : BaseBindingDialog<FragmentWorkflowCatalogBinding>() {
    override fun getLayoutHeight(): Int {
        return dialogHeight
    }
    /** 弹窗DialogFragment的高度 */
    private var dialogHeight: Int = ThemeManager.getScreenHeight() / 2

    /**
     * Scoped to the activity, so the selection written here is shared with other users of this
     * ViewModel in the same activity.
     */
    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var list = viewModel.categoryList
        // The callback only updates selectedCategory; highlighting is handled separately when the
        // view holder calls select.
        val adapter = CatalogAdapter(list) { index ->
            viewModel.selectedCategory.value = index
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Sets the initial highlight; the first notification goes to position -1 because nothing
        // was selected yet.
        adapter.select(initialIndex)
        binding.tvTitle.text = "类别"
        binding.ivClose.setOnThrottledClick {
            dismiss()
        }
    }

    class CatalogAdapter(val items: List<String>, val onItemClicked: (index: Int) -> Unit) :
        RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder>() {
        /**
         * -1 means no row is highlighted, since no bound position equals it.
         */
        var selectedIndex: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_workflow_catalog,
                parent,
                false
            )
            return CatalogViewHolder(view)
        }

        override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
            // Highlight state is recomputed from selectedIndex on every bind, so select only needs
            // to rebind the old and new rows.
            holder.bind(items[position], position == this.selectedIndex)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class CatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! throws if the row layout lacks tv_category.
             */
            private val textView: TextView = itemView.findViewById(R.id.tv_category)!!

            fun bind(text: String, isSelected: Boolean) {
                textView.text = text
                itemView.setBackgroundColor(if (isSelected) ResourceUtils2.getColor(R.color.catalog_item_selected) else Color.TRANSPARENT)
                // The listener is replaced on each bind and reads adapterPosition at click time
                // rather than the position it was bound with.
                itemView.setOnClickListener {
                    // The index is reported to the view model before the highlight moves.
                    onItemClicked(this.adapterPosition)
                    select(this.adapterPosition)
                }
            }
        }

        /**
         * Rebinds the previous and the new row; for example, moving from 2 to 5 notifies 2 and
         * then 5, and reselecting the same row notifies it twice.
         */
        fun select(index: Int) {
            val hadSelectedIndex = selectedIndex
            selectedIndex = index
            notifyItemChanged(hadSelectedIndex)
            notifyItemChanged(index)
        }
    }
}
