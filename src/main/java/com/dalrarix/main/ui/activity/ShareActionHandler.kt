/*
 * Implements (Int, Bitmap) -> Unit so it can be handed over as a share callback. Each action code
 * is routed to a method on the web view activity: 0 and 1 share the bitmap to WeChat, 2 saves it
 * as an image and 3 shares the page text. Any other code does nothing.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.ResourceUtils2
import kotlinx.coroutines.launch
import res.StringRes as StringResources
import res.StringRes

class ShareActionHandler(
    private val activity: CommonWebViewActivity,
    private val fragmentActivity: FragmentActivity
) : (Int, Bitmap) -> Unit {
    override fun invoke(action: Int, bitmap: Bitmap) {
        handleAction(action, bitmap)
    }

    private fun handleAction(action: Int, bitmap: Bitmap) {
        when (action) {
            0 -> {
                // If currentActivity is null, nothing is shared.
                activity.currentActivity?.let { activity.shareBitmapToWeChat(it, bitmap) }
            }
            // Unlike action 0, this uses the fragmentActivity given to the constructor and passes
            // true as the extra flag.
            1 -> activity.shareBitmapToWeChat(fragmentActivity, bitmap, true)
            2 -> {
                // The page event is launched in a coroutine, so saving starts without waiting for
                // it.
                activity.lifecycleScope.launch { activity.notifyPageEvent("revive") }
                val imageUrl = activity.saveShareImage(fragmentActivity, bitmap)
                // The success toast is posted only when saveShareImage returns a non-null value.
                if (imageUrl != null) ToastUtils.EventBusHelper.post(ResourceUtils2.getString(StringResources.saveSuccess))
            }
            3 -> {
                activity.lifecycleScope.launch { activity.notifyPageEvent("revive") }
                IntentUtils.shareText(activity.buildShareText())
                // This toast is posted right after shareText, whatever its outcome.
                ToastUtils.EventBusHelper.post(ResourceUtils2.getString(StringRes.LinkCopied))
            }
            else -> Unit
        }
    }
}
