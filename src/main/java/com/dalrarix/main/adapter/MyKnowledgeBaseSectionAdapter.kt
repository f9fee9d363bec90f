/*
 * Provides a single section row with a title, a create-topic button, a view-all link and a nested
 * vertical list of knowledge bases. The nested list uses one KnowledgeBaseAdapter built in init,
 * so setKnowledgeBases and setOnKnowledgeBaseClick reach the nested rows without rebinding the
 * section. Styling, click wiring and nested list setup all happen once in onCreateViewHolder;
 * binding only toggles what is visible in edit mode.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setupRecyclerView
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.LayoutSubscriptionItemBinding
import com.dalrarix.network.params.KnowledgeBase
import decoration.ListSpacingDecoration
import drawable.createRoundRectDrawable

class MyKnowledgeBaseSectionAdapter: RecyclerView.Adapter<MyKnowledgeBaseSectionAdapter.SubscriptionViewHolder>() {

    private var isEditMode = false

     /**
      * Rebinds the section, so the create-topic button and view-all link hide while editing and
      * come back when editing ends.
      */
     fun isEditMode(isEdit: Boolean){
        isEditMode = isEdit
        notifyDataSetChanged()
    }

    private var onKnowledgeBaseClick: ((document: KnowledgeBase) -> Unit)? = null
    /**
     * The callback is also handed to the nested adapter, because taps on knowledge base rows are
     * handled there.
     */
    fun setOnKnowledgeBaseClick(callback: ((document: KnowledgeBase) -> Unit)?){
        onKnowledgeBaseClick = callback
        documentAdapter.onItemClick = callback
    }

    class SubscriptionViewHolder(val binding: LayoutSubscriptionItemBinding) : RecyclerView.ViewHolder(binding.root)


    private val documentAdapter: KnowledgeBaseAdapter

    var onCreateTopicClick: (()-> Unit)? = null

    var onSubAllClick: (() -> Unit)? = null

    init {
        documentAdapter = KnowledgeBaseAdapter()
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.binding.let { binding ->
            binding.clCreateTopic.setVisibleOrGone(!isEditMode)
            binding.tvSubAll.setVisibleOrGone(!isEditMode)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val binding = LayoutSubscriptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tvSubTitle.setText("我的")
        binding.tvSubTitle.layoutParams = binding.tvSubTitle.layoutParams.apply {
            height = dp(39)
        }
        // Both callbacks are read when tapped, so onCreateTopicClick and onSubAllClick can be
        // assigned after the row exists.
        binding.clCreateTopic.setDelayedClick { onCreateTopicClick?.invoke() }
        binding.clCreateTopic.background = createRoundRectDrawable(ResourceUtils2.getColor(ColorIds.cardBackground), dp(10))
        binding.tvSubAll.setDelayedClick { onSubAllClick?.invoke() }
        binding.rvDocument.apply {
            background = createRoundRectDrawable(ResourceUtils2.getColor(ColorIds.cardBackground), dp(10))
            adapter = documentAdapter
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
            addItemDecoration(ListSpacingDecoration(dp(10 as Number), 1, withEdge = true, useDivider = true))
            setupRecyclerView()
            // Only the left and right margins become 20dp; the existing top and bottom margins are
            // kept.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(dp(20), topMargin, dp(20), bottomMargin)
            }
        }
        return SubscriptionViewHolder(binding)
    }

    /**
     * The whole section is always exactly one row.
     */
    override fun getItemCount(): Int = 1

    fun setKnowledgeBases(data: List<KnowledgeBase>) {
        documentAdapter.setData(data)
    }


}
