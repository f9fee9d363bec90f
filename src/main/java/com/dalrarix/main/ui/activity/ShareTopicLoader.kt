/*
 * Fetches share info for the current topic behind a loading indicator. On success it opens
 * TopicShareDialog, and dismissing that dialog refreshes the topic. Its share action opens
 * ShareTopicDialog with a snapshot of the scroll container, and the result type decides whether
 * the bitmap is saved-or-shared, shared, or saved to the gallery.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.graphics.Bitmap
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityTopicInfoBinding
import com.dalrarix.main.ui.dialog.ShareTopicDialog
import com.dalrarix.main.ui.dialog.TopicShareDialog
import res.StringRes

internal class ShareTopicLoader(
    private val activity: TopicInfoActivity,
    private val binding: ActivityTopicInfoBinding,
) {
    suspend fun load() {
        activity.showLoading("")
        // A missing topic sends an empty id instead of skipping the request.
        val response = activity.mViewModel.loadShareInfo(activity.topic?.id ?: "")
        activity.dismissLoading()
        // On failure nothing opens, and the loading indicator has already been dismissed.
        if (!response.isSuc()) return
        TopicShareDialog(
            activity,
            activity.mViewModel,
            onDismiss = { activity.mViewModel.refreshTopic() },
            onShare = {
                var bitmap: Bitmap? = null
                if (binding.nsvContainer.isVisible()) {
                    // If the container is hidden, bitmap stays null and the share dialog receives
                    // null.
                    bitmap = activity.getBitmapFromNestedScrollView(binding.nsvContainer)
                }
                ShareTopicDialog(
                    activity,
                    activity.mViewModel,
                    bitmap,
                    resultCallback = { type, shareBitmap ->
                        when (type) {
                            // Type values other than 0, 1 and 2 do nothing.
                            0 -> {
                                // If there is no current activity, this return leaves only the
                                // result lambda, and each branch repeats the same guard.
                                val ctx = activity.currentActivity() ?: return@ShareTopicDialog
                                activity.saveOrShareBitmap(ctx, shareBitmap)
                            }
                            1 -> {
                                val ctx = activity.currentActivity() ?: return@ShareTopicDialog
                                activity.shareBitmap(ctx, shareBitmap, true)
                            }
                            2 -> {
                                val ctx = activity.currentActivity() ?: return@ShareTopicDialog
                                // The toast shows only when saving returns a non-null result.
                                if (activity.saveBitmapToGallery(ctx, shareBitmap) != null) {
                                    ToastUtils.show(ResourceUtils2.getString(StringRes.saveSuccessTip))
                                }
                            }
                        }
                    },
                ).show()
            },
        ).show()
    }
}
