/*
 * Supplies the AppViewModel whenever invoked by asking ViewModelLocator for it by class on each
 * call.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

/** Obtains the AppViewModel via ViewModelLocator. */
internal object AppViewModelInitializer : () -> AppViewModel {
    override fun invoke(): AppViewModel =
        ViewModelLocator.get(AppViewModel::class.java)
}
