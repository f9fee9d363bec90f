/*
 * Shows the animation container if the activity isn't exiting and the container's tag is Boolean
 * true; any other tag does nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.show

internal class HideAnimCoroutine(private val activity: MetaPptActivity) {

    suspend fun execute() {
        if (activity.isExiting.get()) return
        val tag = activity.mBinding.flAnim.tag as? Boolean
        if (tag == true) {
            activity.mBinding.flAnim.show()
        }
    }
}
