/*
 * Item animator that, while the autoQa preference is 2, replaces the default removal animation
 * with a 200 ms fade and shrink to 80%; any other value keeps DefaultItemAnimator's removal
 * animation.
 */
package com.dalrarix.main.ui.activity

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.utils.AppPreferences

internal class RemoveItemAnimator : DefaultItemAnimator() {
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // In mode 2 the removed row fades and shrinks before the removal is reported as finished
        return if (AppPreferences.autoQa == 2) {
            holder.itemView.animate()
                .alpha(0f)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(200)
                .withEndAction {
                    // Resets alpha and scale before removal is reported, because RecyclerView may
                    // reuse this view for another row and it would otherwise stay faded and
                    // shrunk.
                    holder.itemView.alpha = 1f
                    holder.itemView.scaleX = 1f
                    holder.itemView.scaleY = 1f
                    dispatchRemoveFinished(holder)
                }
                .start()
            // False tells RecyclerView that no later runPendingAnimations call is needed, since
            // this animation has already started.
            false
        } else {
            super.animateRemove(holder)
        }
    }
}
