/*
 * Shows a single header card with the topic's monthly income, topic count, subscriber count and a
 * new-subscriber badge. Nothing is filled in until setTopic supplies data, which rebinds the card.
 * The income and subscribe areas forward taps to their callbacks.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setDelayedClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemTopicHeaderBinding
import com.dalrarix.network.params.MyTopicData
import drawable.createRoundRectDrawable

class TopicHeaderAdapter : RecyclerView.Adapter<TopicHeaderAdapter.TopicHeaderViewHolder>() {

    private var topic: MyTopicData? = null

    var onSubscribeClick: (() -> Unit)? = null
    var onIncomeClick: (() -> Unit)? = null

    class TopicHeaderViewHolder(val binding: ItemTopicHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    // 分转元，保留两位小数
    private fun googleFenToYuan(fen: Long): String {
        return if (fen == 0L) "0" else String.format("%.2f", fen / 100.0)
    }


    override fun onBindViewHolder(holder: TopicHeaderViewHolder, position: Int) {
        // Until a topic is set, the row keeps the values its views were inflated with.
        val data = this.topic ?: return
        holder.binding.let { binding ->
            binding.clIncome.setDelayedClick { onIncomeClick?.invoke() }
            binding.clSubscribe.setDelayedClick { onSubscribeClick?.invoke() }
            // Zero or negative income shows "-" and hides the currency label, so the formatter
            // only receives positive values here.
            if (data.currentMonthIncome <= 0) {
                binding.tvRmb.gone()
                binding.tvIncome.setText("-")
            } else {
                binding.tvRmb.setVisibleOrGone(true)
                binding.tvIncome.setText(googleFenToYuan(data.currentMonthIncome))
            }
            binding.tvTopics.setText("${data.momentCount}")
            binding.tvSubscribers.setText("${data.totalMembers}")
            // The badge is visible only when there are new members, but its text is set either
            // way.
            binding.tvSubscribersMsg.setVisibleOrGone(data.newMembers > 0)
            binding.tvSubscribersMsg.setText("${data.newMembers}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHeaderViewHolder {
        val binding = ItemTopicHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.background = createRoundRectDrawable(ResourceUtils2.getColor(ColorIds.cardBackground), dp(10))
        return TopicHeaderViewHolder(binding)
    }

    override fun getItemCount() = 1

    fun setTopic(topic: MyTopicData) {
        this.topic = topic
        notifyDataSetChanged()
    }

}
