/*
 * Gets AppViewModel from ViewModelLocator on each call, so it fits wherever a () -> AppViewModel
 * factory is expected.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * Lazy ViewModel provider for AppViewModel.
 */
internal object AppViewModelProvider : () -> AppViewModel {
    override fun invoke(): AppViewModel =
        ViewModelLocator.provide(AppViewModel::class.java)
}
