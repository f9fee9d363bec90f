/*
 * Looks up and returns the SearchV2ViewModel through ViewModelLocator each time it is invoked.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object PptViewModelLazy : Function0<SearchV2ViewModel> {
    override fun invoke(): SearchV2ViewModel {
        return ViewModelLocator.get(SearchV2ViewModel::class.java)
    }
}
