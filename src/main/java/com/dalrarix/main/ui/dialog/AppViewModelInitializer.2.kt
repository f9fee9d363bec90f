package com.dalrarix.main.ui.dialog

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/**
 * Callable as a function returning the AppViewModel from ViewModelLocator.
 */
object AppViewModelInitializer : () -> AppViewModel {
    override fun invoke(): AppViewModel {
        return ViewModelLocator.get(AppViewModel::class.java)
    }

}
