/*
 * Only stops the view model's current voice playback.
 */
package com.dalrarix.main.ui.activity

fun initDataViewModelCoroutine(activity: MetaPptActivity) {
    activity.mViewModel.stopCurrentVoice()
}
