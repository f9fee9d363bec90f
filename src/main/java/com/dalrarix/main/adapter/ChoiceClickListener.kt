/*
 * Holds everything one choice row needs and hands it, with the clicked view, to
 * QuestionAdapter.onSingleChoiceClick on each click.
 */
package com.dalrarix.main.adapter

import android.view.View
import android.widget.TextView
import com.dalrarix.main.databinding.ItemSingleChoiceBinding
import com.dalrarix.network.params.QuestionData

/**
 * state is a mutable boolean box, so a value the handler writes is seen by any other holder of the
 * same box.
 */
class ChoiceClickListener(
    val state: kotlin.jvm.internal.Ref.BooleanRef,
    val page: Int,
    val textView: TextView,
    val adapter: QuestionAdapter,
    val data: QuestionData,
    val options: List<*>,
    val binding: ItemSingleChoiceBinding,
    val optionBinding: ItemSingleChoiceBinding,
    val translation: String,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        QuestionAdapter.onSingleChoiceClick(state, page, textView, adapter, data, options, binding, optionBinding, translation, v)
    }
}
