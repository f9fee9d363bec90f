/*
 * Shows a single section row holding a horizontal list of KnowledgeBase items. The nested
 * SubscriptionItemAdapter is owned here. It receives data through submitDocuments and item taps
 * through the itemClickCallback setter. The title is "订阅" when subscriptionType is 1 and "付费岛" for
 * any other value.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.applyRecyclerDefaults
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.main.databinding.LayoutSubscriptionItemBinding
import com.dalrarix.network.params.KnowledgeBase
import decoration.ListSpacingDecoration

class SubscriptionSectionAdapter(private val subscriptionType: Int) :
    RecyclerView.Adapter<SubscriptionSectionAdapter.SubscriptionViewHolder>() {
    
    class SubscriptionViewHolder(val binding: LayoutSubscriptionItemBinding) : RecyclerView.ViewHolder(binding.root)
    
    /**
     * The row has no per-position data, so all setup happens at creation. Every created holder
     * attaches the same documentAdapter instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val binding = LayoutSubscriptionItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        binding.tvSubTitle.text = if (subscriptionType == 1) "订阅" else "付费岛"
        /**
         * The callback is read at click time, so it can be assigned after the row is created.
         */
        binding.tvSubAll.setSafeClickListener { allClickCallback?.invoke() }
        binding.rvDocument.run {
            adapter = documentAdapter
            layoutManager = LinearLayoutManager(binding.root.context,RecyclerView.HORIZONTAL,false)
            addItemDecoration(ListSpacingDecoration(4.dp,0))
            applyRecyclerDefaults()
            // Adds 20dp of padding on the left and right and keeps the current top and bottom
            // padding.
            setPadding(20.dp, paddingTop, 20.dp, paddingBottom)
        }
        return SubscriptionViewHolder(binding)
    }
    
    /**
     * There is only ever position 0, and it needs no binding.
     */
    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {}
    
    override fun getItemCount(): Int = 1
    
    /**
     * Initialized at construction, so it exists before RecyclerView calls onCreateViewHolder.
     */
    private val documentAdapter = SubscriptionItemAdapter()
    
    fun submitDocuments(data: List<KnowledgeBase>){
        // Data goes straight to the nested adapter. This section row itself is not notified.
        documentAdapter.setData(data)
    }

    /**
     * When null, the "all" tap does nothing.
     */
    var allClickCallback : (() -> Unit)? = null

    /**
     * The setter forwards each assignment to the nested adapter, which is the only path to its
     * onItemClick here.
     */
    var itemClickCallback : ((KnowledgeBase) -> Unit)? = null
        set(value) {
            documentAdapter.onItemClick = value
            field = value
        }

}
