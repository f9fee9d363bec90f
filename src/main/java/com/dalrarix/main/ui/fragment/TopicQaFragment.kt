/*
 * Shows a topic's Q&A entries under two tabs, all entries and entries awaiting reply, with an
 * input for posting a new answer. Data lives in a TopicViewModel: the fragment collects its two
 * flows to keep the tab labels current, and tab clicks read each flow's current value to fill the
 * adapter. Adapter callbacks open reply, delete and detail actions. Every successful create,
 * delete or reply calls viewModel.queryTopicQa(), and onResume calls it too.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicQaAdapter
import com.dalrarix.main.databinding.FragmentTopicQaBinding
import com.dalrarix.main.ui.activity.TopicCommentActivity
import com.dalrarix.main.ui.dialog.ConfirmDialog
import com.dalrarix.main.ui.dialog.SendTopicMomentFragment
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.SendTopicQaReq
import com.dalrarix.network.params.TopicMomentContentItem
import coroutine.CoroutineLauncher
import api.ApiClient
import res.ColorRes
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/// 专题问答
class TopicQaFragment : BaseBindingFragment<FragmentTopicQaBinding>() {

    /**
     * Resolved once, when the fragment is constructed, with the link that is current at that
     * moment; later link changes do not reach this instance.
     */
    private val viewModel =
        ViewModelLocator.instance.getViewModel(TopicHelper.getCurrentLink(), TopicViewModel::class.java)
    /**
     * isGenerating2() is read only once, at construction, so the adapter keeps that value. The
     * callbacks call requireActivity(), so they must only fire while the fragment is attached.
     */
    val adapter = TopicQaAdapter(viewModel.isGenerating2()).apply {

        this.setReplyClickListener {
            showMomentDialog(it)
        }

        this.setMoreClickListener {
            showMoreDialog(it)
        }

        setDeleteClickListener {
            deleteTopicMoment(it)
        }
        this.setDetailClickListener {
            TopicCommentActivity.start(requireActivity(), commentId = it)
        }
    }

    /**
     * The returned Job belongs to the outer launch, which only shows the dialog. The delete
     * request itself runs in a separate launch that starts when the user confirms.
     */
    private fun deleteTopicMoment(item: TopicMomentContentItem): Job {
        return CoroutineLauncher.launch(lifecycleScope) {
            MessageDialog(requireActivity())
                .setTitle("确认删除")
                .setMessage("删除后无法恢复")
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.primary))
                .setOnConfirm { dialog ->

                    CoroutineLauncher.launch(lifecycleScope) {
                        // Success here is judged by isCodeSuc(), while the other requests in this
                        // class check isSuccess().
                        var response = ApiClient.INSTANCE.service().deleteKnowledgeMoment(item.id)
                        if (response.isCodeSuc()) {
                            viewModel.queryTopicQa()
                        } else {
                            ToastUtils.INSTANCE.showToast(response.errMsg)
                        }
                        // Dismissed only after the request returns, on both success and failure.
                        dialog?.dismiss()
                    }

                }.setOnCancel {
                    it?.dismiss()
                }
                .show()
        }
    }

    /**
     * Works in two steps: ConfirmDialog's action opens a second MessageDialog, and only that
     * dialog's confirm deletes the Q&A entry, by current topic id and item id.
     */
    private fun showMoreDialog(item: TopicMomentContentItem) {
        ConfirmDialog(requireActivity()) {
            MessageDialog(requireActivity())
                .setTitle("确定删除")
                .setMessage("删除后无法恢复？")
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.primary))
                .setOnConfirm { dialog ->

                    CoroutineLauncher.launch(lifecycleScope) {
                        var id = viewModel.getCurrentTopicId()
                        var response =
                            ApiClient.INSTANCE.service().deleteKnowledgeQa(id, item.id)
                        if (response.isSuccess()) {
                            viewModel.queryTopicQa()
                        } else {
                            // The error toast is posted explicitly on the main dispatcher.
                            withContext(Dispatchers.Main) {
                                ToastUtils.INSTANCE.showToast(response.errMsg)
                            }

                        }
                    }

                    // Runs right after the request is launched, so the dialog closes before the
                    // response arrives.
                    dialog?.dismiss()
                }.setOnCancel {
                    it?.dismiss()
                }
                .show()
        }.show()
    }


    /**
     * Opens the send sheet in reply mode for this item. Only callback code 1 triggers a re-query;
     * any other code leaves the list as it is.
     */
    private fun showMomentDialog(item: TopicMomentContentItem) {
        SendTopicMomentFragment.show(
            parentFragmentManager,
            viewModel.getCurrentTopicId(),
            item = item,
            null,
            isReply = true
        ) { code, any ->    // 点击更新了,需要刷新
            if (code == 1) {
                viewModel.queryTopicQa()
            }
        }
    }


    /**
     * A non-empty list replaces the adapter data and scrolls to the top. A null or empty list
     * leaves the adapter data unchanged and only switches to the empty views.
     */
    private fun updateList(list: List<TopicMomentContentItem>?) {
        if (list?.isNotEmpty() == true) {
            adapter.setDataWithDefaults(list)
            binding?.recyclerView?.smoothScrollToPosition(0)
        }
        binding?.run {
            // Null gives null != false, which is true, so the empty view shows; [] gives true,
            // which also shows it; [a] gives false, which hides it.
            val showEmpty = list?.isEmpty() != false
            recyclerView.setVisibleOrGone(!showEmpty)
            ivEmpty.setVisibleOrGone(showEmpty)
            tvEmpty.setVisibleOrGone(showEmpty)
        }
    }

    override fun initData() {
        CoroutineLauncher.launch(lifecycleScope) {
            // Each emission rewrites the All label from the size of the first inner list; an empty
            // outer list shows 0. performClick then runs rbAll's listener from initView, which
            // reloads the All list.
            viewModel.getMomentContentsFlow().collect {
                binding?.run {
                    rbAll.text = "全部(${it.getOrNull(0)?.size ?: 0})"
                    rbAll.performClick()
                }
            }
        }
        CoroutineLauncher.launch(lifecycleScope) {
            // This flow only updates the label; the Awaiting-reply list is loaded only when
            // rbReply is clicked.
            viewModel.getMomentItemsFlow().collect {
                binding?.run {
                    rbReply.text = "待回复(${it.getOrNull(0)?.size ?: 0})"
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding?.run {
            // Lets links inside the empty-state text receive taps.
            tvEmpty.movementMethod = LinkMovementMethod.getInstance()
            ivSend.setOnThrottledClick {
                // The text is captured before the request, because the field is cleared after the
                // response.
                var content = etAnswer.text.toString()
                AppLogger.log("ivSend")
                showLoading("")
                CoroutineLauncher.launch(lifecycleScope) {
                    var id = viewModel.getCurrentTopicId()
                    var response = ApiClient.INSTANCE.service()
                        .createKnowledgeQa(
                            id, SendTopicQaReq(
                                viewModel.getCurrentTopicId(),
                                content
                            )
                        )
                    // The input is cleared and loading is hidden whether or not the request
                    // succeeded.
                    etAnswer.setText("")
                    etAnswer.clearFocusDelayed()
                    hideLoading()
                    if (response.isSuccess()) {
                        viewModel.queryTopicQa()
                    } else {
                        ToastUtils.INSTANCE.showToast(response.errMsg)
                    }
                }
            }

            rbReply.setOnThrottledClick {
                val list = viewModel.getMomentItemsFlow().value.getOrNull(0)
                updateList(list)
            }
            rbAll.setOnThrottledClick {
                val list = viewModel.getMomentContentsFlow().value.getOrNull(0)
                updateList(list)
            }
            // Send starts disabled. The TextWatcher below enables it only when the trimmed text is
            // non-empty, so input like "  " keeps it disabled.
            ivSend.alpha = 0.5f
            ivSend.isEnabled = false
            ivSend.isClickable = false
            etAnswer.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    var text = s?.trim()?.toString() ?: ""
                    if (text.isNotEmpty()) {
                        ivSend.alpha = 1f
                        ivSend.isEnabled = true
                        ivSend.isClickable = true
                    } else {
                        ivSend.alpha = 0.5f
                        ivSend.isEnabled = false
                        ivSend.isClickable = false
                    }
                }
            })
            // No item animations run when setDataWithDefaults swaps the whole list.
            recyclerView.itemAnimator = null
            recyclerView.run {
                // Qualified because inside recyclerView.run a bare adapter would mean the
                // RecyclerView's own property.
                adapter = this@TopicQaFragment.adapter
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queries every time the fragment resumes, for example after returning from
        // TopicCommentActivity.
        viewModel.queryTopicQa()
    }

}
