/*
 * Lets the user edit each Variable's text in its own row and then collect the edited list.
 * bindItem records the bound Variable under its position and attaches a TextWatcher. The watcher
 * writes the trimmed, newline-free text into placeholder, key and label together. Watchers are
 * kept per holder, so a recycled row drops its old listener before new text is set.
 * getVariableList returns the variables in position order, taking the bound instance where one
 * exists.
 */
package com.dalrarix.main.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.main.databinding.ItemEditCustomSendBinding
import com.dalrarix.network.model.Variable

class VariableEditAdapter: HeaderFooterAdapter<Variable, ItemEditCustomSendBinding>( ) {

    /**
     * Entries are the item objects themselves, so the watchers' writes change those Variables
     * directly and getVariableList sees the edits.
     */
    private val variablesByPosition: MutableMap<Int, Variable> = mutableMapOf()

    /**
     * Keyed by holder, so each recycled view has at most one active watcher that bindItem can find
     * and detach.
     */
    private val watchers: MutableMap<BindingViewHolder<ItemEditCustomSendBinding>, TextWatcher> =
        mutableMapOf()

    fun getVariableList(): MutableList<Variable> {
        // Sized by itemCount; positions never bound fall back to getItem, so rows scrolled out of
        // reach still appear with their original values.
        val all: MutableList<Variable> = MutableList(itemCount) { pos ->
            (variablesByPosition[pos] ?: getItem(pos)) as Variable
        }
        return all
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemEditCustomSendBinding {
        return ItemEditCustomSendBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemEditCustomSendBinding>,
        item: Variable?,
        position: Int
    ) {
        item?.apply {
            // Removing the old watcher before setText keeps it from firing on the programmatic
            // text and overwriting the Variable at the position this holder showed before.
            watchers.remove(holder)?.let { holder.binding.etTitle.removeTextChangedListener(it) }
            // The new watcher is attached only after this call, so showing the initial text does
            // not write it back.
            holder.binding.etTitle.setText(placeholder.trim())
            variablesByPosition[position] = item

            // Only the first row asks for focus, after a 200 ms delay.
            if (position == 0) {
                holder.binding.etTitle.requestFocusDelayed(200)
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        // Clearing the field empties all three fields rather than leaving stale
                        // values.
                        variablesByPosition[position]?.placeholder = ""
                        variablesByPosition[position]?.key = ""
                        variablesByPosition[position]?.label = ""
                    } else {
                        // The same cleaned text goes to all three fields; for example, "  name\n "
                        // is stored as "name" in placeholder, key and label.
                        variablesByPosition[position]?.placeholder =
                            s.toString().replace("\n", "").trim()
                        variablesByPosition[position]?.key = s.toString().replace("\n", "").trim()
                        variablesByPosition[position]?.label = s.toString().replace("\n", "").trim()
                    }
                }
            }
            holder.binding.etTitle.addTextChangedListener(watcher)
            // Stored so the next bind of this holder can remove the watcher before it rebinds.
            watchers[holder] = watcher
        }
    }

}
