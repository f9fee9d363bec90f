/*
 * Shows the revert control whenever the scale differs from 1.0, including null, unless the
 * activity is destroyed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.setVisibleOrGone

internal fun postMessageScaleCoroutine(activity: MetaPptActivity, newScale: Double?) {
        if (activity.destroyed.get()) {
            return
        }
        val actualScale = newScale
        activity.mBinding.tvRevert.setVisibleOrGone(actualScale != 1.0)
    }
