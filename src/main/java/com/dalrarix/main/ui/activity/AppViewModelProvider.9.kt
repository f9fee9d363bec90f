package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

// ViewModel提供者类
internal object AppViewModelProvider : () -> AppViewModel {
    /**
     * Looks up the model again on every call rather than caching it.
     */
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
}
