package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * 共享 AppViewModel
 */
internal object AppViewModelProvider : () -> AppViewModel {
    /**
     * Each call looks up the shared AppViewModel through ViewModelLocator.
     */
    override fun invoke(): AppViewModel =
        ViewModelLocator.getViewModel(AppViewModel::class.java)
}
