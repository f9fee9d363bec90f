package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import config.AppUrls

/**
 * Opens the member-center points page. Before that, the search screen may be closed or taken out
 * of overlay mode.
 */
private class PointsClickAction(
    private val fragment: SearchInfoFragment,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        // Nothing on the search screen changes while data is loading. Otherwise, outside overlay
        // mode the host activity finishes, and in overlay mode only the mode flag is cleared.
        if (!fragment.isLoadingData()) {
            if (!fragment.getSearchViewModel().isOverlayMode()) {
                fragment.getActivity()?.finish()
            } else {
                fragment.getSearchViewModel().setOverlayMode(false)
            }
        }
        // The page opens in every case, using the activity passed in the constructor rather than
        // the fragment's current one.
        CommonWebViewActivity.Companion.start(
            activity,
            AppUrls.getMemberCenterUrl() + "&tab=points&disableTab=membership",
            ""
        )
    }
}
