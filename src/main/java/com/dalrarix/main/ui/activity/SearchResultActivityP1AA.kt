/*
 * Takes the text returned by the home setting dialog and opens the send-search dialog prefilled
 * with it, without auto-sending.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.dialog.SendSearchDialog

class SearchResultActivityP1AA(
    private val searchActivity: SearchResultActivity,
    private val activity: FragmentActivity
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val viewModel = searchActivity.mViewModel
        // Falls back to the title's shown word when the view model's search word is empty.
        val word = viewModel.getSearchWord().ifEmpty { searchActivity.mBinding.llTitleLayout.tvTitleSearchWord.text.toString() }
        val topic = viewModel.getCurrentTopic()
        // True if either the current topic or the view model has a non-empty topic id; a null
        // topic counts as none.
        val hasTopicId = topic?.searchTopicId?.isNotEmpty() == true || viewModel.getSearchTopicId().isNotEmpty()
        SendSearchDialog(
            activity,
            word,
            inputText = it,
            hasTopicId = hasTopicId,
            autoSend = false,
            sendFromSearch = SearchResultActivityP1AAA(searchActivity),
            doSearch = SearchResultActivityP1AAB(searchActivity)
        ).show()
    }
}
