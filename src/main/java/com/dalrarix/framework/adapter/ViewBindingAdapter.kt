/*
 * Specializes the header/footer adapter for items that carry their own view type, which is then
 * passed as viewType to createBinding.
 */
package com.dalrarix.framework.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import model.MultiItem

abstract class ViewBindingAdapter<T : MultiItem> : HeaderFooterAdapter<T, ViewBinding>() {
  override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, i: Int): BaseViewHolder {
    return BindingViewHolder(createBinding(layoutInflater, parent, i))
  }

  override fun getDefaultItemViewType(position: Int): Int {
    // The position here is already a data index, since getItemViewType subtracts the header row.
    return getData()[position].itemType
  }
}
