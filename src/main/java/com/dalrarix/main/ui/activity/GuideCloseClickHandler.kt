/*
 * Hides the guide layout and then runs the activity's onGuideHidden callback. The view argument is
 * not used.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.ActivityMetaPptBinding

fun ActivityMetaPptBinding.onGuideClosed(view: View, activity: MetaPptActivity) {
    clGuide.gone()
    activity.onGuideHidden.run()
}
