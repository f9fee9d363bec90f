/*
 * Click handler that ignores its view and opens the source-like settings route through ARouter.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object SourceLikeClickListener : (View) -> Unit {
    override fun invoke(it: View) {
        ARouter.getInstance().build("/user/setting/sourceLikeActivity").navigation()
    }
}
