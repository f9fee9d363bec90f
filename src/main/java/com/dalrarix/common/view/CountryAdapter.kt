/*
 * Binds the region picker's two lists through the same single-text row layout: CountryAdapter
 * shows region rows and their letter headers, LetterAdapter shows the index letters. Each adapter
 * holds one optional tap callback, which the row's click lambda reads only when tapped.
 */
package com.dalrarix.common.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.common.databinding.ItemCommonListBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.network.bean.CountryItem

/**
 * The region list: a letter header (a row without region) in bold, then "name  +code" rows. A tap
 * hands the row to the click listener.
 */
class CountryAdapter : HeaderFooterAdapter<CountryItem, ItemCommonListBinding>() {

    /**
     * Null until setItemClickListener is called; taps on rows then do nothing.
     */
    private var onItemClick: ((CountryItem) -> Unit)? = null

    fun setItemClickListener(listener: (CountryItem) -> Unit) {
        onItemClick = listener
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemCommonListBinding =
        ItemCommonListBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(holder: BindingViewHolder<ItemCommonListBinding>, item: CountryItem?, position: Int) {
        // A null item returns early, so the row's views keep whatever they showed before.
        val country = item ?: return
        // An empty region marks a header, e.g. region "" shows bold "A", while region "86" shows
        // "name  +86".
        val header = country.region.isEmpty()
        holder.binding.tvOption.apply {
            text = if (header) country.chineseName else "${country.chineseName}  +${country.region}"
            // The typeface is set for both cases because rows are recycled; otherwise a header's
            // bold would carry onto a plain row.
            setTypeface(null, if (header) Typeface.BOLD else Typeface.NORMAL)
        }
        // Header rows get the listener too, so the callback also receives headers and must check
        // region itself.
        holder.binding.root.setOnClickListener { onItemClick?.invoke(country) }
    }
}

/** The letter index beside the region list. */
class LetterAdapter : HeaderFooterAdapter<String, ItemCommonListBinding>() {

    private var onItemClick: ((String) -> Unit)? = null

    fun setItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemCommonListBinding =
        ItemCommonListBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(holder: BindingViewHolder<ItemCommonListBinding>, item: String?, position: Int) {
        val letter = item ?: return
        holder.binding.tvOption.text = letter
        holder.binding.root.setOnClickListener { onItemClick?.invoke(letter) }
    }
}
