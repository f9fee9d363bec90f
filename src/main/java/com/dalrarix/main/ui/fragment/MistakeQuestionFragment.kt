/*
 * Shows one question, with its question and answer text rendered as markdown and an image built
 * from the item id; tapping the image opens a preview through MainServiceProvider. newInstance
 * puts the QuestionItem and an index into the arguments, and onViewCreated reads them back before
 * bindQuestion fills the views. The answer section is collapsible: the header and the "view
 * answer" label both lead to toggleAnswer. toggleAnswer flips the expanded flag, swaps which of
 * the two views is visible and rotates the expand icon. The binding exists only between
 * onViewCreated and onDestroyView.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnClick
import com.dalrarix.framework.ext.show
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.databinding.FragmentMistakeQuestionBinding
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.QuestionItem
import transform.CenterCropTransform
import transform.RoundedCornersTransform as RoundedCornersTransformation

class MistakeQuestionFragment : Fragment(ResourceIdsMain.layoutFragmentMistakeQuestion) {

    /**
     * Non-null only between onViewCreated and onDestroyView; every method returns early or does
     * nothing when it is null.
     */
    private var binding: FragmentMistakeQuestionBinding? = null
    private var question: QuestionItem? = null
    private var pageIndex = 0
    /**
     * Reset to false by bindExplanation and flipped by toggleAnswer; true means the answer
     * markdown is showing.
     */
    private var expanded = false
    /**
     * Created directly as a plain object, so each fragment has its own instance, used here only
     * for formatMarkdown.
     */
    private val searchViewModel = SearchViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMistakeQuestionBinding.bind(view)
        // The `as?` cast makes a missing or wrongly typed "data" value null, and bindQuestion then
        // returns without binding anything.
        question = arguments?.getSerializable("data") as? QuestionItem
        // Falls back to 0 both when the key is absent and when there are no arguments at all.
        pageIndex = arguments?.getInt("index", 0) ?: 0
        bindQuestion()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun bindQuestion() {
        val item = question ?: return
        val binding = binding ?: return

        // Each markdown view gets its own new style sheet before its content is set, and both
        // texts pass through formatMarkdown first.
        binding.markdownViewQuestion.setStyleSheet(MarkdownStyleSheet())
        binding.markdownViewQuestion.setMarkdown(searchViewModel.formatMarkdown(item.question))
        binding.markdownViewAnswer.setStyleSheet(MarkdownStyleSheet())
        binding.markdownViewAnswer.setMarkdown(searchViewModel.formatMarkdown(item.answer))

        val imageUrl = "https://app.example/api/knowledge/mistakes/${item.id}/image"
        // The same URL string is used for loading here and for the preview on tap, so both show
        // the same image.
        Glide.with(binding.ivQuestionImage)
            .load(imageUrl.buildGlideUrl())
            .transform(CenterCropTransform(), RoundedCornersTransformation(4.dp))
            .into(binding.ivQuestionImage)
        binding.ivQuestionImage.setOnClick {
            MainServiceProvider.toImagePreview(requireActivity(), imageUrl)
        }

        bindExplanation(item)
    }

    fun bindExplanation(item: QuestionItem) {
        val binding = binding ?: return
        val answer = if (item.answer.length == 1 && item.answer.matches(Regex("[A-D]"))) {
            item.answer
        } else {
            item.answer
        }
        // Resets the flag and sets the icon angle to 0 straight away, so the first toggle opens
        // the answer and animates the icon to 180.
        expanded = false
        binding.ivExpandIcon.rotation = 0f

        binding.llExplanationHeader.setOnClick {
            toggleAnswer()
        }
        binding.tvViewAnswer.setOnClick {
            // The label triggers the header's click instead of calling toggleAnswer itself, so
            // both taps run the same handler.
            binding.llExplanationHeader.performClick()
        }
    }

    fun toggleAnswer() {
        // The flag flips even when the binding is null, so it can stop matching the views if this
        // is called after onDestroyView.
        expanded = !expanded
        binding?.let { binding ->
            if (expanded) {
                binding.tvViewAnswer.gone()
                binding.markdownViewAnswer.show()
                binding.ivExpandIcon.animate().rotation(180f).start()
            } else {
                binding.tvViewAnswer.show()
                binding.markdownViewAnswer.gone()
                binding.ivExpandIcon.animate().rotation(0f).start()
            }
        }
    }

    companion object {
        /** The factory under the name the practice page calls it by. */
        val FACTORY get() = this

        /**
         * Uses the keys "data" (the question, as Serializable) and "index", which onViewCreated
         * reads back.
         */
        fun newInstance(question: QuestionItem, index: Int): MistakeQuestionFragment {
            return MistakeQuestionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", question)
                    putInt("index", index)
                }
            }
        }
    }
}
