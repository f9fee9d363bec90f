/*
 * Lists source URLs, each shown as either an editable entry row or a fixed row, chosen by the
 * item's isEdit flag. getItemViewType maps isEdit == true to 0 and anything else, null included,
 * to 1. createBinding turns 0 and 1 into the entry and fixed bindings and throws for any other
 * type. Submitting the entry row writes the typed URL into its item and reports it through
 * changeListener. On a fixed row, tapping the URL reports the item and its index through
 * clickListener, and tapping the icon reports the item through changeListener.
 */
package com.dalrarix.user.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import toast.ToastUtils
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.throttledClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.SourceLikeItem
import com.dalrarix.user.databinding.ItemSourceAddBinding
import com.dalrarix.user.databinding.ItemSourceNowBinding
import androidx.viewbinding.ViewBinding
class SourceAdapter : HeaderFooterAdapter<SourceLikeItem, ViewBinding>() {

    /**
     * Receives the item and its index, looked up at tap time.
     */
    var clickListener: ((SourceLikeItem, Int) -> Unit)? = null
    // 添加变更监听器
    var changeListener: ((SourceLikeItem) -> Unit)? = null

    override fun bindItem(
        holder: BindingViewHolder<ViewBinding>,
        item: SourceLikeItem?,
        position: Int
    ) {
        // 检查item是否为null
        if (item == null) return
        
        holder.binding.apply {
            when (this) {
                is ItemSourceAddBinding -> {
                    etUrl.fixTextSelection()
                    item.let { it ->
                        val etUrl = etUrl
                        val iconAdd = iconAdd

                        // The field is filled from item.url only when it is empty, so text being
                        // typed survives a rebind; a null url becomes an empty string.
                        if (etUrl.text.isNullOrEmpty()) {
                            etUrl.setText(it.url ?: "")
                        }
                        etUrl.requestFocusDelayed()
                        // Type 0 gets the favourite-site hint; every other type gets the
                        // unwanted-site hint.
                        etUrl.hint = if (it.type == 0) {
                            "my-favorite-site.com"
                        } else {
                            "my-unwanted-site.com"
                        }


                        iconAdd.throttledClickListener {
                            // Empty input shows a toast and leaves item.url unchanged.
                            if (etUrl.text.isEmpty()) {
                                ToastUtils.show("请先输入内容！")
                                return@throttledClickListener
                            }
                            // 将输入的URL写回当前item
                            it.url = etUrl.text.toString()

                            changeListener?.invoke(it)
                            // Clearing waits 1000 ms, so the submitted text stays visible for a
                            // second, while the keyboard is hidden at once.
                            etUrl.postDelayed({
                                etUrl.setText("")
                            }, 1000L)
                            ResourceUtils2.hideKeyboard(etUrl)
                        }
                    }
                }

                is ItemSourceNowBinding -> {
                    val tvUrl = tvUrl
                    val iconAdd = iconAdd
                    tvUrl.setText(item.url)
                    tvUrl.throttledClickListener {
                        // 重新计算当前item的position
                        val currentPosition = data.indexOf(item)
                        clickListener?.invoke(item, currentPosition)
                    }
                    iconAdd.throttledClickListener {
                        // 调用changeListener并传递当前数据
                        changeListener?.invoke(item)
                    }
                }
            }
        }
    }

    // 先关闭文本可选中，再在下一次消息循环中重新开启
    fun EditText.fixTextSelection() {
        setTextIsSelectable(false)

        post {
            setTextIsSelectable(true)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].isEdit==true){ 0 }else { 1 }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ViewBinding {
        return when (viewType) {
            0 -> {
                val binding = ItemSourceAddBinding.inflate(layoutInflater, parent, false)
                binding
            }
            1 -> {
                val binding = ItemSourceNowBinding.inflate(layoutInflater, parent, false)
                binding
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    companion object

}
