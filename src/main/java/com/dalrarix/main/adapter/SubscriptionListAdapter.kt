/*
 * Wraps a KnowledgeIslandAdapter inside one outer row: the outer adapter always reports a single
 * item, whose view holds a titled vertical RecyclerView backed by innerAdapter. Data calls and the
 * click callback go straight to the inner adapter, so callers change the list through setData,
 * refreshData or onItemClick rather than by notifying this adapter. The inner list is wired once
 * in onCreateViewHolder, and onBindViewHolder does nothing.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.ListSpacingDecoration
import com.dalrarix.framework.ext.disableItemAnimator
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.LayoutSubscriptionItemBinding
import com.dalrarix.network.params.KnowledgeBase

class SubscriptionListAdapter : RecyclerView.Adapter<SubscriptionListAdapter.ViewHolder>() {
    
    /**
     * 内部适配器实例，用于显示知识库列表
     */
    val innerAdapter = KnowledgeIslandAdapter()
    
    /**
     * 设置数据
     * @param dataList 知识库列表
     */
    fun setData(dataList: List<KnowledgeBase>) {
        // Passes the list to the inner adapter's addAll, while refreshData uses its setData
        // instead.
        innerAdapter.addAll(dataList)
    }
    
    /**
     * 获取数据列表
     */
    fun getData(): List<KnowledgeBase> {
        return innerAdapter.data
    }
    
    /**
     * 刷新数据
     * @param dataList 新的知识库列表
     */
    fun refreshData(dataList: List<KnowledgeBase>) {
        innerAdapter.setData(dataList)
    }
    
    /**
     * 设置项点击监听
     */
    var onItemClick: ((KnowledgeBase) -> Unit)? = null
        set(value) {
            // 同步到内部适配器
            innerAdapter.onItemClick = value
            // Forwards before storing, so inner rows always call whatever callback was assigned
            // last.
            field = value
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LayoutSubscriptionItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // 标题固定
        binding.tvSubTitle.text = "知识岛"
        val titleLayoutParams = binding.tvSubTitle.layoutParams
        // Sets the title height to 39dp in code, overriding the height from the layout.
        titleLayoutParams.height = dp(39)
        binding.tvSubTitle.layoutParams = titleLayoutParams
        // 隐藏"全部"按钮
        binding.tvSubAll.gone()
        
        binding.rvDocument.apply {
            adapter = innerAdapter
            // 设置 layoutManager
            layoutManager = LinearLayoutManager(
                binding.root.context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // 添加列表项间距
            addItemDecoration(ListSpacingDecoration(dp(12 as Number)))
            // 禁用 ItemAnimator
            disableItemAnimator()
            
            // 左右边距 20dp
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // Keeps the existing top and bottom margins and sets 20dp left and right; the cast
            // above throws if the list's layoutParams are not MarginLayoutParams.
            params.setMargins(dp(20), params.topMargin, dp(20), params.bottomMargin)
            layoutParams = params
        }
        
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 只有一个项，无需绑定数据
    }

    override fun getItemCount(): Int = 1

    class ViewHolder(val binding: LayoutSubscriptionItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
