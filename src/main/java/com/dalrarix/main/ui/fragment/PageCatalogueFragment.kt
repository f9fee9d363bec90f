/*
 * Shows a tree of TreeNodeData entries in a vertical RecyclerView and lets the user jump to a page
 * from it. newInstance puts the list and a start page into the arguments, and initView reads them
 * back, builds a PdfCatalogAdapter and scrolls to the entry nearest that page. A tapped node with
 * a non-negative pageNum is passed to pageSelectListener. scrollToPageNum finds the nearest node,
 * expands its ancestors, rebuilds the adapter tree and selects the row. Orientation changes add or
 * remove a spacing decoration; adapter is lateinit, so scrollToPageNum must not run before
 * initView.
 */
package com.dalrarix.main.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.PdfCatalogAdapter
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.LayoutRvItemBinding
import kotlin.math.abs

/**
 * 预览页面目录
 */
class PageCatalogueFragment : BaseBindingFragment<LayoutRvItemBinding>() {
    companion object {
        /**
         * The "data" and "index" keys must match the ones initView reads back; arguments survive
         * fragment recreation.
         */
        fun newInstance(catelogues: ArrayList<TreeNodeData>, index: Int): PageCatalogueFragment {
            val fragment = PageCatalogueFragment()
            var bundle = Bundle()
            bundle.putSerializable("data", catelogues)
            bundle.putInt("index", index)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onInitData() {

    }

    var pageSelectListener: ((pageNum: Int) -> Unit)? = null

    var startIndex = 0

    /**
     * Only the nodes in the given list are collapsed; their children keep whatever expanded state
     * they already had.
     */
    var catalogues: MutableList<TreeNodeData> = arrayListOf()
        set(value) {
            for (data in value) {
                data.expanded = false
            }
            field = value
        }

    var landscape = false
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A missing "index" falls back to page 0.
        startIndex = arguments?.getInt("index", 0) ?: 0
        // The !! throws if the arguments are absent or "data" is not an ArrayList.
        catalogues =
            (arguments?.getSerializable("data") as? ArrayList<TreeNodeData>)!!
        var linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        getBinding()?.let {
            val decoration = SpacingDecorations.SpacingItemDecoration(ResourceUtils2.dpToPx(80f))
            // A new fragment starts with landscape false, so here a decoration is added only if
            // landscape was set beforehand; one already present is removed instead.
            if (it.recyclerView?.itemDecorationCount == 0) {
                if (landscape) {
                    it.recyclerView.addItemDecoration(decoration)
                }
            } else if (it.recyclerView.itemDecorationCount > 0) {
                it.recyclerView.removeItemDecorationAt(0)
            }
            it.recyclerView.layoutManager = linearLayoutManager
            val catalogAdapter = PdfCatalogAdapter()
            catalogAdapter.onNodeClick = {
                if (it.pageNum >= 0) {
                    pageSelectListener?.invoke(it.pageNum)
                }
            }
            // The field must be set before scrollToPageNum, which reads it.
            adapter = catalogAdapter
            it.recyclerView.adapter = adapter
            adapter.replaceTree(catalogues)
            adapter.replaceTree(catalogues)
            scrollToPageNum(startIndex)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values leave landscape unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                landscape = true
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                landscape = false
            }
        }
        val decoration = SpacingDecorations.SpacingItemDecoration(ResourceUtils2.dpToPx(100f))
        getBinding()?.let {
            if (it.recyclerView?.itemDecorationCount == 0) {
                if (landscape) {
                    it.recyclerView.addItemDecoration(decoration)
                    // Returning here skips the block below, which removes a decoration only in
                    // portrait.
                    return
                }
            }
        }
        getBinding()?.let {
            // Only the decoration at index 0 is removed.
            if (!landscape && it.recyclerView.itemDecorationCount > 0) {
                it.recyclerView.removeItemDecorationAt(0)
            }
        }
    }

    lateinit var adapter: PdfCatalogAdapter

    /**
     * 滚动到指定预览页
     */
    fun scrollToPageNum(pageNum: Int) {
        // Nearest by absolute page difference across the whole tree, so a page between two entries
        // still selects one.
        var nearest = findNearestNode(catalogues, pageNum)
        nearest?.let {
            expandAncestors(it)
            adapter.replaceTree(catalogues)
            // indexOf returns -1 when the node is not among the adapter's rows, and then nothing
            // is scrolled or selected.
            var position = adapter.data.indexOf(it)
            if (position != -1) {
                //将列表滚动到指定位置
                getBinding()?.recyclerView?.smoothScrollToPosition(position)
                adapter.selectPosition(position)
            }
        }
    }

    /**
     * 展开节点的所有祖先节点
     */
    private fun expandAncestors(node: TreeNodeData) {
        val nodesToExpand = mutableListOf<TreeNodeData>()
        var currentNode = node

        // 从当前节点向上遍历所有祖先节点
        while (true) {
            // Each step searches again from the root list, so the cost grows with depth times tree
            // size.
            val parent = findParent(currentNode) ?: break
            // The check keeps an ancestor from being added twice.
            if (!nodesToExpand.contains(parent)) {
                nodesToExpand.add(0, parent) // 按层级顺序添加（从根到子）
            }
            currentNode = parent
        }

        // 展开所有祖先节点
        for (ancestor in nodesToExpand) {
            ancestor.expanded = true
        }
    }


    /**
     * 查找最近目录
     */
    private fun findNearestNode(nodes: List<TreeNodeData>, pageNum: Int): TreeNodeData? {
        var nearestNode: TreeNodeData? = null
        // Example: roots at pages 1, 5 (children 6 and 9) and 12, pageNum 8: diffs 7 and 3, then
        // children 2 and 1, so the page-9 child wins over 12 (diff 4).
        var minDiff = Int.MAX_VALUE

        for (node in nodes) {
            val diff = abs(node.pageNum - pageNum)
            // Strict less-than keeps the first node found on a tie, and a parent is checked before
            // its children.
            if (diff < minDiff) {
                minDiff = diff
                nearestNode = node
            }
            node.subset?.let {
                if (it.isNotEmpty()) {
                    val childNearest = findNearestNode(it, pageNum)
                    val childDiff = if (childNearest != null) abs(childNearest.pageNum - pageNum)
                    else Int.MAX_VALUE
                    if (childDiff < minDiff) {
                        nearestNode = childNearest
                        minDiff = childDiff
                    }
                }
            }
        }
        return nearestNode
    }

    private fun findParent(node: TreeNodeData): TreeNodeData? {
        return findParentIn(catalogues, node)
    }

    private fun findParentIn(nodes: List<TreeNodeData>, node: TreeNodeData): TreeNodeData? {
        for (currentNode in nodes) {
            currentNode.subset?.let { subset ->
                if (subset.contains(node)) {
                    return currentNode
                }
                // 递归查找父节点
                val parent = findParentIn(subset ?: listOf(), node)
                if (parent != null) {
                    return parent
                }
            }
        }
        return null
    }
}
