/*
 * Keeps the activity's publish button in step with the collected file content: the button is shown
 * only while content exists, and a click opens the moment-sending dialog for that content's topic.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.setOnSafeClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.ui.dialog.SendTopicMomentFragment
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.flow.FlowCollector

class FileContentCollector(
    private val activity: MetaPptActivity
) : FlowCollector<FileContent?> {
    override suspend fun emit(value: FileContent?) {
        updatePublishButton(value)
    }
    
    private fun updatePublishButton(content: FileContent?) {
        activity.mBinding.tvPublish.setVisibleOrGone(content != null)
        
        // The click listener is only rebound for non-null content; a null emission just hides the
        // button.
        content?.let { status ->
            activity.mBinding.tvPublish?.setOnSafeClick {
                SendTopicMomentFragment.show(
                    fm = activity.supportFragmentManager,
                    topicId = status.topicId,
                    pptId = activity.mViewModel.chapterFlow.currentValue()?.pptId ?: ""
                ) { isSuccess, _ ->
                    if (isSuccess == 1) ToastUtils.showToast("评论动态已发布!")
                }
            }
        }
    }
}
