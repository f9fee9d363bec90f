/*
 * Shows the step catalog of the workflow HTML held by SearchResultViewModel in a half-screen
 * dialog and keeps its selection in step with the view model. onViewCreated parses the HTML into
 * flat HtmlItem rows, appends a final-answer row and binds the rows to CatalogAdapter. Tapping a
 * row writes its id, text and item to the view model. The catalogText LiveData is observed through
 * FunctionObserver and CatalogScrollCallback, so any value set on it selects and scrolls to the
 * first row with that text.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentWorkflowCatalogBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import theme.ThemeManager
import org.jsoup.Jsoup
import res.ColorRes

/**
 * 对话框，基于 BaseBindingDialog，提供可关闭的目录界面
 */
class WorkflowCatalogFragment2 : BaseBindingDialog<FragmentWorkflowCatalogBinding>() {

    override fun dialogHeight(): Int {
        // Half the screen height, read once when the dialog object is constructed.
        return itemHeight
    }

    private var itemHeight = ThemeManager.screenHeight() / 2

    /**
     * type 0 is a bold step-summary row and type 1 a bulleted heading row; data class equality
     * compares all three fields, and the final-answer check relies on that.
     */
    data class HtmlItem(val id: String, val text: String, val type: Int)

    /**
     * 从 HTML 中提取每个 details 的步骤摘要（type 0）及与首个标题同级的标题（type 1）
     */
    private fun parseHtmlItems(text: String): ArrayList<HtmlItem> {
        val list = Jsoup.parse(text)
        val items = ArrayList<HtmlItem>()

        /**
         * Each details element yields zero or more rows, all carrying its id attribute, which is
         * empty when absent.
         */
        list.select("details").forEach { detail ->
            val id = detail.attr("id")

            // summary
            val summaryText = detail.select(".step-summary").text()
            // text() joins every .step-summary inside the details, so several summaries merge into
            // one row; an empty result adds no row.
            if (summaryText.isNotEmpty()) {
                items.add(HtmlItem(id, summaryText, 0))
            }

            val headings = detail.select("h1, h2, h3, h4, h5, h6")
            var minLevel: String? = null
            headings.forEach { h ->
                val level = h.tagName()
                // minLevel is the tag of the first heading in document order, not the smallest
                // level: for h3, h2, h3 it becomes "h3", so both h3 rows are kept and the h2 is
                // skipped.
                if (minLevel == null) minLevel = level
                if (level == minLevel) {
                    val title = h.text()
                    if (title.isNotEmpty()) {
                        items.add(HtmlItem(id, title, 1))
                    }
                }
            }
        }
        return items
    }

    private val viewModel: SearchResultViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val htmlItems = parseHtmlItems(text = viewModel.workflowHtml())
        val workflowFinalMark = HtmlItem("", "最终回答", 0)
        // The row is added only when no row equals it exactly, that is with an empty id, the same
        // text and type 0; a parsed summary with that text but a real id still leads to a second
        // row.
        if (workflowFinalMark !in htmlItems) {
            htmlItems.add(workflowFinalMark)
        }
        val recyclerView = requireBinding().recyclerView

        // Setting catalogText here also fires the observer below, which reselects the row by its
        // text.
        val adapter = CatalogAdapter(htmlItems) { item ->
            viewModel.setCatalogId(item.id)
            viewModel.catalogText().setValue(item.text)
            viewModel.catalogItem().setValue(item)
        }
        viewModel.catalogText().observe(
            this, FunctionObserver<String>(
            CatalogScrollCallback(htmlItems, adapter, recyclerView)
        )
        )

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        requireBinding().tvTitle.text = "" + '\u6b65' + '\u9aa4'
        requireBinding().tvTitle.setTypeface(null, Typeface.BOLD)
        val ivClose = requireBinding().ivClose
        ivClose.setOnThrottledClick { dismiss() }
    }

    class CatalogAdapter(
        private val items: ArrayList<HtmlItem>,
        private val onItemClicked: (HtmlItem) -> Unit
    ) : RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder>() {

        inner class CatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The !! makes construction throw if the row layout lacks tv_catalog_title.
             */
            val titleView: TextView = itemView.findViewById(R.id.tv_catalog_title)!!

            fun bind(item: HtmlItem, isSelected: Boolean) {
                titleView.text = if (item.type == 0) item.text else "· ${item.text}"
                if (item.type == 0) {
                    titleView.setTypeface(null, Typeface.BOLD)
                    titleView.setTextColor(ResourceUtils.getColor(ColorRes.textPrimary))
                } else {
                    titleView.setTypeface(null, Typeface.NORMAL)
                    titleView.setTextColor(ResourceUtils.getColor(ColorRes.textSecondary))
                }

                itemView.setBackgroundColor(if (isSelected) ResourceUtils.getColor(R.color.catalog_item_selected_bg) else Color.TRANSPARENT)

                // The listener is set again on every bind so that it captures the row's current
                // item; after the callback runs, the tapped row is selected by its adapter
                // position.
                itemView.setOnClickListener {
                    onItemClicked(item)
                    setSelectedPosition(adapterPosition)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_workflow_catalog, parent, false)
            return CatalogViewHolder(view)
        }

        override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
            holder.bind(items[position], position == selectedPosition)
        }

        override fun getItemCount(): Int = items.size

        /**
         * -1 means no row is selected; setSelectedPosition redraws the old and the new row so that
         * only one shows the selected background.
         */
        private var selectedPosition: Int = -1
        fun setSelectedPosition(position: Int) {
            val previousPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousPosition)
            notifyItemChanged(position)
        }
    }

    private class FunctionObserver<T>(private val function: (T) -> Unit) :
        Observer<T> {
        /**
         * Adapts a plain function to LiveData's Observer interface so that CatalogScrollCallback
         * can be observed.
         */
        override fun onChanged(o: T) {
            function.invoke(o)
        }
    }

    private class CatalogScrollCallback(
        private val list: ArrayList<HtmlItem>,
        private val adapter: CatalogAdapter,
        private val recyclerView: RecyclerView
    ) : (String) -> Unit {

        private fun scrollToMatching(item: String) {
            var matchingIndex = -1
            for ((index, it) in list.withIndex()) {
                if (it.text == item) {
                    matchingIndex = index
                    break
                }
            }

            // When no row has the text, the selection and scroll position stay unchanged.
            if (matchingIndex != -1) {
                adapter.setSelectedPosition(matchingIndex)
                recyclerView.scrollToPosition(matchingIndex)
            }
        }

        override fun invoke(item: String) = scrollToMatching(item)
    }
}
