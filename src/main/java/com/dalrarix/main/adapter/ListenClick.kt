/*
 * Handles a tap on the listen button. It first resets the previously selected row with a
 * "stopState" payload and ignores the tap while this row's loading spinner is running. Otherwise
 * it marks the row as selected, starts an endless rotation on the button and sends a "listen"
 * event. The animator is kept in the button's tag under ViewIds.listenAnimator, and the running
 * check depends on that.
 */
package com.dalrarix.main.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.ItemSearchChatBinding

/** 点击听音按钮：更新播放状态与加载动画，并把事件上抛外层。 */
internal class ListenClick(
    private val searchBinding: ItemSearchChatBinding,
    private val adapter: SearchChatAdapter
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        (searchBinding.root.tag as? Int)?.let { position ->
            val sameItemSelected = adapter.selectedIndex == searchBinding.root.tag
            // True only when this row is already the selected one and the button's plain tag
            // equals false.
            val isSameAsNewlySelected =
                searchBinding.root.tag is Int && sameItemSelected && searchBinding.ivChatListen.tag == false
            // This runs before the running-animator check, so the stop payload is sent even for a
            // tap that is then ignored.
            if (adapter.selectedIndex != -1 && !isSameAsNewlySelected) {
                adapter.notifyItemChanged(adapter.selectedIndex, "stopState")
            }
            // 加载动画仍在运行时忽略本次点击
            ((searchBinding.ivChatListen.getTag(ViewIds.listenAnimator) as? ObjectAnimator)?.isRunning == true).let {
                if (it) {
                    return
                }
                if (isSameAsNewlySelected) {
                    // When the same row is tapped again, a "playState" payload is sent to it
                    // before it is selected again.
                    adapter.notifyItemChanged(adapter.selectedIndex, "playState")
                }
                adapter.selectedIndex = position
                searchBinding.ivChatListen.background = ResourceUtils2.getDrawable(DrawableIds.listenLoading)
                val rotationAnimator =
                    ObjectAnimator
                        .ofFloat(searchBinding.ivChatListen, "rotation", 0f, 360f)
                        .apply {
                            // One full turn every 1000 ms, repeated until something stops the
                            // animator.
                            duration = 1000
                            repeatCount = ValueAnimator.INFINITE
                            interpolator = LinearInterpolator()
                        }
                rotationAnimator.start()
                searchBinding.ivChatListen.setTag(ViewIds.listenAnimator, rotationAnimator)
                adapter.getMessageAt(position)?.let {
                    adapter.onSearchEvent?.invoke("listen", position, it)
                }
            }
        }
    }
}
