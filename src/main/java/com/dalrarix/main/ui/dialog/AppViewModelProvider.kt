/*
 * Supplies AppViewModel on each invocation by looking it up through ViewModelLocator.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator

internal object AppViewModelProvider : () -> AppViewModel {
    override fun invoke(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
}
