/*
 * A callback that opens the home setting dialog only when given true; false does nothing.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.dialog.HomeSettingDialog

class SearchResultActivityP1A(
    private val activity: FragmentActivity,
    private val searchActivity: SearchResultActivity
) : Function1<Boolean, Unit> {
    override fun invoke(expand: Boolean) {
        if (expand) {
            // The FragmentActivity hosts the dialog, while the result callback also needs the
            // search activity to reach its view model.
            HomeSettingDialog(
                activity,
                2,
                resultCallback = SearchResultActivityP1AA(searchActivity, activity)
            ).show()
        }
    }
}
