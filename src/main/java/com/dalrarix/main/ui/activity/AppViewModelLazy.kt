/*
 * Gets the shared AppViewModel by looking it up through ViewModelLocator each time it is invoked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object AppViewModelLazy : Function0<AppViewModel> {
    override fun invoke(): AppViewModel {
        return ViewModelLocator.get(AppViewModel::class.java)
    }
}
