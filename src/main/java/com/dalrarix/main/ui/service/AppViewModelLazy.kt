/*
 * Fetches AppViewModel from ViewModelLocator on every invoke, so the lookup runs per call rather
 * than once.
 */
package com.dalrarix.main.ui.service

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/** 获取 AppViewModel 实例。 */
internal object AppViewModelLazy : () -> AppViewModel {
    override fun invoke(): AppViewModel = ViewModelLocator.get<AppViewModel>(AppViewModel::class.java)
}
