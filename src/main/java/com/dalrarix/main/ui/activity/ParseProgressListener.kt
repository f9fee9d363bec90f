/*
 * Turns parse-progress callbacks into updates on the topic chat screen. Once the activity's chat
 * is ready, it launches work on the activity's lifecycle scope. While parsing is unfinished, that
 * work shows a progress message with counts when the view model has no file name; otherwise it
 * reloads the view model and hides the empty-state view.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityTopicChatBinding
import com.dalrarix.main.utils.FileUploadManager
import coroutine.launchSafely

class ParseProgressListener(
    private val fileUploadManager: FileUploadManager,
    private val activity: TopicChatActivity,
    private val binding: ActivityTopicChatBinding
) : (Int, Int) -> Unit {

    // The reported total is ignored; the real total comes from the manager's file list.
    override operator fun invoke(parseProgress: Int, totalCount: Int) {
        val chatId = fileUploadManager.getChatId()
        // A null chat id falls back to an empty key, which can give a total of zero, and then
        // nothing updates.
        val realTotalCount = fileUploadManager.getFileList(chatId ?: "").size
        
        if (activity.chatReady != true) return
        
        activity.lifecycleScope.launchSafely {
            // When progress reaches the total, for example 3 of 3, the screen is left unchanged.
            if (parseProgress < realTotalCount) {
                if (activity.topicViewModel.fileName.isEmpty()) {
                    binding.clEmptyDes.show()
                    binding.tvEmptyDes.text = "正在解析中(${parseProgress}/${realTotalCount})\n稍后即可与知识库进行对话"
                } else {
                    activity.topicViewModel.reload()
                    binding.clEmptyDes.gone()
                }
            }
        }
    }
}
