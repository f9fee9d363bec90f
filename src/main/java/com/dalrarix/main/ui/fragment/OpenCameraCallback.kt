/*
 * Opens CameraActivity from the clicked view's context, passing true.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.main.ui.activity.CameraActivity

class OpenCameraCallback : (View) -> Unit {
    override fun invoke(it: View) {
        CameraActivity.start(it.context, true)
    }
}
