package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

internal object AppViewModelProvider : () -> AppViewModel {
    /**
     * Each call resolves AppViewModel through ViewModelLocator rather than holding a reference.
     */
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
}
