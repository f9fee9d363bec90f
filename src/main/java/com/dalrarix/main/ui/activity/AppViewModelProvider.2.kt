package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * Resolves AppViewModel through ViewModelLocator on every call; nothing is cached here.
 */
private object AppViewModelProvider : () -> AppViewModel {
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
}
