/*
 * Waits three seconds in the activity's lifecycle scope. It then shows a praise icon and sets the
 * page retry count by praise type, and finally clears the waiting state.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.DrawableIds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PraiseLaunchAction(
    private val activity: com.dalrarix.main.ui.activity.MetaPptActivity,
    private val praiseType: Int
) : () -> Unit {

    fun launchPraise() {
        // 启动一个延时 3 秒的协程，在协程中操作 UI 和状态
        activity.lifecycleScope.launch {
            delay(3000)  // 【延时 3000 毫秒】

            // 通过协程作用域完成 UI 更新和业务处理
            when (praiseType) {
                1 -> activity.mBinding.ivPraise.setImageResource(DrawableIds.icPraiseGiftOne)
                2 -> activity.mBinding.ivPraise.setImageResource(DrawableIds.icPraiseGiftTwo)
                3 -> activity.mBinding.ivPraise.setImageResource(DrawableIds.icPraiseGiftThree)
            }
            // Type 1 gives a retry count of 3, type 2 gives 1 and type 3 gives 0.
            when (praiseType) {
                1 -> activity.mViewModel.setPageRetryCount(3)
                2 -> activity.mViewModel.setPageRetryCount(1)
                3 -> activity.mViewModel.setPageRetryCount(0)
            }
            // This runs for every type, including values outside 1 to 3 that change neither the
            // icon nor the retry count.
            activity.mViewModel.setWaiting(false)
        }
    }

    override fun invoke() {
        launchPraise()
    }
}
