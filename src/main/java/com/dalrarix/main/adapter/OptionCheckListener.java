/*
 * Adapts a compound button's checked-state callback to a static handler on QuestionAdapter. The
 * constructor stores the question, its position, two lists, two row bindings, the key and the
 * adapter in final fields. Each onCheckedChanged call then passes all of them, plus the toggled
 * button and its new state, to QuestionAdapter.onMultipleChoiceClick.
 */
package com.dalrarix.main.adapter;

import android.widget.CompoundButton;

import com.dalrarix.main.databinding.ItemMultipleChoiceBinding;
import com.dalrarix.network.params.QuestionData;

import java.util.List;

public final class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ItemMultipleChoiceBinding binding;
    public final ItemMultipleChoiceBinding otherBinding;
    public final QuestionAdapter adapter;
    public final QuestionData question;
    /**
     * These are raw List types, so nothing here checks their element types. Whatever the creator
     * passed is forwarded as is.
     */
    public final List options;
    public final List selectedOptions;
    public final String questionKey;
    public final int position;

    public OptionCheckListener(
        QuestionData question,
        int position,
        List options,
        ItemMultipleChoiceBinding binding,
        List selectedOptions,
        String questionKey,
        ItemMultipleChoiceBinding otherBinding,
        QuestionAdapter adapter) {
        this.question = question;
        this.position = position;
        this.options = options;
        this.binding = binding;
        this.selectedOptions = selectedOptions;
        this.questionKey = questionKey;
        this.otherBinding = otherBinding;
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The argument order must match the static method's parameters: the eight captured values
        // come first, then the button and flag.
        QuestionAdapter.onMultipleChoiceClick(
            this.question,
            this.position,
            this.options,
            this.binding,
            this.selectedOptions,
            this.questionKey,
            this.otherBinding,
            this.adapter,
            compoundButton,
            isChecked);
    }
}
