package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

private object AppViewModelProvider : () -> AppViewModel {
    /**
     * Fetches the shared AppViewModel through ViewModelLocator on every call.
     */
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
}
