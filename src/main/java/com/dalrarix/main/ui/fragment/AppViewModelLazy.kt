/*
 * Supplies the AppViewModel on demand, fetching it from ViewModelLocator every time the function
 * is invoked.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object AppViewModelLazy : kotlin.Function0<AppViewModel> {
    override fun invoke(): AppViewModel =
        ViewModelLocator.get(AppViewModel::class.java)
}
