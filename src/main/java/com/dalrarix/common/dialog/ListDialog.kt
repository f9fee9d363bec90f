/*
 * Shows a full-width, bottom-anchored list of string options with one highlighted row and a text
 * button underneath. The init block wires an OptionAdapter whose row clicks pass the row position
 * to onItemClick and then dismiss the dialog. The bottom button runs the optional onBottomClick
 * and then dismisses. showDialog only calls show.
 */
package com.dalrarix.common.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.databinding.DialogCommonListBinding
import com.dalrarix.common.databinding.ItemCommonListBinding
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import res.ColorRes
import res.ColorRes as AppColors

/**
 * selectedIndex defaults to 0, so the first option is highlighted unless another index is given.
 * An index outside the list highlights no row.
 */
class ListDialog(
    activity: FragmentActivity,
    private val options: List<String>,
    private val selectedIndex: Int = 0,
    private val bottomText: String = "取消",
    private val onBottomClick: (() -> Unit)? = null,
    private val onItemClick: (Int) -> Unit
) : BaseDialogBuilder.Builder<ListDialog>(activity) {

    private val binding = DialogCommonListBinding.inflate(LayoutInflater.from(getContext()))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setAnimationStyle(BaseDialog.AnimStyle.slideFromBottom())

        // The adapter's click hook wraps the caller's onItemClick, so the dialog is dismissed
        // after the caller has handled the position.
        val adapter = OptionAdapter().apply {
            this.onItemClick = {
                this@ListDialog.onItemClick.invoke(it)
                dismiss()
            }
            // A one-time copy. The dialog passes no later selection changes on to the adapter.
            this.selectedIndex = this@ListDialog.selectedIndex
        }

        binding.rvOptions.adapter = adapter
        binding.rvOptions.layoutManager = LinearLayoutManager(binding.rvOptions.context)

        adapter.setData(options)

        binding.tvBottom.text = bottomText
        // onBottomClick may be null; the dialog is dismissed either way.
        binding.tvBottom.setOnThrottledClick {
            onBottomClick?.invoke()
            dismiss()
        }
    }

    fun showDialog() = show()

    class OptionAdapter :
        HeaderFooterAdapter<String, ItemCommonListBinding>() {

        var selectedIndex = 0
        var onItemClick: ((Int) -> Unit)? = null

        override fun createBinding(
            layoutInflater: LayoutInflater,
            parent: ViewGroup,
            viewType: Int
        ): ItemCommonListBinding {
            return ItemCommonListBinding.inflate(layoutInflater, parent, false)
        }

        override fun bindItem(holder: BindingViewHolder<ItemCommonListBinding>, item: String?, position: Int) {
            // A null item binds nothing, and its row gets no click listener.
            val itemValue = item ?: return
            holder.binding.apply {
                tvOption.text = itemValue
                tvOption.setTextColor(
                    if (selectedIndex == position) {
                        ResourceUtils2.getColor(ColorRes.theme)
                    } else {
                        ResourceUtils2.getColor(AppColors.text_normal)
                    }
                )
                // The listener is set again on every bind, so it reports the position from this
                // row's latest bind.
                root.setOnThrottledClick {
                    onItemClick?.invoke(position)
                }
            }
        }
    }
}
