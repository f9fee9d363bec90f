package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

internal object AppViewModelProvider : () -> AppViewModel {
    /**
     * Looks up AppViewModel through ViewModelLocator on every call, with nothing cached here.
     */
    override fun invoke(): AppViewModel = ViewModelLocator.getViewModel(AppViewModel::class.java)
}
