/*
 * Records a camera-click tracking event, then starts the camera activity using the clicked view's
 * context.
 */
package com.dalrarix.main.ui.fragment

import android.view.View

import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.network.event.trackEvent

internal object CameraClickHandler : (View) -> Unit {
    override fun invoke(view: View) {
        "HomePage-clickCamera".trackEvent()
        CameraActivity.start(view.context)
    }
}
