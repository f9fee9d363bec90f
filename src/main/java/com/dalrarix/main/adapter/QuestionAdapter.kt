/*
 * Renders a questionnaire with three kinds of question and keeps the user's answers in memory.
 * getItemViewType maps each question's type string to a view type, createBinding inflates the
 * matching layout, and bindItem uses the binding class to choose one of three bind helpers. Each
 * helper rebuilds its option views on every bind and writes input into the private answers map,
 * keyed by question id, as a pair of chosen texts and free text. Callers read that state back
 * through hasAnswer and withAnswers.
 */
package com.dalrarix.main.adapter

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.flexbox.FlexboxLayout
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.hideKeyboardDelayed
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.ItemFillBlankBinding
import com.dalrarix.main.databinding.ItemMultipleChoiceBinding
import com.dalrarix.main.databinding.ItemSingleChoiceBinding
import com.dalrarix.network.params.QuestionData

class QuestionAdapter : HeaderFooterAdapter<QuestionData, ViewBinding>() {

    // 存储用户答案的Map，以题目id作为键
    private val answers = mutableMapOf<String, Pair<List<String>, String>>()

    /**
     * "单选题" maps to 0, "多选题" to 1 and "填空题" to 2. Any other type string falls back to 0, so it is
     * drawn as single choice. createBinding sends 2 and anything else to the fill-in layout, so
     * these numbers must stay in step with it.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position].type) {
            "单选题" -> 0
            "多选题" -> 1
            "填空题" -> 2
            else -> 0
        }
    }

    /**
     * Builds a fresh QuestionData for each question and copies the stored pair into choose and
     * lastOtherAnswer. An unanswered question gets an empty list and an empty string, and a null
     * resultId becomes an empty string; data itself is left unchanged.
     */
    fun withAnswers(): List<QuestionData> {
        return data.map { question ->
            val answer = answers[question.id] ?: (listOf<String>() to "")
            QuestionData(
                id = question.id,
                resultId = question.resultId ?: "",
                question = question.question,
                type = question.type,
                options = question.options,
                choose = answer.first,
                lastIsOther = question.lastIsOther,
                lastOtherAnswer = answer.second
            )
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): ViewBinding {
        return when (viewType) {
            0 -> ItemSingleChoiceBinding.inflate(layoutInflater, parent, false)
            1 -> ItemMultipleChoiceBinding.inflate(layoutInflater, parent, false)
            else -> ItemFillBlankBinding.inflate(layoutInflater, parent, false)
        }
    }

    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: QuestionData?, position: Int) {
        item ?: return
        when (val binding = holder.binding) {
            is ItemSingleChoiceBinding -> bindSingleChoice(binding, position, item, holder)
            is ItemMultipleChoiceBinding -> bindMultipleChoice(binding, position, item, holder)
            is ItemFillBlankBinding -> bindFillBlank(binding, position, item)
        }
    }

    /**
     * A fill-in answer is stored as the typed text in both halves of the pair, so typing "abc"
     * stores (["abc"], "abc").
     */
    private fun bindFillBlank(binding: ItemFillBlankBinding, position: Int, item: QuestionData) {
        binding.tvQuestion.text = "${position + 1}-${item.question.trim()}"
        (binding.etAnswer.tag as? TextWatcher)?.let { binding.etAnswer.removeTextChangedListener(it) }
        // The previous watcher is removed before setText. Otherwise restoring this question's
        // saved text would fire a watcher left by a recycled row and write into that row's old
        // question id.
        binding.etAnswer.setText(answers[item.id]?.second ?: "")
        // The watcher is kept in the EditText's tag so the next bind of this view can find and
        // remove it.
        binding.etAnswer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                answers[item.id] = listOf(text) to text
            }
        }.also { binding.etAnswer.tag = it })
    }

    // 绑定多选题数据的辅助方法
    private fun bindMultipleChoice(binding: ItemMultipleChoiceBinding, position: Int, item: QuestionData, holder: BindingViewHolder<*>) {
        // The trailing tag is four characters with its brackets, so the spans cover text.length -
        // 4 to the end. For position 0 and question "Q" the string is "1-Q[多选]", length 7, styled
        // from index 3 to 7.
        val text = SpannableString("${position + 1}-${item.question.trim()}[多选]")
        text.setSpan(
            ForegroundColorSpan(ResourceUtils2.getColor(ColorIds.questionTypeTag)),
            text.length - 4,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            RelativeSizeSpan(0.8f), // 缩小到80%
            text.length - 4,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvQuestion.text = text
        binding.checkBoxContainer.removeAllViews()
        binding.otherInputLayout.gone()
        // One list, seeded from the stored answer, is shared by every checkbox built in this bind,
        // so each toggle sees the others' choices.
        val selectedOptions = (answers[item.id]?.first ?: listOf()).toMutableList()  // 存储选中的选项
        item.options.forEachIndexed { index, optionText ->
            val checkBox = CheckBox(holder.itemView.context).apply {
                buttonDrawable = null
                isChecked = optionText in selectedOptions
                background=ResourceUtils2.getDrawable(DrawableIds.checkBoxOptionBackground)
                setPadding(10.dp, 9.dp, 10.dp, 9.dp)
                setTextColor(ResourceUtils2.getColor(res.ColorRes.optionText))
                this.text = optionText
                layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0.dp, 8.dp, 10.dp, 8.dp)
                }
                setOnCheckedChangeListener(OptionCheckListener(item, index, item.options, binding, selectedOptions, item.id, binding, this@QuestionAdapter))
            }
            binding.checkBoxContainer.addView(checkBox)
        }
        // The other input shows only when the question allows another answer, has options, and its
        // last option is among the saved choices.
        binding.otherInputLayout.setVisibleOrGone(item.lastIsOther && item.options.isNotEmpty() && item.options.last() in selectedOptions)
        (binding.etOtherInput.tag as? TextWatcher)?.let { binding.etOtherInput.removeTextChangedListener(it) }
        // Each edit replaces the stored entry with a one-item list of the typed text, paired with
        // that same text.
        binding.etOtherInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                answers[item.id] = listOf(text) to text
            }
        }.also { binding.etOtherInput.tag = it })
    }

    // 绑定单选题数据的辅助方法
    private fun bindSingleChoice(binding: ItemSingleChoiceBinding, position: Int, item: QuestionData, holder: BindingViewHolder<*>) {
        val text = SpannableString("${position + 1}-${item.question.trim()}[单选]")
        text.setSpan(
            ForegroundColorSpan(ResourceUtils2.getColor(ColorIds.questionTypeTag)),
            text.length - 4,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            RelativeSizeSpan(0.8f), // 缩小到80%
            text.length - 4,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvQuestion.text = text
        binding.radioGroup.removeAllViews()
        binding.otherInputLayout.gone()
        val options = item.options
        // Local to this bind and shared by the click listeners of its option views. It starts at
        // -1, meaning nothing is chosen, so every option is first drawn with the unselected
        // background.
        var currentSelected: Int = -1
        options.forEachIndexed { index, option ->
            val textView = TextView(holder.itemView.context).apply {
                this.text = option
                setTextColor(ResourceUtils2.getColor(res.ColorRes.optionText))
                background =
                    if (currentSelected == index) ResourceUtils2.getDrawable(DrawableIds.choiceSelectedBackground)
                    else ResourceUtils2.getDrawable(DrawableIds.choiceBackground)
                setPadding(10.dp, 9.dp, 10.dp, 9.dp)
                layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0.dp, 8.dp, 10.dp, 8.dp)
                }
                // Clicking the chosen option clears it and removes the question's entry; clicking
                // another option moves the highlight to it.
                setOnClickListener {
                    if (currentSelected == index) {
                        currentSelected = -1
                        background=ResourceUtils2.getDrawable(DrawableIds.choiceBackground)
                        answers.remove(item.id)
                        if (item.lastIsOther && index == item.options.size - 1) {
                            binding.otherInputLayout.setVisibility(View.GONE)
                            binding.etOtherInput.hideKeyboardDelayed()  // Hide keyboard when unchecked
                        }
                    } else {
                        if (currentSelected != -1) {
                            // The child index equals the option index because the group was
                            // emptied and the views were added in option order.
                            val previousTextView =
                                binding.radioGroup.getChildAt(currentSelected) as? TextView
                            previousTextView?.background=ResourceUtils2.getDrawable(DrawableIds.choiceBackground)
                        }
                        currentSelected = index
                        background=ResourceUtils2.getDrawable(DrawableIds.choiceSelectedBackground)
                        // Choosing the last option of a question with another answer stores the
                        // current other text as both the choice and the other answer. Any other
                        // option stores its own text with an empty other answer.
                        if (item.lastIsOther && index == item.options.size - 1) {
                            binding.otherInputLayout.setVisibility(View.VISIBLE)
                            answers[item.id] = listOf(binding.etOtherInput.text.toString()) to binding.etOtherInput.text.toString()
                        } else {
                            binding.etOtherInput.hideKeyboardDelayed()
                            binding.otherInputLayout.setVisibility(View.GONE)
                            answers[item.id] = listOf(option) to ""
                        }
                    }
                }
            }
            binding.radioGroup.addView(textView)
        }
        (binding.etOtherInput.tag as? TextWatcher)?.let { binding.etOtherInput.removeTextChangedListener(it) }
        // As in the multiple-choice row, the old watcher is dropped first, and each edit then
        // overwrites the entry with the typed text.
        binding.etOtherInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                answers[item.id] = listOf(text) to text
            }
        }.also { binding.etOtherInput.tag = it })
    }

    /**
     * A fill-in cleared to empty stores [""] and does not count, and a cleared single choice has
     * no entry at all.
     */
    fun hasAnswer(): Boolean {
        // Check if any list of answers contains a non-empty string
        return answers.any { entry ->
            entry.value.first.any { it.isNotEmpty() }
        }
    }

    /**
     * Being in the companion, it reaches the private answers map through the adapter passed in.
     */
    companion object {
        /** A multiple-choice option checked or unchecked: the question's answer is stored again. */
        @JvmStatic
        fun onMultipleChoiceClick(
            item: QuestionData, index: Int, options: List<*>, binding: ItemMultipleChoiceBinding,
            selectedOptions: MutableList<String>, questionKey: String, otherBinding: ItemMultipleChoiceBinding,
            adapter: QuestionAdapter, button: CompoundButton, isChecked: Boolean
        ) {
            // Options must hold strings, because the option at index is cast to String.
            val optionText = options[index] as String
            // Only the last option of a question with another answer controls the other input, and
            // unchecking it also hides the keyboard.
            if (item.lastIsOther && index == options.size - 1) {
                otherBinding.otherInputLayout.setVisibleOrGone(isChecked)
                if (!isChecked) {
                    otherBinding.etOtherInput.hideKeyboardDelayed()  // Hide keyboard when unchecked
                }
            }
            if (isChecked) selectedOptions.add(optionText) else selectedOptions.remove(optionText)
            val newList = selectedOptions.toMutableList()
            val other = if (item.lastIsOther && index == options.size - 1 && isChecked) {
                val other = otherBinding.etOtherInput.text.toString()
                newList.indexOf(optionText).let {
                    if (it != -1) newList[it] = other
                }
                other
            } else ""
            // Take options [A, B, Other] with lastIsOther set: checking A, then checking Other
            // with "x" typed, stores ([A, Other], "x"). Unchecking A afterwards stores ([Other],
            // ""), because the other text is kept only while the last option itself is being
            // checked.
            adapter.answers[questionKey] = selectedOptions.toList() to other
        }
    }
}
