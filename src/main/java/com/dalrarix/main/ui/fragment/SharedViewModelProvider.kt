/*
 * Singleton supplier that looks up the SearchV2ViewModel through ViewModelLocator each time it is
 * invoked.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.framework.utils.ViewModelLocator

object SharedViewModelProvider : Function0<SearchV2ViewModel> {
    override fun invoke(): SearchV2ViewModel = ViewModelLocator.viewModel(SearchV2ViewModel::class.java)
}
