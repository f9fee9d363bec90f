/*
 * Fetches AppViewModel from ViewModelLocator anew on every run call, then starts queryTopicSimple;
 * nothing is kept between calls.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * 获取 AppViewModel 并调用 queryTopicSimple
 */
private class InterimSearchCoroutine() {
    fun run() {
        val appViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
        appViewModel.queryTopicSimple()
    }
}
