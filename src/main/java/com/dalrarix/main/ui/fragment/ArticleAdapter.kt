/*
 * Shows each TopicMessage in data as a plain TextView row; data is a public list that the adapter
 * never watches, so callers who change it must call a notify method themselves.
 */
package com.dalrarix.main.ui.fragment

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.network.bean.TopicMessage

/** The messages of a topic chat, one row each: the question or the answer text. */
class ArticleAdapter : RecyclerView.Adapter<ArticleAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    val data: MutableList<TopicMessage> = mutableListOf()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = data[position]
        // A null or empty content text falls back to answer, so a message whose content text is ""
        // shows its answer instead.
        holder.text.text = message.content?.text?.takeIf { it.isNotEmpty() } ?: message.answer
    }
}
